package com.open.open_web_sdk

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface

import app.webbridge.PaymentListenerHolder

import com.open.open_web_sdk.model.TransactionDetails

import org.json.JSONObject

class WebViewJavaScriptInterface constructor(private val mActivity: Activity) {

    private var singleton: PaymentListenerHolder? = PaymentListenerHolder.getInstance()

    private fun isListenerRegistered(): Boolean = PaymentListenerHolder.getInstance()!!.hasListener()

    @JavascriptInterface
    fun onSuccess(response: String) {
        if (isListenerRegistered()) {
            Log.e("onSuccess","onSuccess  "+response)
            val jsonObject = JSONObject(response)
            val transactionDetails = TransactionDetails()
            transactionDetails.setPaymentId(jsonObject.getString("payment_id"))
            transactionDetails.setPaymentTokenId(jsonObject.getString("payment_token_id"))
            transactionDetails.setStatus(jsonObject.getString("status"))

            singleton?.getListener()?.onTransactionCompleted(transactionDetails)
            mActivity.finish()

        }
    }

    @JavascriptInterface
    fun onError(message: String) {
        if (isListenerRegistered()) {
            singleton?.getListener()?.onError(message)
            mActivity.finish()
        }
    }

}
