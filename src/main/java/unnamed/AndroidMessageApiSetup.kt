/*
 * Lets Flutter ask Android to write a file by wiring a message channel to an AndroidMessageApi
 * implementation. setUp names the channel from a fixed prefix plus an optional dot-led suffix. It
 * then installs a handler that unpacks three arguments, calls writeFile, and turns its Result into
 * a reply list: one element on success, or code, message and details on failure. A null api clears
 * the handler instead.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Registers the handler for file writes requested from Flutter. */
interface AndroidMessageApi {
    fun writeFile(fileName: String, mimeType: String?, data: ByteArray, callback: (Result<String>) -> Unit)
    companion object {
    /** The codec used by AndroidMessageApi. */
    val codec: MessageCodec<Any?> by lazy {
        PigeonCodec(0)
    }

    fun setUp(binaryMessenger: BinaryMessenger, api: AndroidMessageApi?) {
        val messageChannelSuffix = ""
        // The suffix is empty here, so nothing is appended to the channel name; a suffix of "x"
        // would give ".x".
        val separatedMessageChannelSuffix = if (messageChannelSuffix.length > 0) "." + messageChannelSuffix else ""
        val channel = BasicMessageChannel<Any?>(
            binaryMessenger,
            StringHelpers.appendTwo(
                "dev.flutter.pigeon.flutter_file_manager_android.AndroidMessageApi.writeFile",
                separatedMessageChannelSuffix
            ),
            codec
        )
        if (api != null) {
            channel.setMessageHandler { message, reply ->
                // [fileName: String, mimeType: String?, data: ByteArray]; the reply is [result] or
                // [code, message, details].
                val args = message as List<Any?>
                api.writeFile(args[0] as String, args[1] as String?, args[2] as ByteArray) { result ->
                    val error = result.exceptionOrNull()
                    // A ChannelException keeps its own code and details; any other error reports
                    // its simple class name, toString() and null details.
                    reply.reply(when (error) {
                        null -> listOf(result.getOrNull())
                        is ChannelException -> listOf(error.code, error.message, error.details)
                        else -> listOf(error.javaClass.simpleName, error.toString(), null)
                    })
                }
            }
        } else {
            channel.setMessageHandler(null)
        }
    }
    }
}
