/*
 * Hosts the home screen. A bottom navigation bar with two tabs switches between a web fragment
 * that loads CONTROL_URL and the "/mine/main" fragment, and the title follows the selected tab.
 * onCreate builds both fragments, or gets them back from the fragment manager, caches them in
 * fragments and shows the first. After that, onChanged only toggles which fragment is visible, so
 * both fragments stay added the whole time. onResume sends a user who is not logged in to the
 * login route and finishes this activity.
 */
package com.sollenex.homemodule

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.lordefen.commonbase.widget.bottom.MBCBottomNavigationBar
import com.lordefen.commonbase.widget.bottom.adapter.DefaultAdapter
import com.lordefen.commonbase.widget.bottom.bean.BottomTab
import com.lordefen.commonbase.widget.bottom.bean.BottomTabStyle
import com.lordefen.loginrouter.MemberModel
import com.lordefen.route.Navigator

class HomeActivity() : AppCompatActivity(), MBCBottomNavigationBar.OnTabChangedListener {

    /**
     * Index i gives the title of tab i, and it matches fragments[i] and the tab order in tabList.
     */
    private val mTitles = listOf("控制台", "我的")
    private lateinit var mTvTitle: TextView

    // 缓存fragment
    private val fragments = arrayOfNulls<Fragment>(mTitles.size + 1)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mTvTitle = findViewById<TextView>(R.id.title_name)
        mTvTitle.text = mTitles[0]
        val bundle = Bundle()
        bundle.putString("url", HomeAPI.CONTROL_URL)
        // A recreated activity gets its fragments back from the fragment manager, under their tags.
        val mFragmentControl = supportFragmentManager.findFragmentByTag("0")
            ?: Navigator.navigateFragment(path = "/web/fragment", bundle = bundle)
        // 默认显示第一个
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val mFragmentMine = supportFragmentManager.findFragmentByTag("1")
            ?: Navigator.navigateFragment(path = "/mine/main")
        // 缓存
        fragments[0] = mFragmentControl
        fragments[1] = mFragmentMine
        // On a restore, both fragments are already in the manager under tags "0" and "1", so they
        // are added only on a fresh start. Those tags are what findFragmentByTag looks up above.
        if (savedInstanceState == null) {
            transaction.add(R.id.mFlContent, mFragmentControl, "0").add(R.id.mFlContent, mFragmentMine, "1")
        }
        // After every onCreate the control fragment is the one shown, which matches the title set
        // from mTitles[0].
        transaction.hide(mFragmentMine)
            .show(mFragmentControl)
            .commit()


        val context: Context = this@HomeActivity

        // The normal and selected icons use the same icon-font string, so only the colour changes,
        // from common_black to common_them_color.
        val tab1: BottomTab = BottomTab.IconFontTab(
            style = BottomTabStyle.NORMAL,
            iconId = getString(R.string.icon_desktop),
            selectedIconId = getString(R.string.icon_desktop),
            selectedText = mTitles[0],
            normalColor = ContextCompat.getColor(context, R.color.common_black),
            activeColor = ContextCompat.getColor(context, R.color.common_them_color)
        )

        val tab2: BottomTab = BottomTab.IconFontTab(
            style = BottomTabStyle.NORMAL,
            iconId = getString(R.string.icon_mine),
            selectedIconId = getString(R.string.icon_mine),
            selectedText = mTitles[1],
            normalColor = ContextCompat.getColor(context, R.color.common_black),
            activeColor = ContextCompat.getColor(context, R.color.common_them_color)
        )

        val tabList = listOf(tab1, tab2)
        val bottomTabAdapter = DefaultAdapter(context, tabList)
        val mBottomNavigationBar = findViewById<MBCBottomNavigationBar>(R.id.mBottomNavigationBar)
        mBottomNavigationBar.setAdapter(bottomTabAdapter)
        // Each tap on a tab reaches onChanged with that tab's index.
        mBottomNavigationBar.setOnTabChangedListener(this@HomeActivity)

    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, not only at start, so coming back here while logged out also
        // redirects. finish keeps this screen off the back stack.
        if (!MemberModel.isLogin()) {
            Navigator.navigateActivity("/login/login")
            finish()
        }

    }

    /**
     * Example: position 1 sets the title to mTitles[1], then hides fragments[0] and shows
     * fragments[1] in one transaction. The !! relies on onCreate having filled every slot below
     * mTitles.size.
     */
    public override fun onChanged(position: Int) {
        mTvTitle.text = mTitles[position]
        val transaction = supportFragmentManager.beginTransaction()
        for (i in 0 until mTitles.size) {
            if (i != position) {
                transaction.hide(fragments[i]!!)
            } else {
                transaction.show(fragments[i]!!)
            }
        }
        transaction.commit()
    }
}
