/*
 * A lazily created, process-wide holder for one PaymentStatusListener. Every accessor reads or
 * writes the companion's shared instance, whichever object it is called on.
 */
package com.open.open_web_sdk

import com.open.open_web_sdk.listener.PaymentStatusListener

class Singleton {
    private var listener: PaymentStatusListener? = null

    companion object {
        private var instance: Singleton? = null
        fun getInstance(): Singleton? {
            if (instance == null) {
                instance = Singleton()
            }
            return instance
        }
    }

    // Listener accessors always act on the shared instance
    fun getListener(): PaymentStatusListener {
        // This throws NullPointerException when no listener is set; isListenerRegistered lets
        // callers check first.
        return instance!!.listener!!
    }

    fun setListener(listener: PaymentStatusListener) {
        instance!!.listener = listener
    }

    fun detachListener() {
        instance!!.listener = null
    }

    val isListenerRegistered: Boolean
        get() {
            return instance!!.listener != null
        }
}
