// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the engine is not served as a jar).
// Messages are the bytes before the buffer's position, as in Flutter; a buffer whose position is 0
// (e.g. ByteBuffer.wrap) is taken whole. See DartExecutor for the two ends of the stand-in's pipe.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
