/*
 * Collects camera and face detection settings in mutable fields and turns them into a
 * CameraHelper. build() copies the callback, activity, lens, overlay and preview onto a new helper
 * with its own single-thread executor. It saves the live viewport flag to the default shared
 * preferences when that flag is set. build() does not read detectionType, landmark, contourMode,
 * classificationMode or performanceMode; those fields only take part in equals, hashCode and
 * toString.
 */
package com.torvenor.kyc_ml.mlkit

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView

import com.torvenor.kyc_ml.R
import com.torvenor.kyc_ml.visionProcessor.utils.TorvenorGraphicOverlay
import com.google.mlkit.vision.face.Face

import java.util.concurrent.Executors

class FaceDetectorBuilder {
    var detectionType: String? = null
    var cameraId: Int? = null
    var graphicOverlay: TorvenorGraphicOverlay? = null
    var previewView: PreviewView? = null
    var landmark: Int? = null
    var contourMode: Int? = null
    var classificationMode: Int? = null
    var performanceMode: Int? = null
    var activity: AppCompatActivity? = null
    var isCameraLivePort: Boolean? = null
    var onFaceDetected: ((List<Face>) -> Unit)? = null

    fun build(): CameraHelper {
        val cameraHelper = CameraHelper()
        // Each build creates a new single-thread executor, so helpers from separate builds never
        // share one.
        cameraHelper.executor = Executors.newSingleThreadExecutor()
        cameraHelper.faceCropCallback = onFaceDetected
        cameraHelper.activity = activity
        // cameraId, graphicOverlay and activity must be set before build(); if any of them is
        // null, its !! throws NullPointerException.
        cameraHelper.lensFacing = cameraId!!
        cameraHelper.graphicOverlay = graphicOverlay!!
        cameraHelper.previewView = previewView
        val application = activity!!.applicationContext
        // The local copy lets the null check smart-cast the mutable property to Boolean.
        val isCameraLivePort = isCameraLivePort
        // Stores the live viewport preference in the shared preferences
        if (isCameraLivePort != null) {
            // apply() writes the edit in the background; a null isCameraLivePort leaves any
            // earlier stored value unchanged.
            android.preference.PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean(
                    application.getString(R.string.pref_key_camera_live_viewport),
                    isCameraLivePort
                )
                .apply()
        }

        return cameraHelper
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so an instance of a subclass never equals a plain
        // FaceDetectorBuilder.
        if (other == null || this::class.javaObjectType != other::class.javaObjectType) return false

        other as FaceDetectorBuilder

        if (detectionType != other.detectionType) return false
        if (cameraId != other.cameraId) return false
        if (graphicOverlay != other.graphicOverlay) return false
        if (previewView != other.previewView) return false
        if (landmark != other.landmark) return false
        if (contourMode != other.contourMode) return false
        if (classificationMode != other.classificationMode) return false
        if (performanceMode != other.performanceMode) return false
        if (activity != other.activity) return false
        if (isCameraLivePort != other.isCameraLivePort) return false
        // An ordinary lambda has no equals of its own, so two builders holding separately created
        // lambdas are unequal.
        if (onFaceDetected != other.onFaceDetected) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields that equals compares with multiplier 31, counting null as 0, so
        // equal builders get equal hashes.
        var result = detectionType?.hashCode() ?: 0
        result = 31 * result + (cameraId?.hashCode() ?: 0)
        result = 31 * result + (graphicOverlay?.hashCode() ?: 0)
        result = 31 * result + (previewView?.hashCode() ?: 0)
        result = 31 * result + (landmark?.hashCode() ?: 0)
        result = 31 * result + (contourMode?.hashCode() ?: 0)
        result = 31 * result + (classificationMode?.hashCode() ?: 0)
        result = 31 * result + (performanceMode?.hashCode() ?: 0)
        result = 31 * result + (activity?.hashCode() ?: 0)
        result = 31 * result + (isCameraLivePort?.hashCode() ?: 0)
        result = 31 * result + (onFaceDetected?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Builder(detectiotypen=" + this.detectionType + ", cameraId=" + this.cameraId + ", torvenorGraphicOverlay=" + this.graphicOverlay + ", previewView=" + this.previewView + ", landmark=" + this.landmark + ", contourMode=" + this.contourMode + ", classificationMode=" + this.classificationMode + ", performanceMode=" + this.performanceMode + ", mActivity=" + this.activity + ", isCameraLivePort=" + this.isCameraLivePort + ", onFaceDetected=" + this.onFaceDetected + ")"
    }
}
