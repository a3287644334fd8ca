/*
 * Shows a fixed privacy statement page. On creation it inflates the layout, then initView binds
 * the title bar, sets a fixed title, passes privacy.html to getFromAssets and renders the returned
 * HTML text in the bridge web view. The back button in the title bar simply finishes the activity.
 */
package com.lordefen.webcomponent.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.lordefen.commonbase.widget.IconTextView
import com.lordefen.commonsdk.getFromAssets
import com.lordefen.webcomponent.R
import com.lordefen.webcomponent.BridgeWebView

class PrivacyStatementActivity : AppCompatActivity() {
    companion object {
        private const val USER_PROTOCOL_PATH = "user.html"
        private const val PRIVACY_PROTOCOL_PATH = "privacy.html"
    }

    private lateinit var titleBack: IconTextView
    private lateinit var titleName: TextView
    private lateinit var mWebView: BridgeWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_statement)
        initView()
    }

    /**
     * Must run after setContentView, because every findViewById here searches that layout and the
     * lateinit fields stay unset until this method assigns them.
     */
    fun initView(){
        titleBack = findViewById(R.id.title_back)
        titleName = findViewById(R.id.title_name)
        titleBack.visibility = View.VISIBLE
        mWebView = findViewById(R.id.webView)
        val name = "用户隐私声明"
        val path = PRIVACY_PROTOCOL_PATH
        titleName.text = name
        val res = getFromAssets(path)

        titleBack.setOnClickListener {
            finish()
        }
        // The HTML is handed over as a string with no base URL, so the page is rendered from that
        // text alone.
        mWebView.loadDataWithBaseURL(null, res, "text/html", "utf-8", null)
    }

}
