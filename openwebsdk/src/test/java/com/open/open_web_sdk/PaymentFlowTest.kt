/*
 * Robolectric tests that run a payment end to end. A merchant Activity builds and starts a
 * payment, and the intent it started is captured and used to open OpenWebViewActivity. Tests then
 * drive the JavaScript bridge and the back dialog that the screen set up. The listener lives in
 * the shared Singleton, so it is detached after each test. Helpers idle the main looper so that
 * posted work runs before the assertions.
 */
package com.open.open_web_sdk

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.open.open_web_sdk.databinding.ActivityOpenWebViewBinding
import com.open.open_web_sdk.databinding.LayoutOtpBinding
import com.open.open_web_sdk.listener.PaymentStatusListener
import com.open.open_web_sdk.model.TransactionDetails
import com.open.open_web_sdk.ui.OpenWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * A valid URL, which the builder keeps; as a path segment its ':' and '/' are encoded, giving
 * https%3A%2F%2Fexample.com%2Flogo.png.
 */
const val LOGO = "https://example.com/logo.png"

/**
 * Stores each callback in arrival order, so a test can assert exactly which calls reached the
 * listener.
 */
class RecordingListener : PaymentStatusListener {
    val completed = mutableListOf<TransactionDetails>()
    val errors = mutableListOf<String>()
    override fun onTransactionCompleted(transactionDetails: TransactionDetails) {
        completed += transactionDetails
    }
    override fun onError(message: String) {
        errors += message
    }
}

/**
 * setup() takes the Activity through create, start and resume, so it can start the payment screen.
 */
