// Stand-in for CameraX lifecycle (AAR): ProcessCameraProvider, the process's camera. getInstance's
// future is already complete. While use cases are bound, the camera moves through CameraFrames' frames,
// one each CameraFrames.FRAME_MS on the main looper (the last one stays), and hands each to the bound
// use cases; unbinding them all, or the owner's destroy, stops it.
package androidx.camera.lifecycle

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.camera.core.Camera
import androidx.camera.core.CameraFrames
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    private val bound = LinkedHashSet<UseCase>()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            CameraFrames.next()?.let { frame -> bound.toList().forEach { it.onFrame(frame) } }
            handler.postDelayed(this, CameraFrames.FRAME_MS)
        }
    }

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        val starts = bound.isEmpty()
        val added = useCases.filterNotNull()
        bound += added
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) unbind(*added.toTypedArray())
        })
        if (starts && bound.isNotEmpty()) handler.postDelayed(tick, CameraFrames.FRAME_MS)
        return object : Camera {}
    }

    fun unbind(vararg useCases: UseCase?) {
        bound -= useCases.filterNotNull().toSet()
        if (bound.isEmpty()) handler.removeCallbacks(tick)
    }

    fun unbindAll() = unbind(*bound.toTypedArray())

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)

        /** Whether [useCase] is bound to the camera now. */
        @JvmStatic
        fun isBound(useCase: UseCase) = useCase in instance.bound
    }
}
