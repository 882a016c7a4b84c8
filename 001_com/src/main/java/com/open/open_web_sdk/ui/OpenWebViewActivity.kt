package com.open.open_web_sdk.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.webbridge.HistoryWebViewClient
import com.open.open_web_sdk.OpenPayment
import com.open.open_web_sdk.R
import com.open.open_web_sdk.WebViewJavaScriptInterface
import kotlinx.android.synthetic.main.activity_open_web_view.*

class OpenWebViewActivity : AppCompatActivity() {
    private lateinit var mPaymentToken: String
    private lateinit var mAccessKey: String
    private lateinit var mEnvironment: OpenPayment.Environment
    private var color: String? = null
    private var errorColor: String? = null
    private var logo: String? = null
    private val permissionRequestCode = 100
    private val webViewClient = HistoryWebViewClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_web_view)
        // The !! makes onCreate throw if any of these three extras is missing; valueOf also throws
        // on an unknown environment name.
        mPaymentToken = intent.getStringExtra("paymentToken")!!
        mAccessKey = intent.getStringExtra("accessKey")!!
        mEnvironment = OpenPayment.Environment.valueOf(intent.getStringExtra("environment")!!)
        // Uri.encode escapes '/' and similar characters so each value stays one path segment; a
        // missing extra stays null and appears as null in the URL.
        color = Uri.encode(intent.getStringExtra("color"))
        errorColor = Uri.encode(intent.getStringExtra("errorColor"))
        logo = Uri.encode(intent.getStringExtra("logo"))
        setupWebView()
    }

    // Both branches ask for confirmation; with page history Yes restarts the flow, without it Yes
    // cancels the transaction.
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            showCancelDialog(false)
        } else {
            showCancelDialog(true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            val isPermitted = grantResults.isNotEmpty()
            if (isPermitted) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {

                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.webViewClient = webViewClient
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY;
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setSupportMultipleWindows(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.settings.setAllowContentAccess(true)
        webView.webChromeClient = ConsoleSuppressingChromeClient()
        // The page calls into the app through this name; the cancel script also depends on it.
        webView.addJavascriptInterface(WebViewJavaScriptInterface(this), "PaymentInterface")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Page debugging is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        }

        // Only the host varies; the path order is token, key, color, error color and logo in every
        // environment.
        when (mEnvironment) {
            OpenPayment.Environment.UAT -> {
                webView.loadUrl("https://uat-payments.open.money/open/redirect/layer/${mPaymentToken}/${mAccessKey}/${color}/${errorColor}/${logo}")
            }
            OpenPayment.Environment.SANDBOX -> {
                webView.loadUrl("https://sandbox-payments.open.money/open/redirect/layer/${mPaymentToken}/${mAccessKey}/${color}/${errorColor}/${logo}")
            }
            OpenPayment.Environment.LIVE -> {
                webView.loadUrl("https://payments.open.money/open/redirect/layer/${mPaymentToken}/${mAccessKey}/${color}/${errorColor}/${logo}")
            }
        }
        // Only the host is logged; the path carries the payment token and access key
        Log.e("webView", webView.url?.let { Uri.parse(it).host } + "")
    }

    private fun showCancelDialog(exit: Boolean) {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Cancel Transaction")
        alertDialogBuilder.setMessage("Are you sure you want to cancel this transaction.")
        // Back and outside taps cannot dismiss it, so a choice is required.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(
                "Yes",
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                    if (exit){
                        // If Layer.cancel is undefined or throws, the abort is reported through
                        // PaymentInterface.onError.
                        webView.loadUrl("javascript: try { Layer.cancel() } catch(err){ PaymentInterface.onError('Please check your internet connection. Your transaction has been aborted.') }")
                    }else if (!exit) {
                        // Reloads the entry URL with the same token and key.
                        setupWebView()
                        webViewClient.requestClearHistory()
                    }
                })

        alertDialogBuilder.setNegativeButton(
                "No",
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                })

        val alert: AlertDialog = alertDialogBuilder.create()
        alert.show()
    }

    class ConsoleSuppressingChromeClient : WebChromeClient() {
        /**
         * Returning true marks the message handled, so page console output is not logged by
         * default.
         */
        override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
            return true
        }
    }

}
