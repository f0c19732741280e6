package com.caldarix.haber

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

/**
 * The main screen: shows the site's pages in a WebView.
 * @constructor Creates an instance of MainActivity.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        createAssocArray()
        createHostsArray()

        val myWebView = findViewById<WebView>(R.id.webView)
        myWebView.settings.javaScriptEnabled = true
        myWebView.addJavascriptInterface(JSHandler(this), "JSHandler")
        myWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                when {
                    theHosts.contains(uri.host) -> return false
                    url.startsWith(mailProtocol) -> startActivity(Intent(Intent.ACTION_SENDTO, uri))
                    uri.scheme == ownProtocol -> startNewActivity(this@MainActivity, uri.host ?: "")
                    else -> openInBrowser(url)
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                urlGUI = url
                postTitle = null
                postID = null
                // Hands each meta property that the page has to JSHandler.setResult under its key.
                for ((key, property) in assoc) {
                    view.evaluateJavascript("(function(){var m=document.querySelector('meta[property=\"$property\"]');" +
                            "if(m)JSHandler.setResult(m.content,'$key');})()", null)
                }
            }
        }

        webviewURL = intent.getStringExtra("landing_url") ?: resources.getString(R.string.url_string)
        myWebView.loadUrl(webviewURL!!)

        if (!isOnline) {
            Toast.makeText(this, R.string.str_offline, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Stores a value that the page's JavaScript read, by its divID name.
     * @param strVal The value.
     * @param strID The divID name: postid, url or title.
     */
    fun javascriptCallFinished(strVal: String, strID: String) {
        when (strID) {
            divID.postid.toString() -> postID = strVal
            divID.url.toString() -> urlGUI = strVal
            divID.title.toString() -> postTitle = strVal
        }
    }
}
