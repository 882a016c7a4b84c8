/*
 * Keeps link navigation inside the same WebView and can wipe its back/forward history after a
 * later load. Both shouldOverrideUrlLoading overloads log the URL, reload http/https links in the
 * view, and return true for every URL. requestClearHistory only sets a flag, which onPageFinished
 * consumes.
 */
package app.webbridge

import android.os.Build
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

class HistoryWebViewClient : WebViewClient() {
    var clearHistoryPending = false

    // The history is cleared once the next page has finished loading.
    fun requestClearHistory() {
        clearHistoryPending = true
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url: String = request.url.toString()
        Log.e("url", "" + url)
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url)
            return true
        }
        // Other schemes are also reported as handled but are never loaded.
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Log.e("url", "" + url)
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url)
            return true
        }
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (clearHistoryPending) {
            // The flag is reset first, so only the first finished page after a request clears
            // history.
            clearHistoryPending = false
            view?.clearHistory()
        }
        super.onPageFinished(view, url)
    }
}
