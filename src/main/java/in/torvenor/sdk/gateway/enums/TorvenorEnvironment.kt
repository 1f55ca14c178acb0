package `in`.torvenor.sdk.gateway.enums

import androidx.annotation.Keep

/** Which gateway host the SDK talks to (see WebViewModel.getUrl). */
@Keep
enum class TorvenorEnvironment {
    SANDBOX,
    PRODUCTION,
    DEVELOPMENT,
}
