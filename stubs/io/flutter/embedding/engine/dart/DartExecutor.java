// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: no Dart VM runs here.
// It is an in-process pipe with two ends:
//   getBinaryMessenger() - the app's end (what plugins and MainActivity use): send() goes to the
//                          Dart end, setMessageHandler() receives what the Dart end sends;
//   getDartSide()        - the Dart end, for tests and launchers: a call sent here reaches the
//                          handler the app registered, and a handler set here receives what the
//                          app sends (e.g. MethodChannel.invokeMethod).
// Wrap either end in a MethodChannel/BasicMessageChannel with the same name and codec, e.g.
//   MethodChannel(engine.dartExecutor.dartSide, "YSLFlutterChannel").invokeMethod("m", args, result)
//   MethodChannel(engine.dartExecutor.dartSide, "YSLFlutterChannel").setMethodCallHandler { call, r -> }
// Delivery is synchronous on the calling thread (Flutter uses the main thread). A message to a
// channel with no handler on the other end is answered with a null reply, as Flutter does.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor {
    private final Map<String, BinaryMessenger.BinaryMessageHandler> appHandlers = new HashMap<>();
    private final Map<String, BinaryMessenger.BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger appSide = new End(dartHandlers, appHandlers);
    private final BinaryMessenger dartSide = new End(appHandlers, dartHandlers);

    public BinaryMessenger getBinaryMessenger() {
        return appSide;
    }

    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    private static final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> peer;
        private final Map<String, BinaryMessageHandler> own;

        End(Map<String, BinaryMessageHandler> peer, Map<String, BinaryMessageHandler> own) {
            this.peer = peer;
            this.own = own;
        }

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryMessageHandler handler;
            synchronized (peer) {
                handler = peer.get(channel);
            }
            BinaryReply reply = callback == null ? r -> { } : r -> callback.reply(copy(r));
            if (handler == null) {
                reply.reply(null);
            } else {
                handler.onMessage(copy(message), reply);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            synchronized (own) {
                if (handler == null) {
                    own.remove(channel);
                } else {
                    own.put(channel, handler);
                }
            }
        }

        /** The receiver gets its own buffer, positioned at 0, as a message from the engine would be. */
        private static ByteBuffer copy(ByteBuffer message) {
            if (message == null) {
                return null;
            }
            int size = message.position() != 0 ? message.position() : message.limit();
            ByteBuffer copy = ByteBuffer.allocateDirect(size).order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer source = message.duplicate();
            source.position(0);
            source.limit(size);
            copy.put(source);
            copy.flip();
            return copy;
        }
    }
}
