/*
 * Hosts the login guide. It requests the permissions declared in the manifest, then adds the
 * PagerManager's guide view into cl_container. The enter transition is held back until
 * GuideAdapter binds its first page. The manager is released in onDestroy.
 */
package com.sollenex.loginmodule

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordefen.commonbase.runtimepermissions.PermissionsManager
import com.lordefen.commonbase.runtimepermissions.PermissionsResultAction
import com.sollenex.loginmodule.adapter.GuideAdapter
import com.sollenex.loginmodule.guide.PagerManager

/**
 * 登录容器页面
 */
class LoginContainerActivity : AppCompatActivity() {
    private var manager: PagerManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.activity_main)

        // Paired with the callback set below, so the transition starts only once the first guide
        // page is bound.
        postponeEnterTransition()
        requestPermissions()
        manager=PagerManager(this)
        findViewById<ConstraintLayout>(R.id.cl_container).addView(manager!!.mVPGuide)
        val mvpGuideAdapter = manager!!.mVPGuide.adapter as GuideAdapter
        mvpGuideAdapter.setOnStartPostponedEnterTransition {
            startPostponedEnterTransition()
        }

    }

    /**
     * 请求清单中声明的权限
     */
    private fun requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, object :
            PermissionsResultAction() {
            // Both results are ignored, so the guide opens whether or not the permissions are
            // granted.
            override fun onGranted() {}
            override fun onDenied(permission: String) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // manager is null only if onCreate did not reach its assignment.
        manager?.release()
    }
}
