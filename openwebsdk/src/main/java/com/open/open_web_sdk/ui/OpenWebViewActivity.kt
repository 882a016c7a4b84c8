package com.open.open_web_sdk.ui

import android.Manifest
import android.annotation.SuppressLint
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
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.open.open_web_sdk.OpenPayment
import com.open.open_web_sdk.OpenWebViewClient
import com.open.open_web_sdk.R
import com.open.open_web_sdk.WebViewJavaScriptInterface
import com.open.open_web_sdk.databinding.ActivityOpenWebViewBinding
import org.json.JSONObject

/**
 * Hosts the payment page in a WebView, building the page URL from the intent extras and the chosen
 * environment.
 */
class OpenWebViewActivity : AppCompatActivity() {

    private val SMS_PERMISSION_CODE = 100
    private lateinit var mPaymentToken: String
    private lateinit var mAccessKey: String
    private lateinit var mEnvironment: OpenPayment.Environment
    private var mColorPrimary: String? = null
    private var mErrorColor: String? = null
    private var mCompanyLogo: String? = null
    private var mOS: String = "android"
    private var mPackageName: String? = null
    private val webViewClient = OpenWebViewClient()

    private lateinit var mBinding: ActivityOpenWebViewBinding;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOpenWebViewBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // These extras are required: a missing one throws here, and valueOf throws if the
        // environment name matches no constant.
        mPaymentToken = intent.getStringExtra("paymentToken")!!
        mAccessKey = intent.getStringExtra("accessKey")!!
        mEnvironment = OpenPayment.Environment.valueOf(intent.getStringExtra("environment")!!)
        // Uri.encode keeps each value to one path segment, for example "#FF0000" becomes
        // "%23FF0000". A missing extra yields null, which the URL concatenation writes as the text
        // "null".
        // Uri.encode escapes '/' and similar characters so each value stays one path segment; a
        // missing extra stays null and appears as null in the URL.
        mColorPrimary = Uri.encode(intent.getStringExtra("color"))
        mErrorColor = Uri.encode(intent.getStringExtra("errorColor"))
        mCompanyLogo = Uri.encode(intent.getStringExtra("logo"))
        mPackageName = applicationContext.packageName

        Log.e("Package Name OpenWebViewActivity: ", applicationContext.packageName)

        setWebViewProperties()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebViewProperties() {
        mBinding.webView.webViewClient = webViewClient
        mBinding.webView.settings.loadsImagesAutomatically = true
        mBinding.webView.settings.javaScriptEnabled = true
        mBinding.webView.settings.domStorageEnabled = true
        mBinding.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        mBinding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        mBinding.webView.settings.setSupportMultipleWindows(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http resources on the https payment page. The setting exists from API 21.
            mBinding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        mBinding.webView.settings.allowContentAccess = true
        // Returning true marks every page console message as handled.
        mBinding.webView.webChromeClient = ConsoleSuppressingChromeClient()

        // The page reaches this bridge as window.PaymentInterface. The cancel script in
        // showAlertDialog calls PaymentInterface.onError, so the name must stay the same in both
        // places.
        // The page calls into the app through this name; the cancel script also depends on it.
        mBinding.webView.addJavascriptInterface(WebViewJavaScriptInterface(this), "PaymentInterface")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Page debugging is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        }

        // Only the host varies; the path order is token, key, color, error color and logo in every
        // environment.
        // Any other environment value loads nothing.
        when (mEnvironment) {
            // Path segments go in this fixed order: token, access key, primary color, error color,
            // logo, OS, package name. Only the color and logo values were encoded in onCreate.
            OpenPayment.Environment.UAT -> mBinding.webView.loadUrl("https://uat-payments-layer.paygate.example/open/redirect/layer/" + mPaymentToken + "/" + mAccessKey + "/" + mColorPrimary + "/" + mErrorColor + "/" + mCompanyLogo + "/" + mOS + "/" + mPackageName)
            OpenPayment.Environment.PREPROD -> mBinding.webView.loadUrl("https://preprod-payments-layer.paygate.example/open/redirect/layer/" + mPaymentToken + "/" + mAccessKey + "/" + mColorPrimary + "/" + mErrorColor + "/" + mCompanyLogo + "/" + mOS + "/" + mPackageName)
            OpenPayment.Environment.SANDBOX -> mBinding.webView.loadUrl("https://sandbox-payments.paygate.example/open/redirect/layer/" + mPaymentToken + "/" + mAccessKey + "/" + mColorPrimary + "/" + mErrorColor + "/" + mCompanyLogo + "/" + mOS + "/" + mPackageName)
            OpenPayment.Environment.LIVE -> mBinding.webView.loadUrl("https://payments.paygate.example/open/redirect/layer/" + mPaymentToken + "/" + mAccessKey + "/" + mColorPrimary + "/" + mErrorColor + "/" + mCompanyLogo + "/" + mOS + "/" + mPackageName)
            else -> {}
        }
        // Only the host is logged; the path carries the payment token and access key
        Log.e("webView", mBinding.webView.url?.let { Uri.parse(it).host } + "")
    }

