package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode

/** A session call that cannot go on, with its error code. */
@Keep
class TorvenorException(val errorCode: TorvenorErrorCode, message: String = errorCode.message) : Exception(message)
