package `in`.torvenor.sdk.kyc.callback

import com.google.mlkit.vision.face.Face
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** The host's face listener: the faces the camera finds, and a face module that failed to load, reach the listener set last. */
class TorvenorCallbacksTest {
    private class Listener : TorvenorCallbacks.TorvenorFaceListener {
        var faces: List<Face>? = null
        var loadFailures = 0

        override fun faceDetected(faces: List<Face>) {
            this.faces = faces
        }

        override fun onFaceModuleLoadFailur() {
            loadFailures++
        }
    }

    @Test
    fun facesGoToTheListenerSetLast() {
        val first = Listener()
        val host = Listener()
        TorvenorCallbacks.getInstance().listenFaceDetection(first)
        TorvenorCallbacks.getInstance().listenFaceDetection(host)
        val faces = listOf(Face(), Face())

        TorvenorCallbacks.getInstance().faceDetected(faces)
        TorvenorCallbacks.getInstance().onFaceModuleLoadFailur()

        assertSame(faces, host.faces)
        assertEquals(1, host.loadFailures)
        assertEquals(null, first.faces)
    }
}
