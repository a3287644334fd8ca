/*
 * Creates the subclass's view binding by reflection from the first type argument of its generic
 * superclass, makes its root the content view, then keeps one short toast for reuse. Subclasses
 * can use mBinding once super.onCreate has returned.
 */
package com.lordefen.commonbase

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BasicActivity<VB : ViewBinding> : AppCompatActivity() {
    protected lateinit var mBinding: VB
    protected lateinit var mToast: Toast

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("BasicActivity", "onCreate")
        initBinding()

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT)
    }

    // Inflates the binding class given as the first type argument via its static inflate method
    @Suppress("UNCHECKED_CAST")
    private fun initBinding() {

        val type = javaClass.genericSuperclass
        Log.e("initBinding", type?.toString())
        // If the superclass carries no type arguments, mBinding stays unset and no content view is
        // set, so later reads of mBinding throw.
        if (type is ParameterizedType) {
            val bindingType = type.actualTypeArguments[0]
            val declaredMethod =
                (bindingType as Class<VB>).getMethod("inflate", LayoutInflater::class.java)
            mBinding = declaredMethod.invoke(null, layoutInflater) as VB
            setContentView(mBinding.root)

        }
    }

    /**
     * Builds a new long toast on each call, unlike the resource overload, which cancels and reuses
     * mToast.
     */
    protected fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    protected fun toast(resID: Int) {
        mToast.cancel()
        mToast.setText(getString(resID))
        mToast.show()
    }

    protected fun resultCode(code: String, msg: String) {
        toast(msg)
    }

}
