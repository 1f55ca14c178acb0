/*
 * Holds the status and untyped payload that TorvenorCallback publishes for each transaction
 * outcome.
 */
package com.torvenor.digioupi.callback

import androidx.annotation.Keep

@Keep
class TorvenorResponse constructor(
    var status: TorvenorTransactionStatus,
    var data: Any?,
) {
    companion object
}
