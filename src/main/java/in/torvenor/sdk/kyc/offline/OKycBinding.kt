@file:JvmName("OKycBindingKt")

package `in`.torvenor.sdk.kyc.offline

import android.graphics.Bitmap
import android.widget.ImageView
import com.google.android.material.textfield.TextInputLayout

/** The offline eKYC layouts' binding adapters: a field's error text and the captcha image. */
fun setErrorMessage(view: TextInputLayout, message: String?) {
    view.error = message
}

fun loadImage(view: ImageView, bitmap: Bitmap?) {
    view.setImageBitmap(bitmap)
}
