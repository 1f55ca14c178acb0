// Stand-in for ML Kit face detection (AAR): com.google.mlkit.vision.face.Face, a face found in an
// image: its box, head angles and classification probabilities (null when not classified).
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face(
    val boundingBox: Rect = Rect(),
    val headEulerAngleX: Float = 0f,
    val headEulerAngleY: Float = 0f,
    val headEulerAngleZ: Float = 0f,
    val smilingProbability: Float? = null,
    val leftEyeOpenProbability: Float? = null,
    val rightEyeOpenProbability: Float? = null,
    val trackingId: Int? = null,
)
