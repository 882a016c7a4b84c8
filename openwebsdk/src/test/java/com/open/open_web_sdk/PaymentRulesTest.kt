/*
 * Robolectric tests of the rules the payment code keeps. They cover builder refusals and their
 * messages, dropped options, the host for each environment, required extras, both outcomes of
 * confirming cancel, the URL schemes the client loads, a bridge with no listener, and bindings
 * that name a missing view. The shared listener is detached after each test.
 */
package com.open.open_web_sdk

import android.content.DialogInterface
import android.widget.Button
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.open.open_web_sdk.databinding.ActivityOpenWebViewBinding
import com.open.open_web_sdk.databinding.LayoutOtpBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentRulesTest {

    @After
    fun detach() = Singleton.getInstance()!!.detachListener()

    /**
     * Asserts that build() throws IllegalStateException and returns its message for an exact
     * comparison.
     */
    private fun refusal(builder: OpenPayment.Builder): String? =
        assertThrows(IllegalStateException::class.java) { builder.build() }.message

    @Test
    fun builderRefusesMissingActivityTokenOrKeyAndDropsInvalidOptions() {
        assertEquals("Activity must be specified using with() call before build()",
            refusal(OpenPayment.Builder().setPaymentToken("tok").setAccessKey("key")))
        assertEquals("Must call setPaymentToken() before build().",
            refusal(OpenPayment.Builder().with(merchant()).setAccessKey("key")))
        assertEquals("Must call setAccessKey() before build().",
            refusal(OpenPayment.Builder().with(merchant()).setPaymentToken("tok")))

        // The builder leaves each invalid value out of the intent, so each extra reads as null
        // rather than empty.
        val intent = start { setColorPrimary("reddish").setErrorColor("#12").setCompanyLogo("not a url") }
        assertNull(intent.getStringExtra("color"))
        assertNull(intent.getStringExtra("errorColor"))
        assertNull(intent.getStringExtra("logo"))
    }

    @Test
    fun eachEnvironmentLoadsItsHost() {
        val hosts = mapOf(
            OpenPayment.Environment.UAT to "uat-payments-layer.paygate.example",
            OpenPayment.Environment.PREPROD to "preprod-payments-layer.paygate.example",
            OpenPayment.Environment.SANDBOX to "sandbox-payments.paygate.example",
            OpenPayment.Environment.LIVE to "payments.paygate.example"
        )
        for ((environment, host) in hosts) {
            val screen = open(start { setEnvironment(environment) })
            // No colors or logo are set, so the extras are null; Uri.encode(null) gives null, and
            // concatenation writes "null" three times.
            assertEquals("https://$host/open/redirect/layer/tok/key/null/null/null/android/com.open.open_web_sdk",
                shadowOf(screen.webView()).lastLoadedUrl)
        }
    }

    @Test
    fun missingRequiredExtraFailsTheScreen() {
        for (extra in listOf("paymentToken", "accessKey", "environment")) {
            // Only one extra is removed each time, and its !! in onCreate throws during setup. A
            // missing environment fails there, before valueOf.
            val intent = start().apply { removeExtra(extra) }
            assertThrows(NullPointerException::class.java) { open(intent) }
        }
    }

    @Test
    fun cancelYesWithoutHistoryRunsLayerCancel() {
        val screen = open(start())
        // A fresh screen cannot go back, so Yes loads the Layer.cancel script.
        click(pressBack(screen), DialogInterface.BUTTON_POSITIVE)
        assertTrue(shadowOf(screen.webView()).lastLoadedUrl.startsWith("javascript: try { Layer.cancel() }"))
    }

    @Test
    fun cancelYesWithHistoryRestartsAndClearsHistoryOnce() {
        val screen = open(start())
        val webView = screen.webView()
        val shadow = shadowOf(webView)
        val startUrl = shadow.lastLoadedUrl
        // Two pushed entries make canGoBack true, so the back dialog takes the restart branch.
        shadow.pushEntryToHistory(startUrl)
        shadow.pushEntryToHistory("https://bank.example/otp")
        shadow.performSuccessfulPageLoadClientCallbacks()

        click(pressBack(screen), DialogInterface.BUTTON_POSITIVE)
        // Yes reloaded the original URL, and the history pushed earlier is gone.
        assertEquals(startUrl, shadow.lastLoadedUrl)
        assertFalse(webView.canGoBack())

        // After a second navigation the history survives, so the clear happened only once, after
        // the restart.
        shadow.pushEntryToHistory(startUrl)
        shadow.pushEntryToHistory("https://bank.example/otp")
        shadow.webViewClient.shouldOverrideUrlLoading(webView, "https://bank.example/done")
        idle()
        assertTrue(webView.canGoBack())
    }

    @Test
    fun webViewClientLoadsHttpAndHttpsAndSwallowsOtherSchemes() {
        val webView = open(start()).webView()
        val client = shadowOf(webView).webViewClient
        for (url in listOf("http://bank.example/a", "https://bank.example/b")) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url))
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
        }
        // The custom scheme is reported as handled, but lastLoadedUrl stays on the last https
        // page, so nothing was loaded.
        assertTrue(client.shouldOverrideUrlLoading(webView, "upi://pay?pa=x"))
        assertEquals("https://bank.example/b", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun bridgeWithoutListenerLeavesScreenOpen() {
        val screen = open(start())
        // No listener is attached, so onSuccess returns before parsing, and neither call finishes
        // the screen.
        screen.bridge().onSuccess("""{"payment_id":"p1","payment_token_id":"t1","status":"captured"}""")
        screen.bridge().onError("declined")
        assertFalse(screen.isFinishing)
    }

    @Test
    fun bindingMissingAViewNamesIt() {
        val context = merchant()
        val error = assertThrows(NullPointerException::class.java) {
            // An empty layout lacks the web view, and bind throws with the missing resource name
            // in its message.
            ActivityOpenWebViewBinding.bind(ConstraintLayout(context))
        }
        assertEquals("Missing required view with ID: com.open.open_web_sdk:id/webView", error.message)

        // editTextOtp is missing as well, yet the message names buttonReject, so buttonReject is
        // checked first.
        val otp = RelativeLayout(context).apply { addView(Button(context).apply { id = R.id.buttonApprove }) }
        val otpError = assertThrows(NullPointerException::class.java) { LayoutOtpBinding.bind(otp) }
        assertEquals("Missing required view with ID: com.open.open_web_sdk:id/buttonReject", otpError.message)
    }
}
