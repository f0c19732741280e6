package com.caldarix.haber

import android.webkit.JavascriptInterface

/**
 * A specialist to pass JavaScript data back and forth.
 * @property parentActivity The parent activity
 * @constructor Creates an instance of JSHandler.
 */
class JSHandler
/**
 * Initializes the class object.
 * @param parentActivity The parent activity
 */
(internal var parentActivity: MainActivity) {

    /**
     * A bridge to MainActivity for receiving values from JavaScript.
     * @param strVal A value who comes from JavaScript.
     * @param strID The id of an item to be investigated in data set.
     */
    @JavascriptInterface
    fun setResult(strVal: String, strID: String) {
        // Methods marked @JavascriptInterface are called on the WebView's bridge thread, not the
        // main thread, so javascriptCallFinished runs off the UI thread.
        parentActivity.javascriptCallFinished(strVal, strID)
    }
}