    // Both branches ask for confirmation; with page history Yes restarts the flow, without it Yes
    // cancels the transaction.
    override fun onBackPressed() {
        if (mBinding.webView.canGoBack()) showAlertDialog(false) else showAlertDialog(true)
    }

    private fun showAlertDialog(isLayerCancel: Boolean) {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        // Set the message show for the Alert time
        alertDialogBuilder.setMessage("Are you sure you want to cancel this transaction.")
        alertDialogBuilder.setTitle("Cancel Transaction")

        // Set Cancelable false for when the user clicks on the outside the Dialog Box then it will remain show
        // Back and outside taps cannot dismiss it, so a choice is required.
        alertDialogBuilder.setCancelable(false)

        // Set the positive button with yes name Lambda OnClickListener method is use of DialogInterface interface.
        alertDialogBuilder.setPositiveButton("Yes") { dialog, which ->
            // Cancel the layer payment, or reload the payment page when the web view can go back
            dialog.cancel()

            // With no page history, Yes asks the page's Layer object to cancel, and the catch
            // reports through the bridge if Layer is not defined. With history, Yes reloads the
            // start URL instead of stepping back.
            if (isLayerCancel)
                // If Layer.cancel is undefined or throws, the abort is reported through
                // PaymentInterface.onError.
                mBinding.webView.loadUrl("javascript: try { Layer.cancel() } catch(err){ PaymentInterface.onError('Please check your internet connection. Your transaction has been aborted.') }")
            else {
                // Reloads the entry URL with the same token and key.
                setWebViewProperties()
                // The history is cleared once the next page has finished loading.
                webViewClient.clearHistory = true
            }
        }

        // Set the Negative button with No name Lambda OnClickListener method is use of DialogInterface interface.
        alertDialogBuilder.setNegativeButton("No") { dialog, which ->
            // If user click no then dialog box is canceled.
            dialog.cancel()
        }

        // Create the Alert dialog
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        // Show the Alert Dialog box
        alertDialog.show()
    }

    /**
     * Checks READ_SMS only. RECEIVE_SMS is not consulted.
     */
    fun isSmsPermissionGranted(): Boolean {
        // check runtime sms permission
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_SMS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // android.Manifest.permission.READ_SMS  permission granted
            true
        } else {
            false
        }
    }

    private fun requestReadAndSendSmsPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)) {
            // You may display a non-blocking explanation here
        }

        // Both SMS permissions are requested under SMS_PERMISSION_CODE, which
        // onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS), SMS_PERMISSION_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == SMS_PERMISSION_CODE) {
            // grantResults follows the order of the request, so index 0 is READ_SMS. The array is
            // empty when the request is interrupted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    private fun showAlertDialogButtonClicked(view: View, otpString: String) {

        // create an alert builder
        val builder = AlertDialog.Builder(this)
        // set the custom layout
        val customLayout: View = layoutInflater.inflate(R.layout.layout_otp, null)
        builder.setView(customLayout)
        val dialogEditTextOtp = customLayout.findViewById(R.id.editTextOtp) as EditText
        val dialogButtonApprove = customLayout.findViewById(R.id.buttonApprove) as Button
        val dialogButtonReject = customLayout.findViewById(R.id.buttonReject) as Button

        // The OTP is prefilled, and the user may edit it before approving.
        dialogEditTextOtp.setText(otpString)

        // create and show the alert dialog
        val dialog = builder.create()

        dialogButtonApprove.setOnClickListener {
            // The text is read at click time, so any edits are what gets sent.
            sendDialogDataToActivity(dialogEditTextOtp.text.toString())
            dialog.dismiss()
        }
        dialogButtonReject.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * JSONObject.quote turns the value into a JavaScript string literal, for example 12"3 becomes
     * "12\"3", so quotes cannot end the script early.
     */
    private fun sendDialogDataToActivity(data: String) {
        // Fill the first password, text, tel or number input of the page with the given value
        mBinding.webView.evaluateJavascript(
            "var input = document.querySelectorAll(\"input[type=\\\"password\\\"]\")[0]; " +
                    "if (!input) input = document.querySelectorAll(\"input[type=\\\"pass\\\"]\")[0]; " +
                    "if (!input) input = document.querySelectorAll(\"input[type=\\\"text\\\"]\")[0]; " +
                    "if (!input) input = document.querySelectorAll(\"input[type=\\\"tel\\\"]\")[0]; " +
                    "if (!input) input = document.querySelectorAll(\"input[type=\\\"number\\\"]\")[0]; " +

                    "if (input) input.value = " + JSONObject.quote(data)

        ) { s -> }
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
