/*
 * Carries one SDK result to the caller: identifiers, screen and step, codes, transaction ids,
 * permissions and error details, all nullable and null by default. Java serialization writes the
 * default fields and then the document Uri as a separate string.
 */
package `in`.torvenor.sdk.gateway.model

import android.net.Uri
import androidx.annotation.Keep
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Response data returned by the SDK
 */
@Keep
data class TorvenorSdkResponse(
    var customerIdentifier: String? = null,
    var requestId: String? = null,
    var screen: String? = null,
    var message: String? = null,
    var code: Int? = null,
    val upiResponseCode: String? = null,
    var errorCode: Int? = null,
    var txnId: String? = null,
    var npciTxnId: String? = null,
    var state: LastState? = null,
    var shareCode: String? = null,
    @Transient var aadhaarXML: Uri? = null,
    var step: String? = null,
    var permissions: Array<String>? = null,
    var failingUrl: String? = null,
    var stackTrace: String? = null,
    val errorException: TorvenorException? = null,
) : Serializable {
    /** The document's Uri is not Serializable: it travels as its string. */
    private fun writeObject(output: ObjectOutputStream) {
        output.defaultWriteObject()
        // The Uri is written after the default fields, so readObject must read it back at the same
        // point; a null Uri is written as null and reads back as null.
        output.writeObject(aadhaarXML?.toString())
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        aadhaarXML = (input.readObject() as String?)?.let(Uri::parse)
    }
}
