/*
 * Implements several callback interfaces in one class and picks each callback's behaviour from the
 * integer kind fixed at construction. Each branch casts target to whatever type it needs, so a
 * kind paired with the wrong target fails with ClassCastException. The callbacks cover passing IME
 * content on with target, building or completing futures, pulling images from a reader, forwarding
 * values to a player listener, scaling timestamps, and the Flutter file-write message. Kinds are
 * linked across interfaces: kind 10's branch in j() creates a kind-13 instance over the same
 * repository, and both branches use that repository's b_3 lock.
 */
package unnamed

import ai.syrovio.app.security.common.helper.DeviceRequestHelper
import ai.syrovio.app.security.main.AffirmationHandler
import ai.syrovio.app.security.main.MultiCallbackHandler
import ai.syrovio.app.security.main.scan.ScanTask2
import com.torletec.cdslutils.ContentInfoHolder
import com.melrevex.flutter_file_manager_android.FileManagerPlugin
import com.melrevex.flutter_file_manager_android.FileSaveResultListener

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log

import androidx.appcompat.widget.b0
import androidx.camera.camera2.internal.a3
import androidx.camera.camera2.internal.h0
import androidx.camera.camera2.internal.i2
import androidx.camera.camera2.internal.j0
import androidx.camera.camera2.internal.n
import androidx.camera.camera2.internal.n0
import androidx.camera.camera2.internal.o0
import androidx.camera.camera2.internal.q0
import androidx.camera.camera2.internal.x0
import androidx.camera.core.a0
import androidx.camera.core.imagecapture.o
import androidx.camera.core.impl.m0
import androidx.camera.core.impl.m1
import androidx.camera.core.impl.n1
import androidx.camera.core.impl.p1
import androidx.camera.core.impl.utils.u
import androidx.camera.core.k1
import androidx.camera.core.w1
import androidx.camera.view.v
import androidx.core.view.s0
import androidx.media3.common.g0
import androidx.media3.common.p0

import com.google.android.gms.tasks.OnSuccessListener

import io.flutter.plugin.common.BasicMessageChannel

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Callback object shared by several asynchronous call sites; [kind] selects the behaviour and
 * [target] holds the object it works on.
 */
