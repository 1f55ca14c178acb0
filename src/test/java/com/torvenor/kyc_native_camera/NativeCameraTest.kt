/*
 * Drives the native camera module as the registry's KYC_NATIVE intent starts it, playing each
 * outside screen: the permission activity, a camera app writing to its FileProvider URI, the crop
 * activity and the file picker. The acceptType and captureEnabled extras choose the path. With
 * capture on, the permission screen comes first, then an image or video capture intent; with
 * capture off, a chooser dialog comes first. Results go back through receiveResult with the intent
 * that was started, so each step takes the next started-for-result intent in order. Graphics run
 * in NATIVE mode, so decoded bitmaps hold real pixels whose size and colour can be checked.
 */
package com.torvenor.kyc_native_camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.torvenor.digioimageprocess.cropper.TorvenorCropImageActivity
import com.torvenor.kyc_native_camera.ui.NativeCameraVideoFragment
import com.torvenor.torvenor_permissions.PermissionsActivity
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The native camera module as the gateway starts it through the registry (KYC_NATIVE), with the camera app, picker and permission screen played. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NativeCameraTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The module's activity, from the intent that the registered KYC_NATIVE module gives, with the chooser's extras. */
    private fun startModule(acceptType: String, captureEnabled: Boolean): Activity {
        // The host is only the context passed to getModuleIntent; the module itself is built
        // separately from the returned intent.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val intent = AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(ModuleType.KYC_NATIVE)!!.getModuleIntent(host)!!
            .putExtra("acceptType", arrayOf(acceptType)).putExtra("captureEnabled", captureEnabled)
        return Robolectric.buildActivity(NativeCameraActivity::class.java, intent).setup().get()
    }

    /** Runs the permission screen that the module started, the user answering [grant], and hands its result back. */
    private fun answerPermissions(module: Activity, grant: Boolean) {
        val request = shadowOf(module).nextStartedActivityForResult
        assertEquals(PermissionsActivity::class.java.name, request.intent.component!!.className)
        // The grant or denial is set on the application before the screen starts, so its
        // permission check sees the chosen state.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) else shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(PermissionsActivity::class.java, request.intent).setup().get()
        // On denial, the screen's permission callback is called directly with request code 101 and
        // a denied CAMERA; on grant, the screen must finish without it.
        if (!grant) screen.onRequestPermissionsResult(101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(screen.isFinishing)
        // Hands the screen's own result code and data back to the module, whatever they are.
        shadowOf(module).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** A 400 x 200 JPEG, red on its left half and blue on its right, whose EXIF tag says to turn it 90 degrees clockwise. */
    private fun sidewaysPhoto(): ByteArray {
        // Columns 0..199 stay red and columns 200..399 become blue.
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        for (x in 200 until 400) for (y in 0 until 200) bitmap.setPixel(x, y, Color.BLUE)
        val file = File(app.cacheDir, "camera-app.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // Only the EXIF tag says to rotate; the pixels stay landscape, so an upright result shows
        // that the module applied the tag.
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        // The bytes are read back after saveAttributes, so the tag is part of what the camera app
        // writes.
        return file.readBytes()
    }

    @Test
    fun aTakenImageComesBackAsMediaFileUriUprightCroppedToFourByTwoAndAHalfAndCompressed() {
        val module = startModule("image/*", captureEnabled = true)
        answerPermissions(module, grant = true)

        // The camera app writes its photo to the FileProvider URI that it was given.
        val capture = shadowOf(module).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The authority is the app package plus ".fileprovider", so the write through the content
        // resolver lands in the file the module handed out.
        assertEquals("${app.packageName}.fileprovider", output.authority)
        app.contentResolver.openOutputStream(output)!!.use { it.write(sidewaysPhoto()) }
        // The camera app returns no data intent, so the module has to read the photo from the file
        // it supplied.
        shadowOf(module).receiveResult(capture.intent, Activity.RESULT_OK, null)

        // The crop screen, cropped as it opens.
        val crop = shadowOf(module).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(TorvenorCropImageActivity::class.java, crop.intent).setup().get()
        // Lets the crop view load the image before the crop button is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        cropper.findViewById<Button>(com.torvenor.digioimageprocess.R.id.torvenor_btn_crop)!!.performClick()
        shadowOf(module).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)

        assertTrue(module.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(module).resultCode)
        val result = shadowOf(module).resultIntent
        assertEquals("KYC_NATIVE", result.getStringExtra("module"))
        val image = File(result.getParcelableExtra<Uri>("mediaFileUri")!!.path!!)
        // The final image is written to the "compressed" folder in the cache.
        assertEquals(File(app.cacheDir, "compressed"), image.parentFile)
        val bitmap = BitmapFactory.decodeFile(image.path)
        // Upright it is 200 x 400, red above blue; the 4 : 2.5 window across its middle is 200 x 125.
        assertEquals(200, bitmap.width)
        assertEquals(125, bitmap.height)
        // Turned clockwise, the red left half becomes the top 200 rows of 400. The centred 125-row
        // window covers rows 137..261, so (100, 5) is row 142, red, and (100, 120) is row 257,
        // blue.
        assertTrue(Color.red(bitmap.getPixel(100, 5)) > 200 && Color.blue(bitmap.getPixel(100, 5)) < 60)
        assertTrue(Color.blue(bitmap.getPixel(100, 120)) > 200 && Color.red(bitmap.getPixel(100, 120)) < 60)
    }

    @Test
    fun afterARetakeTheNewPhotoShowsTheUseAndRetakeButtonsAgain() {
        val module = startModule("image/*", captureEnabled = true)
        answerPermissions(module, grant = true)
        // The camera app fills the file that it was given.
        fun takePhoto() = shadowOf(module).nextStartedActivityForResult.let { capture ->
            app.contentResolver.openOutputStream(capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(sidewaysPhoto()) }
            shadowOf(module).receiveResult(capture.intent, Activity.RESULT_OK, null)
        }
        // Each takePhoto call takes the next capture request, so the second call answers the
        // request made after the retake.
        takePhoto()
        // The crop screen opens on the first photo, and the user backs out of it (205) to the preview.
        val crop = shadowOf(module).nextStartedActivityForResult
        shadowOf(module).receiveResult(crop.intent, 205, null)

        // Retake goes through the permission screen again before a new capture request, so
        // answerPermissions runs before the next takePhoto.
        module.findViewById<Button>(R.id.retake_image)!!.performClick()
        answerPermissions(module, grant = true)
        takePhoto()

        // Both buttons are visible after the second photo, even though the first photo's crop was
        // backed out of.
        assertEquals(View.VISIBLE, module.findViewById<Button>(R.id.use_this_image)!!.visibility)
        assertEquals(View.VISIBLE, module.findViewById<Button>(R.id.retake_image)!!.visibility)
    }

    @Test
    fun aDeniedCameraPermissionEndsWithThePermissionsRequiredCode() {
        val module = startModule("image/*", captureEnabled = true)
        // Only CAMERA is denied; the module finishes with 1008 and puts the permissions map as a
        // string in the bundle.
        answerPermissions(module, grant = false)

        assertTrue(module.isFinishing)
        assertEquals(1008, shadowOf(module).resultCode)
        val bundle = shadowOf(module).resultIntent.getBundleExtra("bundle")!!
        assertEquals(1008, bundle.getInt("error_code"))
        assertEquals("Permissions required to proceed", bundle.getString("message"))
        assertEquals("{android.permission.CAMERA=false}", bundle.getString("permissions"))
    }

    @Test
    fun aTakenVideoIsPreviewedWithItsTimeAndSubmittedAsMediaFileUri() {
        val module = startModule("video/*", captureEnabled = true) as NativeCameraActivity
        answerPermissions(module, grant = true)
        val capture = shadowOf(module).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.action)
        // The file's 16 bytes are never decoded; the preview's player is driven only through its
        // shadow.
        val video = Uri.fromFile(File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) })
        shadowOf(module).receiveResult(capture.intent, Activity.RESULT_OK, Intent().setData(video))

        // The preview screen: once the video is prepared, the time follows it every second.
        val preview = module.supportFragmentManager.fragmentList.single() as NativeCameraVideoFragment
        val player = shadowOf(preview.videoView)
        // The prepared callback is fired by hand with a new MediaPlayer, since the shadowed
        // VideoView prepares nothing itself.
        player.onPreparedListener.onPrepared(android.media.MediaPlayer())
        preview.imagePlay.performClick()
        assertTrue(preview.videoView.isPlaying)
        // 61 000 ms is 61 s, shown as 01:01 once a second of looper time lets the timed update
        // run.
        preview.videoView.seekTo(61_000)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals("01:01", preview.currentTimeText.text.toString())

        preview.submitVideo.performClick()
        assertTrue(module.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(module).resultCode)
        assertEquals(video, shadowOf(module).resultIntent.getParcelableExtra<Uri>("mediaFileUri"))
        assertEquals("KYC_NATIVE", shadowOf(module).resultIntent.getStringExtra("module"))
    }

    @Test
    fun withoutCaptureTheStorageOrCameraChoiceComesFirstAndStorageOpensThePickerForImages() {
        // image/png with capture off shows the chooser dialog first: titled "Choose a file from",
        // with Camera on the negative button and the picker on the positive one.
        val module = startModule("image/png", captureEnabled = false)

        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Choose a file from", shadowOf(dialog).title)
        assertEquals("Camera", dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).text)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val picker = shadowOf(module).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
    }

    @Test
    fun aLargePickedImageComesBackScaledDownToAtMost1280PixelsWide() {
        val module = startModule("image/png", captureEnabled = false)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The picker gives a 2000 x 1250 photo, which the 4 : 2.5 crop keeps whole.
        val photo = File(app.cacheDir, "gallery.jpg")
        // 2000 x 1250 is exactly 4 : 2.5, since 2000 x 2.5 / 4 = 1250, so the crop window covers
        // the whole photo.
        photo.outputStream().use { Bitmap.createBitmap(2000, 1250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(module).receiveResult(shadowOf(module).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(module).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(TorvenorCropImageActivity::class.java, crop.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        cropper.findViewById<Button>(com.torvenor.digioimageprocess.R.id.torvenor_btn_crop)!!.performClick()
        shadowOf(module).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)

        assertEquals(Activity.RESULT_OK, shadowOf(module).resultCode)
        val image = BitmapFactory.decodeFile(shadowOf(module).resultIntent.getParcelableExtra<Uri>("mediaFileUri")!!.path)
        // The result is 1000 x 625, half of each side with the ratio kept, not the exact 1280-wide
        // size of 1280 x 800.
        assertEquals(1000, image.width)
        assertEquals(625, image.height)
    }
}
