/*
 * Callback contract: success delivers TransactionDetails, and failure delivers only a message
 * string.
 */
package com.open.open_web_sdk.listener

import com.open.open_web_sdk.model.TransactionDetails

interface PaymentStatusListener {
    fun onTransactionCompleted(transactionDetails: TransactionDetails)
    fun onError(message: String)
}
