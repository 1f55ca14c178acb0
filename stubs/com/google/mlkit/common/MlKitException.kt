// Stand-in for ML Kit common (AAR): MlKitException with its codes.
package com.google.mlkit.common

class MlKitException(message: String, val errorCode: Int) : Exception(message) {
    companion object {
        const val INVALID_ARGUMENT = 3
        const val UNAVAILABLE = 14
    }
}
