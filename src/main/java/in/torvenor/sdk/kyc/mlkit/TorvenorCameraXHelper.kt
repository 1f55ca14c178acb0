/*
 * Runs a CameraX session for a KYC capture screen. It builds preview, image-analysis and
 * still-capture use cases and passes each set to a CameraListener, which does the actual lifecycle
 * binding. startCamera must run before takePhoto: the preview step builds the CameraSelector that
 * the analysis step force-unwraps, and the analysis step creates the ImageCapture that takePhoto
 * needs. Analysis frames either go to an ML Kit face-detection processor that draws on a
 * GraphicOverlay or are closed unread, depending on the detectiotypen string. takePhoto writes a
 * JPEG into the app cache, re-encodes and compresses it, unbinds preview and analysis, and reports
 * the file Uri through the listener.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.util.Preconditions
import com.google.mlkit.common.MlKitException
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.compressor.TorvenorCompressor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The private constructor reads every value from the Builder once. context, cameraId and
 * graphicOverlay are force-unwrapped, so build() throws NullPointerException if any of them was
 * never set.
 */
class TorvenorCameraXHelper private constructor(builder: TorvenorCameraXHelper.Builder) {

    val context: Context = builder.getContext()!!

    private val mActivity: AppCompatActivity? = builder.getMActivity()

    /**
     * Picks the analysis path by exact string match on "Face_Detection" or "NOT_REQUIRED". Any
     * other value, including null, makes bindAnalysisUseCase return without building new use
     * cases.
     */
    private val detectiotypen = builder.getDetectiotypen()

    /**
     * Compared with CameraSelector.LENS_FACING_FRONT both to mirror the overlay and to mark
     * captures as horizontally reversed; a value of -1 is rejected in bindPreviewUseCase.
     */
    private var cameraId = builder.getCameraId()!!

    private val graphicOverlay: GraphicOverlay = builder.getGraphicOverlay()!!
    private val previewView: PreviewView? = builder.getPreviewView()
    /**
     * landmark, contourMode and performanceMode have no Builder setter, so they are non-null only
     * when passed to the Builder constructor. Of the detector settings, only classificationMode is
     * used in this class.
     */
    private val landmark = builder.getLandmark()
    private val contourMode = builder.getContourMode()
    private val classificationMode = builder.getClassificationMode()
    private val performanceMode = builder.getPerformanceMode()
    /**
     * When this is null, both bind methods return early and nothing is bound.
     */
    val cameraProvider: ProcessCameraProvider? = builder.getCameraProvider()
    val cameraListener: CameraListener? = builder.getCameraListener()

    /**
     * Set to true on every analysis rebind and cleared after the first frame, so the overlay's
     * source size and mirroring are computed once per binding rather than once per frame.
     */
    private var needUpdateGraphicOverlayImageSourceInfo = false
    /**
     * Stays null in "NOT_REQUIRED" mode; the analyzer never touches it in that mode.
     */
    private var imageProcessor: VisionImageProcessor? = null
    private var analysisUseCase: ImageAnalysis? = null
    private var previewUseCase: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var cameraSelector: CameraSelector? = null

    /**
     * Callers own the bindToLifecycle calls; the helper only builds use cases and passes them out.
     * onCameraError receives ML Kit analysis errors and capture failures, and onImageCaptured
     * receives the final file Uri.
     */
    interface CameraListener {
        fun bindToLifecycleAnalysis(
            cameraProvider: ProcessCameraProvider,
            cameraSelector: CameraSelector,
            imageCapture: ImageCapture,
            analysis: ImageAnalysis
        )

        fun bindToLifecyclePreview(
            cameraProvider: ProcessCameraProvider,
            cameraSelector: CameraSelector,
            preview: Preview
        )

        fun onImageCaptured(uri: Uri)
        fun onCameraError(error: String?)
    }

    /**
     * Holds the current photo file, not a directory. It is first the temp file and later whatever
     * the compressor returns.
     */
    private var outputDirectory: File? = null

