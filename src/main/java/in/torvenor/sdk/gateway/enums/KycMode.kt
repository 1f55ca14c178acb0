package `in`.torvenor.sdk.gateway.enums

import androidx.annotation.Keep

/** The KYC flow a session runs; a config without one runs the workflow. */
@Keep
enum class KycMode {
    OKYC,
}
