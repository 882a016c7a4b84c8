/*
 * Mutable holder of three nullable strings, all null until someone assigns them.
 */
package com.open.open_web_sdk.model

class TransactionDetails() {
    var paymentId: String? = null
    var paymentTokenId: String? = null
    var status: String? = null
}
