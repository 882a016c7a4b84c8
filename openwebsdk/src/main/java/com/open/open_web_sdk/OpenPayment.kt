/*
 * Builds and launches a payment web flow. Builder collects an activity, payment token, access key,
 * environment and optional colors and logo URL. build() rejects a missing required value and
 * quietly drops optional values that fail validation. startPayment() copies the values into Intent
 * extras and opens OpenWebViewActivity. The listener methods pass through to the shared Singleton,
 * so one listener serves the whole process.
 */
package com.open.open_web_sdk

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.util.Patterns
import com.open.open_web_sdk.listener.PaymentStatusListener
import com.open.open_web_sdk.ui.OpenWebViewActivity
import java.util.Locale

/**
 * The constructor is private, so instances come only from Builder.build(), which guarantees the
 * three required values are non-null; the optional colors and logo may be null.
 */
class OpenPayment private constructor(private val mActivity: Activity, private val mPaymentToken: String, private val mAccessKey: String,
                  private val mEnvironment: Environment, private val mColorPrimary: String?,
                  private val mErrorColor: String?, private val mCompanyLogo: String?) {
    enum class Environment {
        UAT, LIVE, SANDBOX, PREPROD
    }

    fun startPayment() {
        val intent = Intent(mActivity, OpenWebViewActivity::class.java)
        Log.i("Environment", "" + mEnvironment)
        intent.putExtra("paymentToken", mPaymentToken)
        intent.putExtra("accessKey", mAccessKey)
        // The environment is sent as its enum name, for example "SANDBOX", so the receiving
        // activity has to match it by that exact text.
        intent.putExtra("environment", mEnvironment.toString())
        // A null optional value is still put as an extra, so the receiver sees the key holding
        // null.
        intent.putExtra("color", mColorPrimary)
        intent.putExtra("errorColor", mErrorColor)
        intent.putExtra("logo", mCompanyLogo)
        mActivity.startActivity(intent)
    }

    fun setPaymentStatusListener(mListener: PaymentStatusListener) {
        // getInstance() creates the shared instance when needed, so the !! cannot fail; a later
        // call replaces any listener registered earlier, whichever OpenPayment registered it.
        Singleton.getInstance()!!.setListener(mListener)
    }

    fun detachListener() {
        Singleton.getInstance()!!.detachListener()
    }

    class Builder {
        private var activity: Activity? = null
        private var paymentToken: String? = null
        private var accessKey: String? = null
        /**
         * If setEnvironment() is never called, the payment runs against LIVE.
         */
        private var environment: Environment = Environment.LIVE
        private var colorPrimary: String? = null
        private var errorColor: String? = null
        private var companyLogo: String? = null
        /**
         * Each setter stores its value and returns the same Builder for chaining, so calling a
         * setter again overwrites the earlier value.
         */
        fun with(activity: Activity): Builder {
            Log.e("Package Name OpenPayment: ", activity.applicationContext.packageName)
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

        /**
         * Required values are checked in this order, so only the first missing one is reported.
         */
        fun build(): OpenPayment {
            if (this.activity == null) {
                throw IllegalStateException("Activity must be specified using with() call before build()")
            }
            if (this.paymentToken == null) {
                throw IllegalStateException("Must call setPaymentToken() before build().")
            }
            if (this.accessKey == null) {
                throw IllegalStateException("Must call setAccessKey() before build().")
            }
            // Invalid optional values are dropped instead of failing the build
            if (!this.colorPrimary.isNullOrBlank()) {
                // "#FF0000" parses and is kept, while "#F00" throws inside parseColor and becomes
                // null; a blank string skips this check and is passed on unchanged.
                val b1 = isValidateColor(this.colorPrimary)
                if (!b1) {
                    this.colorPrimary = null
                }
            }
            if (!this.errorColor.isNullOrBlank()) {
                val b1 = isValidateColor(this.errorColor)
                if (!b1) {
                    this.errorColor = null
                }
            }
            if (!this.companyLogo.isNullOrBlank()) {
                val b1 = isValidUrl(this.companyLogo)
                if (!b1) {
                    this.companyLogo = null
                }
            }

            // The !! operators cannot throw here because the checks above returned early on null.
            return OpenPayment(
                this.activity!!, this.paymentToken!!, this.accessKey!!, this.environment,
                this.colorPrimary, this.errorColor, this.companyLogo
            )
        }

        /**
         * The result is true only when Color.parseColor accepts the string.
         */
        private fun isValidateColor(myColorString: String?): Boolean {
            var returnedValue = false
            try {
                Color.parseColor(myColorString)
                returnedValue = true
            } catch (iae: IllegalArgumentException) {
                returnedValue = false
                println("Pass valid Primary Color and Error Color.")
            }
            return returnedValue
        }

        private fun isValidUrl(url: String?): Boolean {
            val p = Patterns.WEB_URL
            // This is reached only with a non-blank value, so the !! holds; the lowercased URL
            // must match Patterns.WEB_URL in full, not just contain a match.
            val m = p.matcher(url?.lowercase(Locale.getDefault())!!)
            return m.matches()
        }
    }

}
