package `in`.torvenor.sdk.gateway.enums

import androidx.annotation.Keep

/** The UPI service a UPI session runs. */
@Keep
enum class TorvenorService {
    MANDATE,
    PENNY_DROP,
    REVERSE_PENNY_DROP,
}
