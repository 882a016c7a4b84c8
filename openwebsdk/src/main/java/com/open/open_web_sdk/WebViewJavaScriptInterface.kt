/*
 * Passes calls from the payment page's JavaScript to the listener held by the shared Singleton,
 * then finishes the hosting Activity. onSuccess turns a JSON result into TransactionDetails, and
 * onError passes its message as it is. When no listener is registered, neither method calls a
 * listener or finishes the Activity, so the screen stays open.
 */
package com.open.open_web_sdk

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface
import com.open.open_web_sdk.model.TransactionDetails
import org.json.JSONObject

class WebViewJavaScriptInterface(private val mActivity: Activity) {
    private var singleton: Singleton? = null

    init {
        singleton = Singleton.getInstance()
    }

    @JavascriptInterface
    fun onSuccess(response: String) {
        if (isListenerRegistered) {
            Log.e("onSuccess", "onSuccess  $response")
            // getString throws when a key is missing, so a result without any one of the three
            // fields reaches neither the listener nor finish.
            val jObject = JSONObject(response)
            val transactionDetails = TransactionDetails()
            transactionDetails.paymentId = jObject.getString("payment_id")
            transactionDetails.paymentTokenId = jObject.getString("payment_token_id")
            transactionDetails.status = jObject.getString("status")
            singleton?.getListener()?.onTransactionCompleted(transactionDetails)
            mActivity.finish()
        }
    }

    @JavascriptInterface
    fun onError(message: String) {
        Log.e("onError", "onError  $message")
        if (isListenerRegistered) {
            singleton?.getListener()?.onError(message)
            mActivity.finish()
        }
    }

    private val isListenerRegistered: Boolean
        get() {
            return Singleton.getInstance()!!.isListenerRegistered
        }
}
