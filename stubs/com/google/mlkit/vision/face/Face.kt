// Stand-in for ML Kit face detection (AAR): com.google.mlkit.vision.face.Face, a face found in an
// image; the tree built so far only hands faces on.
package com.google.mlkit.vision.face

class Face
