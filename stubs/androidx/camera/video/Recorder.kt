// Stand-in for CameraX video (AAR): VideoCapture with its Recorder, the quality choice, the output
// options and the recording events. A recording's file is a plain concatenation of the JPEG frames
// that the camera shows while it records (not an MP4). MediaStoreOutputOptions' recording goes to
// <external cache dir, else cache dir>/<DISPLAY_NAME, default VID_<millis>.mp4>, and its output URI is
// that file's file:// URI.
package androidx.camera.video

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Range
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.core.util.Consumer
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

class Quality private constructor(val name: String) {
    companion object {
        @JvmField val LOWEST = Quality("LOWEST")
        @JvmField val SD = Quality("SD")
        @JvmField val HD = Quality("HD")
        @JvmField val FHD = Quality("FHD")
        @JvmField val UHD = Quality("UHD")
        @JvmField val HIGHEST = Quality("HIGHEST")
    }
}

class FallbackStrategy private constructor(val quality: Quality, val higher: Boolean) {
    companion object {
        @JvmStatic fun higherQualityOrLowerThan(quality: Quality) = FallbackStrategy(quality, true)
        @JvmStatic fun lowerQualityOrHigherThan(quality: Quality) = FallbackStrategy(quality, false)
    }
}

class QualitySelector private constructor(val quality: Quality, val fallbackStrategy: FallbackStrategy?) {
    companion object {
        @JvmStatic fun from(quality: Quality) = QualitySelector(quality, null)
        @JvmStatic fun from(quality: Quality, fallbackStrategy: FallbackStrategy) = QualitySelector(quality, fallbackStrategy)
    }
}

interface VideoOutput

class MediaStoreOutputOptions private constructor(val collectionUri: Uri, val contentValues: ContentValues) {
    class Builder(private val contentResolver: ContentResolver, private val collectionUri: Uri) {
        private var contentValues = ContentValues()
        fun setContentValues(contentValues: ContentValues) = apply { this.contentValues = contentValues }
        fun build() = MediaStoreOutputOptions(collectionUri, contentValues)
    }
}

class OutputResults(val outputUri: Uri)

open class VideoRecordEvent internal constructor() {
    class Start internal constructor() : VideoRecordEvent()

    class Finalize internal constructor(val outputResults: OutputResults, val error: Int, val cause: Throwable?) : VideoRecordEvent() {
        fun hasError() = error != ERROR_NONE

        companion object {
            const val ERROR_NONE = 0
        }
    }
}

class Recorder private constructor() : VideoOutput {
    internal val recordings = java.util.concurrent.CopyOnWriteArrayList<Recording>()

    fun prepareRecording(context: Context, outputOptions: MediaStoreOutputOptions): PendingRecording {
        val name = outputOptions.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        val dir = context.externalCacheDir ?: context.cacheDir
        // The options' collection URI and the builder's ContentResolver are never used, so no
        // MediaStore entry is made, unlike CameraX's Recorder, which inserts the recording into
        // that collection.
        return PendingRecording(this, File(dir, if (name.isNullOrEmpty()) "VID_${System.currentTimeMillis()}.mp4" else name))
    }

    class Builder {
        private var qualitySelector: QualitySelector? = null
        fun setQualitySelector(qualitySelector: QualitySelector) = apply { this.qualitySelector = qualitySelector }
        fun build() = Recorder()
    }
}

class PendingRecording internal constructor(private val recorder: Recorder, private val file: File) {
    /**
     * No audio is recorded and no permission is checked, unlike CameraX, which throws
     * SecurityException here without RECORD_AUDIO.
     */
    fun withAudioEnabled() = this

    /** Starts recording the camera's frames into the file; [listener] gets Start now and Finalize at stop. */
    fun start(listenerExecutor: Executor, listener: Consumer<VideoRecordEvent>): Recording {
        val recording = Recording(recorder, FileOutputStream(file), Uri.fromFile(file), listenerExecutor, listener)
        recorder.recordings += recording
        listenerExecutor.execute { listener.accept(VideoRecordEvent.Start()) }
        return recording
    }
}

class Recording internal constructor(
    private val recorder: Recorder,
    private val out: FileOutputStream,
    private val outputUri: Uri,
    private val executor: Executor,
    private val listener: Consumer<VideoRecordEvent>,
) : AutoCloseable {
    private var paused = false

    internal fun onFrame(frame: Bitmap) {
        if (!paused) frame.compress(Bitmap.CompressFormat.JPEG, 90, out)
    }

    /**
     * No Pause or Resume event reaches the listener here, unlike CameraX.
     */
    fun pause() { paused = true }

    fun resume() { paused = false }

    /** Ends the recording: the file is closed and Finalize (no error, the file's URI) goes to the listener. */
    fun stop() {
        if (!recorder.recordings.remove(this)) return
        out.close()
        executor.execute { listener.accept(VideoRecordEvent.Finalize(OutputResults(outputUri), VideoRecordEvent.Finalize.ERROR_NONE, null)) }
    }

    override fun close() = stop()
}

class VideoCapture<T : VideoOutput> private constructor(val output: T) : UseCase() {
    override fun onFrame(frame: Bitmap) {
        (output as? Recorder)?.recordings?.forEach { it.onFrame(frame) }
    }

    class Builder<T : VideoOutput>(private val output: T) {
        /**
         * These settings are dropped, unlike CameraX's VideoCapture.Builder, which applies them.
         */
        fun setTargetFrameRate(frameRate: Range<Int>) = this
        fun setCameraSelector(cameraSelector: CameraSelector) = this
        fun setMirrorMode(mirrorMode: Int) = this
        fun build() = VideoCapture(output)
    }
}
