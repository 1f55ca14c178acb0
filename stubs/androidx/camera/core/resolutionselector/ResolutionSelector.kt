// Stand-in for CameraX core (AAR): ResolutionSelector and ResolutionStrategy; the stand-in camera's
// frames keep their own size, so these are only kept.
package androidx.camera.core.resolutionselector

import android.util.Size

class ResolutionStrategy(val boundSize: Size?, val fallbackRule: Int) {
    companion object {
        const val FALLBACK_RULE_NONE = 0
        const val FALLBACK_RULE_CLOSEST_LOWER = 4
    }
}

class ResolutionSelector private constructor(val resolutionStrategy: ResolutionStrategy?) {
    class Builder {
        private var resolutionStrategy: ResolutionStrategy? = null
        fun setResolutionStrategy(resolutionStrategy: ResolutionStrategy) = apply { this.resolutionStrategy = resolutionStrategy }
        fun build() = ResolutionSelector(resolutionStrategy)
    }
}