    /**
     * Stores the Builder's isCameraLivePort value under the live-viewport preference key as soon
     * as the helper is constructed.
     */
    init {
        PreferenceUtils.setCameraLiveportEnabled(
            context, builder.isCameraLivePort(), R.string.pref_key_camera_live_viewport
        )
    }


    /**
     * Rebuilds the analysis and capture use cases. It reads cameraSelector, so bindPreviewUseCase
     * must have run first, or the force-unwrap when handing off to the listener throws.
     */
    private fun bindAnalysisUseCase() {
        if (cameraProvider == null) {
            return
        }
        // The old analysis and capture use cases are unbound and the old processor is stopped
        // before new ones are built, so a second call replaces the use cases instead of adding
        // more.
        analysisUseCase?.let {
            cameraProvider.unbind(it)
        }
        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }
        imageCapture?.let {
            cameraProvider.unbind(it)
        }

        var myImageProcessor: VisionImageProcessor? = null
        try {
            val model = detectiotypen
            // "Face_Detection" builds a FaceDetectorProcessor from preference-derived options.
            // "NOT_REQUIRED" leaves the processor null and only logs. Any other value throws here
            // and is caught below.
            if (model == "Face_Detection") {
                val faceDetectorOptions = PreferenceUtils.getFaceDetectorOptionsForLivePreview(
                    context, classificationMode
                )
                myImageProcessor = FaceDetectorProcessor(context, faceDetectorOptions)

            } else if (model == "NOT_REQUIRED") {
                Log.e("Torvenor", "Not_Required")

            } else {
                throw IllegalStateException("Invalid model name")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("Torvenor", "Can not create image processor: $detectiotypen", e)
            // This return comes after the previous use cases were unbound, so with an unknown
            // detectiotypen no new analysis or capture use case is created or bound.
            return
        }

        imageProcessor = myImageProcessor

        // MINIMIZE_LATENCY favours capture speed over image quality.
        val builder = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
        imageCapture = builder.build()

        val builder1 = ImageAnalysis.Builder()
        // A stored target size takes priority. Without one, 4:3 is requested, and 16:9 is used if
        // the builder rejects 4:3 with IllegalArgumentException.
        val targetAnalysisSize = PreferenceUtils.getCameraXTargetAnalysisSize(context)
        if (targetAnalysisSize != null) {
            builder1.setTargetResolution(targetAnalysisSize)
        } else {

            try {
                builder1.setTargetAspectRatio(AspectRatio.RATIO_4_3)
            } catch (e: IllegalArgumentException) {
                Log.e("Torvenor", "camera setTargetAspectRatio ${e.message}")
                builder1.setTargetAspectRatio(AspectRatio.RATIO_16_9)
            }
        }
        analysisUseCase = builder1.build()

        needUpdateGraphicOverlayImageSourceInfo = true

        // The main executor runs analyze on the UI thread, which is the same thread that touches
        // graphicOverlay.
        analysisUseCase?.setAnalyzer(
            ContextCompat.getMainExecutor(context),
            object : ImageAnalysis.Analyzer {
                override fun analyze(imageProxy: ImageProxy) {
                    if (needUpdateGraphicOverlayImageSourceInfo) {
                        val isFrontcamera = cameraId == CameraSelector.LENS_FACING_FRONT
                        // Rotated frames report width and height swapped relative to the overlay
                        val rotationDegree = imageProxy.imageInfo.rotationDegrees
                        // For example, a 640x480 frame at rotation 90 gives the overlay 480x640,
                        // while at 0 or 180 it gives 640x480.
                        if (rotationDegree == 0 || rotationDegree == 180) {
                            graphicOverlay.setImageSourceInfo(
                                imageProxy.width, imageProxy.height, isFrontcamera
                            )
                        } else {
                            graphicOverlay.setImageSourceInfo(
                                imageProxy.height, imageProxy.width, isFrontcamera
                            )
                        }
                        needUpdateGraphicOverlayImageSourceInfo = false
                    }
                    try {
                        // In "NOT_REQUIRED" mode the frame is closed straight away, because
                        // CameraX delivers no further analysis frames until the current ImageProxy
                        // is closed.
                        if (detectiotypen!="NOT_REQUIRED"){
                            imageProcessor!!.processImageProxy(imageProxy, graphicOverlay)
                        } else {
                            imageProxy.close()
                        }

                    } catch (e: MlKitException) {
                        // Forwards ML Kit failures to the listener. cameraListener must be set, or
                        // the force-unwrap throws on the first error.
                        cameraListener!!.onCameraError(e.localizedMessage)
                    }
                }
            }
        )
        // Binding is delegated to the listener together with the capture and analysis use cases,
        // so the listener decides which lifecycle owns them.
        cameraListener!!.bindToLifecycleAnalysis(
            cameraProvider,
            cameraSelector!!,
            imageCapture!!,
            analysisUseCase!!
        )
    }

