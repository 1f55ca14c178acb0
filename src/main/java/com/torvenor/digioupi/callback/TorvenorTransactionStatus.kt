/*
 * Lists the three outcomes that TorvenorCallback reports: success, failure and partial completion.
 */
package com.torvenor.digioupi.callback

import androidx.annotation.Keep

@Keep
enum class TorvenorTransactionStatus {
    SUCCESS, FAILURE, PARTIAL
}