@Suppress("UNCHECKED_CAST")
class MultiCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
    BasicMessageChannel.MessageHandler<Any?>,
    androidx.concurrent.futures.l<Any?>,
    androidx.camera.core.impl.utils.futures.a<Any?, Any?>,
    m1,
    androidx.arch.core.util.a<Any?, Any?>,
    OnSuccessListener<Any?>,
    androidx.media3.common.util.g<Any?> {

    /**
     * Drops session and keeps stillCaptureRequest as target with kind 5, the branch of j() that
     * casts target to x0.
     */
    constructor(session: o0, stillCaptureRequest: x0) : this(stillCaptureRequest, 5)

    /**
     * Wraps the content's clip and extras into a payload and passes it with target to s0.i;
     * returns true only when that call returns null. On API 25 or later with bit 1 of flags set,
     * m() is called first, and if it throws, the method logs and returns false before building
     * anything.
     */
    fun onCommitContent(contentInfo: ContentInfoHolder, flags: Int, opts: Bundle?): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        var committed = false
        var extras = opts
        // Tests only the lowest bit: flags 3 enters this block, flags 2 does not.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (contentInfo.impl as androidx.core.view.inputmethod.h).m()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return committed
            }
            val parcelable = (contentInfo.impl as androidx.core.view.inputmethod.h).v() as Parcelable
            // Copies opts or starts an empty Bundle, so the caller's Bundle is not modified.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val description = (contentInfo.impl as androidx.core.view.inputmethod.h).getDescription()
        val impl = contentInfo.impl as androidx.core.view.inputmethod.h
        val data = ClipData(description, ClipData.Item(impl.a()))
        val builder: androidx.core.view.c
        // Both builder paths receive the same clip and the value 2; only the builder type depends
        // on API level 31.
        if (sdkInt >= 31) {
            builder = androidx.work.impl.model.l(data, 2)
        } else {
            val compatBuilder = androidx.core.view.d()
            builder = compatBuilder
            compatBuilder.b = data
            compatBuilder.c = 2
        }
        builder.e(impl.n())
        builder.d(extras)
        val payload = builder.build()
        // Any non-null result from s0.i leaves committed false.
        if (s0.i(target as b0, payload) == null) {
            committed = true
        }
        return committed
    }

    /**
     * Only kind 6 is handled here; every other kind passes input to target, which must then be a
     * u.
     */
    override fun apply(input: Any?): com.google.common.util.concurrent.c<Any?> {
        return when (kind) {
            6 -> {
                val isReady = input as Boolean?
                val session = target as o0
                val future: com.google.common.util.concurrent.c<*>
                // When isReady is true, a q0 built around MultiCallbackHandler(6) is registered
                // through control.r, and ScanTask2(11, …) is added as a listener on its future b,
                // run on control.c. That future and a millisecond value from session.g then go to
                // h. A false or null input skips registration and returns m.c.
                if (isReady == true) {
                    val timeoutNanos = session.g
                    val handler = MultiCallbackHandler(6)
                    // toMillis truncates: 1,999,999 ns becomes 1 ms, and anything under 1,000,000
                    // ns becomes 0.
                    val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
                    val resultListener = q0(handler)
                    val control = session.d_2
                    control.r(resultListener)
                    val removeTask = ScanTask2(11, control, resultListener)
                    val executor = control.c
                    val resultFuture = resultListener.b
                    resultFuture.addListener(removeTask, executor)
                    future = DeviceRequestHelper.futureOf(
                        androidx.camera.core.impl.utils.futures.h(0, timeoutMillis, resultFuture, session.c)
                    )
                } else {
                    future = androidx.camera.core.impl.utils.futures.m.c
                }
                future as com.google.common.util.concurrent.c<Any?>
            }
            else -> (target as u).invoke(input) as com.google.common.util.concurrent.c<Any?>
        }
    }

    /**
     * Kind 8 and the default branch take the newest image from reader; kind 11 counts the call and
     * hands the reader itself to wrapper.d.
     */
    override fun d(reader: n1) {
        when (kind) {
            8 -> {
                val zslControl = target as a3
                try {
                    val image = reader.acquireLatestImage()
                    // Kind 8 skips a null image, whereas the default branch reports it as a failed
                    // request.
                    if (image != null) {
                        zslControl.c.h(image)
                    }
                } catch (e: IllegalStateException) {
                    org.chromium.support_lib_boundary.util.b.k(
                        "ZslControlImpl",
                        "Failed to acquire latest image IllegalStateException = " + e.message
                    )
                }
            }
            11 -> {
                val wrapper = target as w1
                // Incrementing c under wrapper.a stops concurrent callbacks that take the same
                // lock from losing an increment.
                synchronized(wrapper.a) {
                    wrapper.c++
                }
                wrapper.d(reader)
            }
            else -> {
                val imagePipeline = target as i2
                try {
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        imagePipeline.k(image)
                    } else {
                        // A failure is reported only when imagePipeline.a holds a request; its id
                        // goes into e together with an error that has no cause.
                        val request = imagePipeline.a as o?
                        if (request != null) {
                            val requestId = request.a
                            val error = k1("Failed to acquire latest image", null)
                            imagePipeline.s(androidx.camera.core.imagecapture.e(requestId, error))
                        }
                    }
                } catch (e: IllegalStateException) {
                    // Same report as the null-image case, but with the caught exception attached
                    // as the cause.
                    val request = imagePipeline.a as o?
                    if (request != null) {
                        val error = k1("Failed to acquire latest image", e)
                        imagePipeline.s(androidx.camera.core.imagecapture.e(request.a, error))
                    }
                }
            }
        }
    }

    /**
     * Kind 28 sends target to the listener as media metadata; every other kind sends it as audio
     * attributes.
     */
    override fun invoke(listener: Any?) {
        val selected = kind
        val playerListener = listener as p0
        when (selected) {
            28 -> playerListener.onMediaMetadataChanged(target as g0)
            else -> playerListener.onAudioAttributesChanged(target as androidx.media3.common.e)
        }
    }

    /**
     * Every branch stores completer on target, passes it to other work, or completes it, and then
     * returns a label string. Kinds 9, 14 and 15 add to the label the string form of target, the
     * current uptime, or a hash code.
     */
    override fun j(completer: androidx.concurrent.futures.k<Any?>): Any? {
        when (kind) {
            1 -> {
                val control = target as n
                val task = ScanTask2(6, control, completer)
                // The task is executed through control.c rather than on the calling thread.
                control.c.execute(task)
                return "updateSessionConfigAsync"
            }
            3 -> {
                val preCapture = target as h0
                preCapture.a.h.e(completer)
                preCapture.b_3.b_3 = true
                return "AePreCapture"
            }
            4 -> {
                (target as j0).b_3.i.c()
                // Kind 4 completes the future with null before returning, right after calling c().
                completer.b(null)
                return "invokePostCaptureFuture"
            }
            5 -> {
                val captureListener = n0(0, completer)
                (target as x0).b(captureListener)
                return "submitStillCapture"
            }
            7 -> {
                (target as q0).a = completer
                return "waitFor3AResult"
            }
            9 -> {
                val requestListener = target as androidx.camera.camera2.internal.l
                requestListener.c = completer
                return "RequestCompleteListener[$requestListener]"
            }
            10 -> {
                val cameraX = target as a0
                val repository = cameraX.a
                val lock = repository.b_3
                val shutdownFuture: com.google.common.util.concurrent.c<*>
                // With no entries in repository.c, the existing future e is reused, or m.c when e
                // is null. Otherwise every value in c is copied into d_2 and has release() started
                // with ScanTask2(26, …) listening on it, and c is then cleared. A later call
                // therefore finds c empty and gets the cached future e.
                synchronized(lock) {
                    if ((repository.c as LinkedHashMap<*, *>).isEmpty()) {
                        val pending = repository.e as androidx.concurrent.futures.n<*>?
                        shutdownFuture = pending ?: androidx.camera.core.impl.utils.futures.m.c
                    } else {
                        var pending: com.google.common.util.concurrent.c<*>? =
                            repository.e as androidx.concurrent.futures.n<*>?
                        if (pending == null) {
                            pending = DeviceRequestHelper.futureOf(MultiCallback(repository, 13))
                            repository.e = pending
                        }
                        shutdownFuture = pending
                        (repository.d_2 as HashSet<Any?>).addAll((repository.c as LinkedHashMap<*, *>).values)
                        for (surface in (repository.c as LinkedHashMap<*, *>).values as Collection<m0>) {
                            surface.release()
                                .addListener(ScanTask2(26, repository, surface), androidx.work.impl.model.f.Q())
                        }
                        (repository.c as LinkedHashMap<*, *>).clear()
                    }
                }
                // Whichever branch picked shutdownFuture, ScanTask2(14, …) runs on cameraX.d after
                // it finishes and receives completer.
                shutdownFuture.addListener(ScanTask2(14, cameraX, completer), cameraX.d)
                return "CameraX shutdownInternal"
            }
            13 -> {
                val repository = target as androidx.camera.core.imagecapture.k
                // Kind 10 creates this instance over its repository, so the completer is stored
                // under the same b_3 lock that kind 10 holds.
                synchronized(repository.b_3) {
                    repository.f_2 = completer
                }
                return "CameraRepository-deinit"
            }
            14 -> {
                val handler = target as AffirmationHandler
                androidx.work.impl.model.f.a0().execute(p1(0, handler, completer))
                return "$handler [fetch@" + SystemClock.uptimeMillis() + "]"
            }
            15 -> {
                val node = target as androidx.camera.core.processing.l
                node.p = completer
                return "SettableFuture hashCode: " + node.hashCode()
            }
            16 -> {
                (target as androidx.camera.core.processing.n).k = completer
                return "SurfaceOutputImpl close future complete"
            }
            19 -> {
                val audioSource = target as androidx.camera.video.internal.audio.e
                audioSource.a.execute(p1(20, audioSource, completer))
                return "AudioSource-release"
            }
            else -> {
                (target as v).k.set(completer)
                return "textureViewImpl_waitForNextFrame"
            }
        }
    }

    /**
     * Unpacks [fileName, mimeType, data] and makes sure the plugin has a FileSaveResultListener
     * registered on its activity. It then writes data to a temporary file and starts a
     * create-document activity. No reply is sent here: callback is stored on the listener together
     * with the file.
     */
    @Throws(IOException::class)
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val args = message as List<Any?>
        val fileNameArg = args[0] as String
        val mimeTypeArg = args[1] as String?
        val dataArg = args[2] as ByteArray
        val callback = ReplyCallback(reply, 0)
        val plugin = target as FileManagerPlugin
        // The listener is created and registered once; later messages reuse it and replace its
        // callback and pendingFile.
        if (plugin.resultListener == null) {
            val binding = plugin.activityBinding
            // With no activity binding, the message fails at once with code init_failed and
            // message "Not attached".
            if (binding == null) {
                plugin.resultListener = null
                callback.invoke(Result.failure<Unit>(ChannelException("init_failed", "Not attached")))
                return
            }
            val activity: Activity = binding.activity
            val newListener = FileSaveResultListener(activity)
            binding.addActivityResultListener(newListener)
            plugin.resultListener = newListener
        }
        val resultListener = plugin.resultListener
        if (resultListener != null) {
            resultListener.callback = callback
            // fileNameArg becomes the temp file's prefix, with an empty suffix. Java throws
            // IllegalArgumentException for a prefix under three characters, such as "ab", and any
            // IOException from file creation propagates to the caller.
            val file = File.createTempFile(fileNameArg, "")
            resultListener.pendingFile = file
            file.writeBytes(dataArg)
            val intent = Intent("android.intent.action.CREATE_DOCUMENT")
            intent.addCategory("android.intent.category.OPENABLE")
            intent.putExtra("android.intent.extra.TITLE", fileNameArg)
            intent.setType(mimeTypeArg ?: "*/*")
            // 19112 is the request code that the activity result is delivered with.
            resultListener.activity.startActivityForResult(intent, 19112)
        }
    }

    /**
     * All four branches are identical: each casts target to c and invokes it with result, so kind
     * changes nothing here.
     */
    override fun onSuccess(result: Any?) {
        val callbackTarget = target
        when (kind) {
            24 -> {
                val onResult = callbackTarget as androidx.credentials.playservices.c
                onResult.invoke(result)
            }
            25 -> {
                val onResult = callbackTarget as androidx.credentials.playservices.c
                onResult.invoke(result)
            }
            26 -> {
                val onResult = callbackTarget as androidx.credentials.playservices.c
                onResult.invoke(result)
            }
            else -> {
                val onResult = callbackTarget as androidx.credentials.playservices.c
                onResult.invoke(result)
            }
        }
    }

    /** Scales a timestamp by the encoder's input timebase ratio unless that ratio is missing or 1. */
    fun scaleTimestamp(input: Any?): Any? {
        var timestamp = input as Long
        val ratio = (target as androidx.camera.video.internal.encoder.a0).r
        if (ratio != null && ratio.denominator != ratio.numerator) {
            val original = timestamp.toDouble()
            // For a ratio of 1/2, 1001 becomes Math.round(500.5) = 501, since halves round up.
            timestamp = Math.round(ratio.toDouble() * original)
        }
        return timestamp
    }
}
