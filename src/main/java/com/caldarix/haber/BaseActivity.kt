package com.caldarix.haber

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.net.MalformedURLException

/**
 * A class to handle basic jobs.
 * @constructor Creates an instance of BaseActivity.
 */
open class BaseActivity : AppCompatActivity() {
    // Properties
    internal var postID: String? = null

    internal var postTitle: String? = null

    internal var webviewURL: String? = null

    // Set the current url string
    internal var urlGUI = "#"

    /**
     * Checks whether there is an outgoing network connection.
     * @return Boolean
     */
    protected val isOnline: Boolean
        get() {
            // activeNetworkInfo is null when there is no default network, so the null check counts
            // that as offline.
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            return netInfo != null && netInfo.isConnected
        }

    /**
     * Maps the relevant param keys with HTML values.
     */
    internal var assoc : MutableMap<String, String> = mutableMapOf()

    /**
     * Store the hosts.
     */
    internal var theHosts : MutableList<String> = mutableListOf()

    /**
     * The scheme to detect.
     */
    internal var ownProtocol = "android"

    /**
     * Another scheme to detect.
     */
    internal var mailProtocol = "mailto:"

    /**
     * The HTML values.
     */
    enum class divID {
        /**
         * The constant names are used as map keys through toString(), so renaming a constant
         * changes its key in assoc.
         */
        postid, url, title
    }

    /**
     * Initializes the associative array with HTML IDs.
     */
    protected fun createAssocArray() {
        // Fill the associative part
        assoc[divID.postid.toString()] = "lbi:postid"
        // Maps a key to a meta property name, for example assoc["url"] = "og:url".
        assoc[divID.url.toString()] = "og:url"
        assoc[divID.title.toString()] = "og:title"
    }

    /**
     * Initializes the hosts array.
     */
    protected fun createHostsArray() {
        // Appends on every call, so calling this twice stores each of the four hosts twice.
        theHosts.add(resources.getString(R.string.url_host))
        theHosts.add(resources.getString(R.string.url_host_www))
        theHosts.add(resources.getString(R.string.url_host_net))
        theHosts.add(resources.getString(R.string.url_host_net_www))
    }

    /**
     * Updates the entire option menu.
     * @param menu The menu to update.
     * @return Boolean
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        invalidateOptionsMenu()
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Handles click events for fab and button.
     * @param mainmenu The menu to update.
     * @return Boolean
     */
    override fun onCreateOptionsMenu(mainmenu: Menu): Boolean {
        // Each subclass layout must contain floatingShare and btn_browser, or the lookups below
        // fail. The listeners are attached again every time the menu is created.
        menuInflater.inflate(R.menu.main_menu, mainmenu)

        val fabShare = findViewById<FloatingActionButton>(R.id.floatingShare)
        fabShare.setOnClickListener { shareURL() // current URL
        }

        // The button to open the browser
        val btnBrowser = findViewById<ImageButton>(R.id.btn_browser)
        btnBrowser.setOnClickListener { openInBrowser() // current URL, same as GUI URL
        }

        return true
    }

    // Menu navigation
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // URL to load in webView
        val urlString = resources.getString(R.string.url_string)

        // A null item gives a null id, which matches no branch and falls through to the
        // superclass.
        // Put the landing url together
        when (item?.itemId) {
            R.id.menu_berlin -> {
                // Each entry appends its own path resource to the shared base url_string.
                goToURL(urlString + resources.getString(R.string.nav_berlin))
                return true
            }

            R.id.menu_almanya -> {
                goToURL(urlString + resources.getString(R.string.nav_almanya))
                return true
            }

            R.id.menu_turkiye -> {
                goToURL(urlString + resources.getString(R.string.nav_turkiye))
                return true
            }

            R.id.menu_avrupa -> {
                goToURL(urlString + resources.getString(R.string.nav_avrupa))
                return true
            }

            R.id.menu_abd -> {
                goToURL(urlString + resources.getString(R.string.nav_abd))
                return true
            }

            R.id.menu_dunya -> {
                goToURL(urlString + resources.getString(R.string.nav_dunya))
                return true
            }

            R.id.menu_spor -> {
                goToURL(urlString + resources.getString(R.string.nav_spor))
                return true
            }

            R.id.menu_galeriler -> {
                goToURL(urlString + resources.getString(R.string.nav_galeriler))
                return true
            }

            R.id.menu_videolar -> {
                goToURL(urlString + resources.getString(R.string.nav_videolar))
                return true
            }

            R.id.menu_yazarlar -> {
                goToURL(urlString + resources.getString(R.string.nav_yazarlar))
                return true
            }

            R.id.menu_kunye -> {
                goToURL(urlString + resources.getString(R.string.nav_kunye))
                return true
            }

            R.id.menu_reklam -> {
                goToURL(urlString + resources.getString(R.string.nav_reklam))
                return true
            }

            R.id.menu_iletisim -> {
                goToURL(urlString + resources.getString(R.string.nav_iletisim))
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun goToURL(url: String) {
        try {
            val myWebView = findViewById<WebView>(R.id.webView)
            myWebView.loadUrl(url)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

    }

    /**
     * Opens a new MainActivity.
     * @param landingUrl The URL to load.
     */
    private fun goToWebsite(landingUrl: String) {
        // With CLEAR_TOP, if MainActivity is already on the back stack, the activities above it
        // are finished and it receives this intent.
        val intentMainActivity = Intent(this@BaseActivity, MainActivity::class.java)

        intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val bundle = Bundle()
        // The receiving activity must read this exact key, "landing_url".
        bundle.putString("landing_url", landingUrl)

        intentMainActivity.putExtras(bundle)

        startActivity(intentMainActivity)
    }

    /**
     * Opens a default web browser from all installed, for all http(s) urls.
     *
     * @param theURL url to be opened; an empty string means the current URL
     */
    fun openInBrowser(theURL: String = "") {
        var strURL = theURL
        // An empty argument means the current page, urlGUI, which stays "#" until something sets
        // it.
        if (strURL == "") {
            strURL = urlGUI
        }

        val viewTitle = resources.getString(R.string.cpt_webAc)
        val viewIntro = resources.getString(R.string.str_dialog_text)

        AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(viewTitle)
                .setMessage(viewIntro)
                .setPositiveButton(android.R.string.yes
                ) { _, _ ->
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(strURL))
                    startActivity(i)
                }
                .setNegativeButton(android.R.string.no
                ) { _, _ -> }
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
    }

    /**
     * Reloads the current url.
     *
     * @param v View
     */
    fun relodWebView(v: View) {
        val myWebView = findViewById<WebView>(R.id.webView)
        myWebView.reload()
    }

    /**
     * Opens a sharer dialog with current url.
     */
    fun shareURL() {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"

        // The task flag chosen depends on the API level, with LOLLIPOP as the dividing line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
        } else {
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        Log.d("urlGUI", "" + urlGUI)
        Log.d("postTitle", "" + postTitle)
        // The subject is added only when a title is known. The text is always urlGUI.
        if (postTitle != null) {
            Log.d("postTitle", "" + postTitle)
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, postTitle)
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, urlGUI)

        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.cpt_share)))
    }

    /**
     * Opens a new activity from a given context, and
     * when the required app isn't installed, redirects to the Google Play store.
     *
     * @param context
     * The related context.
     * @param packageName
     * The package name to search for.
     */
    protected fun startNewActivity(context: Context, packageName: String) {
        // This is null when the package is not installed, and then the store page for that package
        // is opened instead.
        var intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
        }
        // NEW_TASK is needed because the given context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
