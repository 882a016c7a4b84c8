/*
 * Keeps all navigation inside the payment WebView. Both shouldOverrideUrlLoading overloads feed
 * one handler, which reloads http and https links in the same view. The clearHistory flag wipes
 * the back stack once, after the next page finishes loading.
 */
package com.open.open_web_sdk

import android.os.Build
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

class OpenWebViewClient : WebViewClient() {
    var openOtpPopup: Boolean = false
    var clearHistory: Boolean = false

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return onOverrideUrlLoading(view, request.url.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return onOverrideUrlLoading(view, url)
    }

    private fun onOverrideUrlLoading(view: WebView, url: String): Boolean {
        Log.e("url", url + "")
        // A link with another scheme, such as "tel:", is not loaded at all, and returning true
        // stops the WebView from handling any URL itself.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url)
        }
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (clearHistory) {
            // The flag is reset first so that only one page load clears the history.
            clearHistory = false
            view?.clearHistory()
        }
        super.onPageFinished(view, url)
    }
}