fun merchant(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/**
 * Sets only the required fields; "tok" and "key" become the first two path segments of the loaded
 * URL.
 */
fun builder(activity: Activity = merchant()): OpenPayment.Builder =
    OpenPayment.Builder().with(activity).setPaymentToken("tok").setAccessKey("key")

/** Builds and starts a payment from a merchant Activity; returns the intent it started. */
fun start(configure: OpenPayment.Builder.() -> Unit = {}): Intent {
    val activity = merchant()
    builder(activity).apply(configure).build().startPayment()
    // Robolectric records the intent that startPayment passed to startActivity without launching
    // it, so tests can read its extras or open it themselves.
    return shadowOf(activity).nextStartedActivity
}

fun open(intent: Intent): OpenWebViewActivity =
    Robolectric.buildActivity(OpenWebViewActivity::class.java, intent).setup().get()

fun OpenWebViewActivity.webView(): WebView = findViewById(R.id.webView)

/**
 * The object registered under "PaymentInterface" is the one the page calls, so tests call
 * onSuccess and onError on it directly.
 */
fun OpenWebViewActivity.bridge() = shadowOf(webView()).getJavascriptInterface("PaymentInterface") as WebViewJavaScriptInterface

/**
 * Runs the tasks queued on the main looper so far, such as showing or dismissing a dialog.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun pressBack(screen: OpenWebViewActivity): DialogInterface {
    // Goes straight to the screen's back handling, which shows the cancel dialog.
    @Suppress("DEPRECATION") screen.onBackPressed()
    idle()
    // The stub builder fills a platform AlertDialog, which Robolectric records when it is shown.
    return ShadowAlertDialog.getLatestAlertDialog()
}

fun click(dialog: DialogInterface, which: Int) {
    (dialog as android.app.AlertDialog).getButton(which).performClick()
    idle()
}

@RunWith(RobolectricTestRunner::class)
class PaymentFlowTest {

    /**
     * The Singleton outlives each test, and a listener left attached would make the next test's
     * bridge finish its screen.
     */
    @After
    fun detach() = Singleton.getInstance()!!.detachListener()

    @Test
    fun buildKeepsValidOptionsAndDefaultsToLive() {
        val intent = start { setColorPrimary("#FF0000").setErrorColor("#00FF00").setCompanyLogo(LOGO) }
        // No setEnvironment call was made, so the builder filled in LIVE.
        assertEquals("LIVE", intent.getStringExtra("environment"))
        assertEquals("#FF0000", intent.getStringExtra("color"))
        assertEquals("#00FF00", intent.getStringExtra("errorColor"))
        assertEquals(LOGO, intent.getStringExtra("logo"))
    }

    @Test
    fun startOpensPaymentScreenWithOwnLayout() {
        val intent = start()
        assertEquals(OpenWebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("tok", intent.getStringExtra("paymentToken"))
        assertEquals("key", intent.getStringExtra("accessKey"))
        val screen = open(intent)
        // Shows that the screen inflated its own layout, whose root holds the web view.
        assertTrue(screen.webView().parent is ConstraintLayout)
    }

    @Test
    fun listenerIsRegisteredAndDetached() {
        // The listener is set through one payment, and both screens come from other builders,
        // which shows the registration is global. After detachListener the second error is
        // dropped.
        val listener = RecordingListener()
        val payment = builder().build()
        payment.setPaymentStatusListener(listener)
        open(start()).bridge().onError("first")
        payment.detachListener()
        open(start()).bridge().onError("second")
        assertEquals(listOf("first"), listener.errors)
    }

    @Test
    fun screenLoadsLiveUrlWithClientAndBridge() {
        val screen = open(start { setColorPrimary("#FF0000").setErrorColor("#00FF00").setCompanyLogo(LOGO) })
        val shadow = shadowOf(screen.webView())
        // Traced: LIVE host, then tok, key, "#FF0000" as %23FF0000, "#00FF00" as %2300FF00, the
        // encoded logo, android, and the test app's package.
        assertEquals(
            "https://payments.paygate.example/open/redirect/layer/tok/key/%23FF0000/%2300FF00/" +
                "https%3A%2F%2Fexample.com%2Flogo.png/android/com.open.open_web_sdk",
            shadow.lastLoadedUrl
        )
        assertTrue(screen.webView().settings.javaScriptEnabled)
        assertTrue(shadow.webViewClient is OpenWebViewClient)
        assertTrue(shadow.getJavascriptInterface("PaymentInterface") is WebViewJavaScriptInterface)
    }

    @Test
    fun successReachesListenerAndFinishes() {
        val listener = RecordingListener()
        builder().build().setPaymentStatusListener(listener)
        val screen = open(start())
        // Holds exactly the three keys that onSuccess reads.
        screen.bridge().onSuccess("""{"payment_id":"p1","payment_token_id":"t1","status":"captured"}""")
        val details = listener.completed.single()
        assertEquals("p1", details.paymentId)
        assertEquals("t1", details.paymentTokenId)
        assertEquals("captured", details.status)
        // isFinishing is true only because onSuccess called finish after notifying the listener.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun errorReachesListenerAndFinishes() {
        val listener = RecordingListener()
        builder().build().setPaymentStatusListener(listener)
        val screen = open(start())
        screen.bridge().onError("declined")
        assertEquals(listOf("declined"), listener.errors)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backAsksToCancelAndNoCloses() {
        val screen = open(start())
        // Kept so the test can check, after No, that neither the cancel script nor a reload was
        // loaded.
        val url = shadowOf(screen.webView()).lastLoadedUrl
        // A fresh screen has no history, so this is the dialog whose Yes would cancel the
        // transaction.
        val dialog = pressBack(screen)
        assertTrue((dialog as android.app.AlertDialog).isShowing)
        assertEquals("Cancel Transaction", shadowOf(dialog).title)
        click(dialog, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(dialog.isShowing)
        assertEquals(url, shadowOf(screen.webView()).lastLoadedUrl)
    }

    @Test
    fun linkInsidePageLoadsInSameWebView() {
        val screen = open(start())
        val webView = screen.webView()
        // true together with the new lastLoadedUrl shows that the client loads the link in this
        // web view itself.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://bank.example/otp"))
        assertEquals("https://bank.example/otp", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun smsPermissionIsReported() {
        val screen = open(start())
        // Robolectric grants no permissions by default, so the check starts false.
        assertFalse(screen.isSmsPermissionGranted())
        shadowOf(screen.application).grantPermissions(Manifest.permission.READ_SMS)
        assertTrue(screen.isSmsPermissionGranted())
    }

    @Test
    fun bindingsInflateTheirLayouts() {
        val inflater = merchant().layoutInflater
        // Inflating the binding directly checks that the layout provides the web view id.
        assertEquals(R.id.webView, ActivityOpenWebViewBinding.inflate(inflater).webView.id)
        val otp = LayoutOtpBinding.inflate(inflater)
        assertEquals("Approve", otp.buttonApprove.text.toString())
        assertEquals("Reject", otp.buttonReject.text.toString())
        assertEquals(R.id.editTextOtp, otp.editTextOtp.id)
    }
}
