/*
 * Stores one PaymentStatusListener on a shared, lazily created holder. The member methods read and
 * write that shared instance rather than their own receiver, so getInstance must have run first.
 */
package app.webbridge

import com.open.open_web_sdk.listener.PaymentStatusListener

class PaymentListenerHolder {
    private var listener: PaymentStatusListener? = null

    fun getListener(): PaymentStatusListener {
        // Throws unless setListener was called and not cleared since.
        return instance!!.listener!!
    }

    fun setListener(l: PaymentStatusListener) {
        instance!!.listener = l
    }

    fun clearListener() {
        instance!!.listener = null
    }

    fun hasListener(): Boolean {
        return instance!!.listener != null
    }

    companion object InstanceProvider {
        private var instance: PaymentListenerHolder? = null

        // Lazily creates the shared holder.
        fun getInstance(): PaymentListenerHolder? {
            if (instance == null) {
                instance = PaymentListenerHolder()
            }
            return instance
        }
    }
}
