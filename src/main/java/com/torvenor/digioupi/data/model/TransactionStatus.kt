package com.torvenor.digioupi.data.model

import androidx.annotation.Keep

/** The state of a UPI transaction that a UPI app reports back. */
@Keep
enum class TransactionStatus {
    FAILURE, SUCCESS, SUBMITTED
}
