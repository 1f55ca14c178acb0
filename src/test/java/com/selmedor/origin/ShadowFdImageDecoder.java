package com.selmedor.origin;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's ImageDecoder, which on SDK 34 and later misses the file-descriptor source (the one that a
 * file:// or content:// URI's decode takes, e.g. a camera capture read back with ImageDecoder.createSource):
 * it reads the descriptor as a stream, which the shadow decodes. Named by the legacy-graphics tests that
 * decode a capture (a native-graphics test decodes through the real ImageDecoder).
 */
@Implements(value = ImageDecoder.class, minSdk = 28, isInAndroidSdk = false)
public class ShadowFdImageDecoder extends ShadowImageDecoder {
    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], src);
    }
}
