package `in`.torvenor.sdk.kyc.cropper

/** The cropper's view settings that the SDK's camera screen names: the crop window's guidelines. */
class CropImageView {
    enum class Guidelines { OFF, ON_TOUCH, ON }
}