    /**
     * Builds the CameraSelector from cameraId and the Preview use case, then hands both to the
     * listener. It must run before bindAnalysisUseCase.
     */
    private fun bindPreviewUseCase() {

        val lensFacingInt = cameraId
        // A cameraId of -1 fails here with IllegalArgumentException before any use case is
        // touched.
        Preconditions.checkArgument(
            lensFacingInt != -1, "The specified lens facing is invalid."
        )
        // cameraSelector is assigned before the provider null check, so it is set even when no
        // provider was given.
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacingInt).build()

        if (cameraProvider == null) {
            return
        }
        previewUseCase?.let {
            cameraProvider.unbind(it)
        }


        previewUseCase = Preview.Builder().build()
        // previewView must have been set on the Builder, or this force-unwrap throws.
        previewUseCase!!.setSurfaceProvider(previewView!!.surfaceProvider)

        cameraListener!!.bindToLifecyclePreview(cameraProvider, cameraSelector!!, previewUseCase!!)

    }


    /**
     * The order is required: preview first creates cameraSelector, and analysis then uses it and
     * creates imageCapture.
     */
    fun startCamera() {
        bindPreviewUseCase()
        bindAnalysisUseCase()
    }


    /**
     * Stops only the current processor; the preview, analysis and capture use cases stay bound.
     */
    fun stopVisionProcessor() {
        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }
    }


    /**
     * A fresh temp file is created on every call, before checking that capture is available. If
     * creating it fails, outputDirectory is null and no capture starts.
     */
    fun takePhoto() {
        outputDirectory = getOutputMediaFile()
        val photoFile = outputDirectory ?: return
        // imageCapture exists only after bindAnalysisUseCase reaches its build step, so calling
        // this before startCamera returns without capturing.
        val imageCapture = imageCapture ?: return

        // Front camera captures are mirrored
        val metadata = ImageCapture.Metadata()
        metadata.isReversedHorizontal = cameraId == CameraSelector.LENS_FACING_FRONT
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Both callbacks run on the main thread, like the analyzer.
        imageCapture.takePicture(outputFileOptions,
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                // Capture failures are logged and forwarded; photoFile is left as created.
                override fun onError(exc: ImageCaptureException) {
                    Log.e("Torvenor", "Photo capture failed: ${exc.message}", exc)
                    cameraListener?.onCameraError(exc.message)

                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Restores this capture's file, because a later takePhoto call may have
                    // replaced outputDirectory before this callback ran.
                    outputDirectory = photoFile
                    val savedUri = output.savedUri
                    if (savedUri != null) {
                        // With a File-based output, savedUri points at photoFile, so saveBitmap
                        // decodes the file and rewrites it in place as JPEG at quality 100.
                        saveBitmap(savedUri)
                    } else {
                        Log.v("TAG", "onImageSaved: Failed to get image")
                    }
                    try {
                        val outputDirectory1 =
                            context.let { TorvenorCompressor(it) }.let { it.compressToFile(outputDirectory) }
                        outputDirectory =outputDirectory1
                    }catch (e : Exception){
                        Log.e("Image_error", "compression not done")
                    }
                    val uri = Uri.fromFile(outputDirectory)
                    // Only preview and analysis are unbound here; the capture use case stays
                    // bound.
                    cameraProvider?.unbind(previewUseCase, analysisUseCase)
                    cameraListener?.onImageCaptured(uri)

                }

                // The postview, capture-start and progress callbacks are left empty, so only the
                // saved and error results have any effect.
                override fun onPostviewBitmapAvailable(bitmap: Bitmap) {
                }

                override fun onCaptureStarted() {}

                override fun onCaptureProcessProgressed(progress: Int) = Unit
            }
        )
    }

    /**
     * Uses MediaStore.getBitmap below API 28 and ImageDecoder from API 28 on.
     */
    private fun getBitmapFromUri(selectedPhotoUri: Uri): Bitmap {
        if (Build.VERSION.SDK_INT < 28) {
            return MediaStore.Images.Media.getBitmap(context.contentResolver, selectedPhotoUri)
        } else {
            val source = ImageDecoder.createSource(context.contentResolver, selectedPhotoUri)
            return ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                decoder.isMutableRequired = true
            }
        }
    }

    /**
     * Produces a name of the form JPEG_yyyyMMdd_HHmmss_<random>.JPEG under cacheDir/torvenor.
     * createTempFile adds the random part, so two captures in the same second do not collide.
     * Returns null on IOException.
     */
    private fun getOutputMediaFile(): File? {
        try {
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val fileName = "JPEG_" + timeStamp + "_"
            val docDir = "torvenor"
            val mediaStorageDir =
                File(context.cacheDir.path + File.separator + docDir)
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir()
            }
            return File.createTempFile(fileName, ".JPEG", mediaStorageDir)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Decodes the image before opening the output stream. Opening the stream truncates
     * outputDirectory, which here is the same file being read, so reversing the order would decode
     * an empty file. IOExceptions are only printed, and the caller is not told whether the rewrite
     * happened.
     */
    fun saveBitmap(selectedPhotoUri: Uri) {
        var fileOutputStream: FileOutputStream? = null
        try {
            val decodedImage: Bitmap? = getBitmapFromUri(selectedPhotoUri)
            fileOutputStream = FileOutputStream(outputDirectory)
            if (decodedImage != null) {
                // Quality 100 keeps re-encoding loss to a minimum; size reduction is left to the
                // compressor step in onImageSaved.
                decodedImage.compress(
                    Bitmap.CompressFormat.JPEG, 100, fileOutputStream
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // The stream is closed in finally, so the file handle is released even when
                // decoding or compressing throws.
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()

            }
        }
    }


    /**
     * Every field is nullable and defaults to null. Only some fields have setters, and build()
     * fails unless context, cameraId and graphicOverlay are set.
     */
    class Builder(
        private var context: Context? = null,
        private var detectiotypen: String? = null,
        private var cameraId: Int? = null,
        private var graphicOverlay: GraphicOverlay? = null,
        private var previewView: PreviewView? = null,
        private var landmark: Int? = null,
        private var contourMode: Int? = null,
        private var classificationMode: Int? = null,
        private var performanceMode: Int? = null,
        private var cameraProvider: ProcessCameraProvider? = null,
        private var mActivity: AppCompatActivity? = null,
        private var cameraListener: CameraListener? = null,
        private var isCameraLivePort: Boolean? = null,
    ) {

        fun setOverlay(graphicOverlay: GraphicOverlay): Builder {
            this.graphicOverlay = graphicOverlay
            return this
        }

        fun setPreview(previewView: PreviewView): Builder {
            this.previewView = previewView
            return this
        }


        fun setDetectionType(detectiotypen: String): Builder {
            this.detectiotypen = detectiotypen
            return this
        }


        fun setCameraProvider(cameraProvider: ProcessCameraProvider): Builder {
            this.cameraProvider = cameraProvider
            return this
        }


        fun setCameraId(cameraId: Int): Builder {
            this.cameraId = cameraId
            return this
        }


        fun setClassificationMode(classificationMode: Int): Builder {
            this.classificationMode = classificationMode
            return this
        }


        /**
         * The apply-based setters behave like the explicit ones above: each one returns this so
         * calls can be chained.
         */
        fun setCameraLivePort(isCameraLivePort: Boolean) = apply { this.isCameraLivePort = isCameraLivePort }

        fun setCameraListener(cameraListener: CameraListener) = apply { this.cameraListener = cameraListener }

        fun withContext(context: Context): Builder = apply { this.context = context }

        fun getContext() = context

        fun getDetectiotypen() = detectiotypen

        fun getCameraId() = cameraId

        fun getGraphicOverlay() = graphicOverlay

        fun getPreviewView() = previewView

        fun getLandmark() = landmark

        fun getContourMode() = contourMode

        fun getClassificationMode() = classificationMode

        fun getPerformanceMode() = performanceMode

        fun getCameraProvider() = cameraProvider

        fun getMActivity() = mActivity

        fun getCameraListener() = cameraListener

        fun isCameraLivePort() = isCameraLivePort

        /**
         * Two Builders are equal only when all thirteen fields are equal, with null matching null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Builder) return false

            if (context != other.context) return false
            if (detectiotypen != other.detectiotypen) return false
            if (cameraId != other.cameraId) return false
            if (graphicOverlay != other.graphicOverlay) return false
            if (previewView != other.previewView) return false
            if (landmark != other.landmark) return false
            if (contourMode != other.contourMode) return false
            if (classificationMode != other.classificationMode) return false
            if (performanceMode != other.performanceMode) return false
            if (cameraProvider != other.cameraProvider) return false
            if (mActivity != other.mActivity) return false
            if (cameraListener != other.cameraListener) return false
            if (isCameraLivePort != other.isCameraLivePort) return false

            return true
        }

        /**
         * Each field is folded in as result = 31 * result + hash, with null counted as 0. For
         * example, a Builder whose fields are all null hashes to 0.
         */
        override fun hashCode(): Int {
            var result = context?.hashCode() ?: 0
            result = 31 * result + (detectiotypen?.hashCode() ?: 0)
            result = 31 * result + (cameraId?.hashCode() ?: 0)
            result = 31 * result + (graphicOverlay?.hashCode() ?: 0)
            result = 31 * result + (previewView?.hashCode() ?: 0)
            result = 31 * result + (landmark?.hashCode() ?: 0)
            result = 31 * result + (contourMode?.hashCode() ?: 0)
            result = 31 * result + (classificationMode?.hashCode() ?: 0)
            result = 31 * result + (performanceMode?.hashCode() ?: 0)
            result = 31 * result + (cameraProvider?.hashCode() ?: 0)
            result = 31 * result + (mActivity?.hashCode() ?: 0)
            result = 31 * result + (cameraListener?.hashCode() ?: 0)
            result = 31 * result + (isCameraLivePort?.hashCode() ?: 0)
            return result
        }

        /**
         * Lists every field, including the context and listener objects, by their own toString
         * output.
         */
        override fun toString(): String {
            return "Builder(context=$context, detectiotypen=$detectiotypen, cameraId=$cameraId, graphicOverlay=$graphicOverlay, previewView=$previewView, landmark=$landmark, contourMode=$contourMode, classificationMode=$classificationMode, performanceMode=$performanceMode, cameraProvider=$cameraProvider, mActivity=$mActivity, cameraListener=$cameraListener, isCameraLivePort=$isCameraLivePort)"
        }


        /**
         * Each call creates a new helper, which also rewrites the live-viewport preference in its
         * init block.
         */
        fun build() = TorvenorCameraXHelper(this)
    }

    companion object
}
