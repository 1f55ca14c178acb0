// Stand-in for ML Kit face detection (AAR): FaceDetectorOptions and its Builder.
package com.google.mlkit.vision.face

class FaceDetectorOptions private constructor(
    val classificationMode: Int,
    val minFaceSize: Float,
    val isTrackingEnabled: Boolean,
) {
    class Builder {
        private var classificationMode = CLASSIFICATION_MODE_NONE
        private var minFaceSize = 0.1f
        private var tracking = false

        /**
         * These three setters ignore their argument in this stub, while ML Kit's builder keeps
         * each mode for the detector.
         */
        fun setPerformanceMode(mode: Int) = this

        fun setLandmarkMode(mode: Int) = this

        fun setContourMode(mode: Int) = this

        fun setClassificationMode(mode: Int) = apply { classificationMode = mode }

        fun setMinFaceSize(size: Float) = apply { minFaceSize = size }

        fun enableTracking() = apply { tracking = true }

        fun build() = FaceDetectorOptions(classificationMode, minFaceSize, tracking)
    }

    companion object {
        const val LANDMARK_MODE_NONE = 1
        const val LANDMARK_MODE_ALL = 2
        const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
        const val PERFORMANCE_MODE_FAST = 1
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val CONTOUR_MODE_NONE = 1
        const val CONTOUR_MODE_ALL = 2
    }
}
