/*
 * Robolectric tests that build MainActivity through its full lifecycle and check what it loads,
 * routes, shows and shares. Most tests drive the WebView's client directly through its shadow,
 * calling shouldOverrideUrlLoading or onPageFinished, and then read the next intent the activity
 * started. The share and confirmation helpers click a control and unwrap the resulting intent.
 * Page facts reach the activity either through javascriptCallFinished or through the JSHandler
 * bridge registered on the WebView, and the share tests check that they flow into the sent intent.
 */
package com.caldarix.haber

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The expected default landing page; the menu and page tests build their expected URLs by
     * appending to it.
     */
    private val home = "https://www.example.com/"

    /**
     * setup() runs create, start and resume, so the WebView, its client and the bridge are in
     * place before any test touches them.
     */
    private fun start(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun web(a: MainActivity) = a.findViewById<WebView>(R.id.webView)

    /**
     * Each call consumes the next queued started intent, so successive calls in one test see
     * successive launches.
     */
    private fun started(a: MainActivity) = shadowOf(a).nextStartedActivity

    private fun share(a: MainActivity): Intent {
        a.findViewById<View>(R.id.floatingShare).performClick()
        // The share control starts a chooser that wraps the actual send intent in EXTRA_INTENT;
        // the non-null assertion fails the test if no intent was wrapped.
        return started(a).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    }

    private fun sayYes(a: MainActivity): Intent {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs work posted to the main looper by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        return started(a).also { assertEquals(Intent.ACTION_VIEW, it.action) }
    }

    @Test
    fun startSetsUpPush() {
        start()
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.currentInFocusDisplayOption())
    }

    @Test
    fun loadsHomePageOrLandingUrl() {
        assertEquals(home, shadowOf(web(start())).lastLoadedUrl)
        val a = start(Intent().putExtra("landing_url", home + "spor/1"))
        assertEquals(home + "spor/1", shadowOf(web(a)).lastLoadedUrl)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun offlineShowsNotice() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        start()
        assertEquals("İnternet bağlantısı yok", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun menuLoadsEachSection() {
        val a = start()
        val menu = android.widget.PopupMenu(a, web(a)).menu
        a.onCreateOptionsMenu(menu)
        // Thirteen items are expected; each item id's entry name with menu_ changed to nav_ names
        // the string resource holding that section's path.
        assertEquals(13, menu.size())
        for (i in 0 until menu.size()) {
            val id = menu.getItem(i).itemId
            val nav = a.resources.getIdentifier(a.resources.getResourceEntryName(id).replace("menu_", "nav_"), "string", a.packageName)
            assertTrue(a.onOptionsItemSelected(menu.getItem(i)))
            assertEquals(home + a.getString(nav), shadowOf(web(a)).lastLoadedUrl)
        }
    }

    @Test
    fun shareSendsPageUrlAndTitle() {
        val a = start()
        a.javascriptCallFinished("Başlık", "title")
        val send = share(a)
        // Only the title has been set and no page has finished loading, so urlGUI still holds
        // whatever value it had before any page was reported, which this test expects to be "#".
        assertEquals("#", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Başlık", send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun browserButtonAsksThenOpensPage() {
        val a = start()
        shadowOf(web(a)).webViewClient.onPageFinished(web(a), home + "a")
        a.findViewById<View>(R.id.btn_browser).performClick()
        assertEquals(home + "a", sayYes(a).dataString)
    }

    @Test
    fun reloadControlReloads() {
        val a = start()
        a.findViewById<View>(R.id.btn_reload).performClick()
        assertEquals(1, shadowOf(web(a)).reloadInvocations)
    }

    @Test
    fun linksRouteByHost() {
        val a = start()
        val client = shadowOf(web(a)).webViewClient
        // The test expects example.net to be among theHosts, so the link stays in the WebView and
        // no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(web(a), "https://example.net/x"))
        assertNull(started(a))
        assertTrue(client.shouldOverrideUrlLoading(web(a), "mailto:ad@example.com"))
        assertEquals(Intent.ACTION_SENDTO, started(a).action)
        // An unknown http host is not sent straight out; it waits for the confirming dialog.
        assertTrue(client.shouldOverrideUrlLoading(web(a), "https://other.example.org/p"))
        assertEquals("https://other.example.org/p", sayYes(a).dataString)
    }

    @Test
    fun ownProtocolOpensAppOrItsStorePage() {
        val a = start()
        val client = shadowOf(web(a)).webViewClient
        client.shouldOverrideUrlLoading(web(a), "android://com.caldarix.haber")
        assertEquals(MainActivity::class.java.name, started(a).component!!.className)
        // The host part is taken as a package name; an installed one is launched, a missing one
        // opens its store page.
        client.shouldOverrideUrlLoading(web(a), "android://com.example.missing")
        assertEquals("market://details?id=com.example.missing", started(a).dataString)
    }

    @Test
    fun pageFactsReachShare() {
        val a = start()
        // The bridge then overrides urlGUI with the page's own URL, dropping the query string that
        // onPageFinished stored.
        shadowOf(web(a)).webViewClient.onPageFinished(web(a), home + "p?utm=1")
        assertTrue(shadowOf(web(a)).lastEvaluatedJavascript.contains("og:title"))
        val bridge = shadowOf(web(a)).getJavascriptInterface("JSHandler") as JSHandler
        bridge.setResult(home + "p", "url")
        bridge.setResult("Başlık", "title")
        bridge.setResult("42", "postid")
        val send = share(a)
        assertEquals(home + "p", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Başlık", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("42", a.postID)
    }

    @Test
    fun nextPageWithoutTitleSharesNoSubject() {
        val a = start()
        a.javascriptCallFinished("Eski", "title")
        // onPageFinished resets postTitle to null, so the earlier title must not leak into this
        // page's share.
        shadowOf(web(a)).webViewClient.onPageFinished(web(a), home + "q")
        val send = share(a)
        assertEquals(home + "q", send.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT))
    }
}
