package unnamed

import com.melrevex.flutter_file_manager_android.FileManagerPlugin

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Registers the handler for file writes requested from Flutter. */
object AndroidMessageApi {
    /** The codec used by AndroidMessageApi. */
    val codec: MessageCodec<Any?> by lazy {
        // Mode 0 uses only the standard encoding, so Toggle and Flag are never written on this
        // channel.
        PigeonCodec(0)
    }

    fun setUp(binaryMessenger: BinaryMessenger, api: FileManagerPlugin?) {
        val messageChannelSuffix = ""
        // With the empty suffix the channel name is the base name; a non-empty suffix would be
        // added after a dot.
        val separatedMessageChannelSuffix = if (messageChannelSuffix.length > 0) "." + messageChannelSuffix else ""
        val channel = BasicMessageChannel<Any?>(
            binaryMessenger,
            StringHelpers.appendTwo(
                "dev.flutter.pigeon.flutter_file_manager_android.AndroidMessageApi.writeFile",
                separatedMessageChannelSuffix
            ),
            codec
        )
        // A null api removes the handler so the channel no longer answers writeFile.
        if (api != null) {
            channel.setMessageHandler(MultiCallback(api, 0))
        } else {
            channel.setMessageHandler(null)
        }
    }
}
