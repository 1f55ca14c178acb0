/*
 * Lazily obtains the process-wide CameraX provider and exposes it as LiveData that observers can
 * watch. The first getProcessCameraProvider call creates the LiveData, requests the provider
 * future and registers a listener on the main executor. Later calls reuse that LiveData without a
 * new request. onProviderFutureDone is the static entry that takes a finished future and publishes
 * its value.
 */
package in.torvenor.sdk.kyc.mlkit;

import android.app.Application;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torvenor.kyc_ml.video.DispatchRunnable;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class CameraXViewModel extends AndroidViewModel {
    private MutableLiveData cameraProviderLiveData;

    public CameraXViewModel(Application application) {
        super(application);
    }

    // Hands the completed provider future over to the given model.
    public static void onProviderFutureDone(CameraXViewModel model, ListenableFuture listenableFuture) {
        model.publishCameraProvider(listenableFuture);
    }

    private void publishCameraProvider(ListenableFuture listenableFuture) {
        try {
            // LiveData.setValue must run on the main thread. If the future failed or the wait was
            // interrupted, the trace is printed and the LiveData keeps no value.
            cameraProviderLiveData.setValue(listenableFuture.get());
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public LiveData<ProcessCameraProvider> getProcessCameraProvider() {
        // The null check makes only the first call start a provider request.
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = new MutableLiveData();
            ListenableFuture listenableFuture = ProcessCameraProvider.getInstance(getApplication());
            listenableFuture.addListener(new DispatchRunnable(22, this, listenableFuture), ContextCompat.getMainExecutor(getApplication()));
        }
        return cameraProviderLiveData;
    }
}
