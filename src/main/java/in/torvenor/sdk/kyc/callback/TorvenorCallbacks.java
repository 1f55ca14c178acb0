/*
 * A process-wide singleton that forwards face-detection results and face-module load failures to
 * one registered listener, dropping both kinds of event while no listener is set.
 */
package in.torvenor.sdk.kyc.callback;

import com.google.mlkit.vision.face.Face;

import java.util.List;

public class TorvenorCallbacks {

    /**
     * Only one listener is held; a later listenFaceDetection call replaces the previous one, and
     * passing null silences both events.
     */
    TorvenorFaceListener torvenorFaceListener;

    private TorvenorCallbacks() {
    }

    private static TorvenorCallbacks instance;

    public static synchronized TorvenorCallbacks getInstance() {
        if (instance == null) instance = new TorvenorCallbacks();
        return instance;
    }

    public void listenFaceDetection(TorvenorFaceListener torvenorFaceListener) {
        this.torvenorFaceListener = torvenorFaceListener;
    }

    public void faceDetected(List<Face> faces) {
        if (torvenorFaceListener !=null){
            torvenorFaceListener.faceDetected(faces);
        }
    }

    public void onFaceModuleLoadFailur() {
        if (torvenorFaceListener !=null) {
            torvenorFaceListener.onFaceModuleLoadFailur();
        }
    }

    public interface TorvenorFaceListener{
          void faceDetected(List<Face> faces);

          void onFaceModuleLoadFailur() ;
    }
}
