package com.open.open_web_sdk

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.util.Patterns

import app.webbridge.PaymentListenerHolder

import com.open.open_web_sdk.listener.PaymentStatusListener
import com.open.open_web_sdk.ui.OpenWebViewActivity

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class OpenPayment private constructor(
    private val mActivity: Activity,
    private val mPaymentToken: String,
    private val mAccessKey: String,
    private val mEnvironment: Environment,
    private val mColorPrimary: String?,
    private val mErrorColor: String?,
    private val mCompanyLogo: String?
) {

    fun startPayment() {
        val intent = Intent(mActivity, OpenWebViewActivity::class.java)
        Log.i("Environment", "" + mEnvironment)
        intent.putExtra("paymentToken", mPaymentToken)
        intent.putExtra("accessKey", mAccessKey)
        intent.putExtra("environment", mEnvironment.toString())
        intent.putExtra("color", mColorPrimary)
        intent.putExtra("errorColor", mErrorColor)
        intent.putExtra("logo", mCompanyLogo)
        mActivity.startActivity(intent)
    }

    fun setPaymentStatusListener(mListener: PaymentStatusListener) {
        PaymentListenerHolder.getInstance()!!.setListener(mListener)
    }

    fun detachListener() {
        PaymentListenerHolder.getInstance()!!.clearListener()
    }

    enum class Environment {
        UAT, LIVE, SANDBOX
    }

    class Builder {
        private var activity: Activity? = null
        private var paymentToken: String? = null
        private var accessKey: String? = null
        private var environment: Environment = Environment.LIVE
        private var colorPrimary: String? = null
        private var errorColor: String? = null
        private var companyLogo: String? = null

        fun with(activity: Activity): Builder {
            this.activity = activity
            return this
        }

        fun setPaymentToken(paymentToken: String): Builder {
            this.paymentToken = paymentToken
            return this
        }

        fun setAccessKey(accessKey: String): Builder {
            this.accessKey = accessKey
            return this
        }

        fun setEnvironment(environment: Environment): Builder {
            this.environment = environment
            return this
        }

        fun setColorPrimary(colorPrimary: String): Builder {
            this.colorPrimary = colorPrimary
            return this
        }

        fun setErrorColor(errorColor: String): Builder {
            this.errorColor = errorColor
            return this
        }

        fun setCompanyLogo(companyLogo: String): Builder {
            this.companyLogo = companyLogo
            return this
        }

        fun build(): OpenPayment {
            if (activity == null) throw IllegalStateException("Activity must be specified using with() call before build()")
            check(paymentToken != null) { "Must call setPaymentToken() before build()." }
            check(accessKey != null) { "Must call setAccessKey() before build()." }


            if (!this.colorPrimary.isNullOrBlank() && !isValidateColor(this.colorPrimary)) {
                colorPrimary = null
            }
            if (!this.errorColor.isNullOrBlank() && !isValidateColor(this.errorColor)) {
                errorColor = null
            }
            if (!this.companyLogo.isNullOrBlank() && !isValidUrl(this.companyLogo)) {
                companyLogo = null
            }
            return OpenPayment(
                activity!!,
                paymentToken!!,
                accessKey!!,
                environment,
                colorPrimary,
                errorColor,
                companyLogo
            )
        }

        private fun isValidateColor(myColorString: String?): Boolean {
            try {
                Color.parseColor(myColorString)
            } catch (e: IllegalArgumentException) {
                println("Pass valid Primary Color and Error Color.")
                return false
            }
            return true
        }

        private fun isValidUrl(url: String?): Boolean {
            val p: Pattern = Patterns.WEB_URL
            val m: Matcher = p.matcher(url?.lowercase(Locale.getDefault()))
            return m.matches()
        }
    }
}
