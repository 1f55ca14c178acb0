/*
 * Drives the crop activity under Robolectric with native graphics, so real bitmaps are encoded,
 * decoded and measured. Each test writes a 400 x 300 two-colour JPEG to the host's cache and
 * starts the crop through CropImageBuilder with a launcher that forwards to the host's
 * startActivityForResult. It then copies the started intent through a Parcel and creates the
 * activity from that copy. Clicks, menu items or touch events follow, and croppedImage checks the
 * finish with RESULT_OK and decodes the file named by the returned CropResult. Other tests cover
 * back, the permission-then-picker path when no source is given, the camera output URI and a
 * source that cannot be read.
 */
package com.torvenor.digioimageprocess.cropper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.provider.MediaStore
import android.view.MotionEvent
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.torvenor.digioimageprocess.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The crop activity as the camera modules start it: crop, rotate, flip, back, and the source picker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropImageActivityTest {

    /**
     * A plain AppCompatActivity, created, started and resumed by setup(), plays the caller: it
     * owns the cache directory for source files and is the activity whose shadow records the
     * started crop intent.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** A 400 x 300 JPEG, red on its left half and blue on its right. */
    private fun fourByThreeImage(): Uri {
        // ARGB_8888 keeps full colour per pixel so that, after JPEG at quality 100, each half
        // stays close enough to pure red or pure blue for the loose colour thresholds in the flip
        // and drag tests.
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        // Columns 200 to 399 turn blue, so every x below 200 is red; a horizontal flip puts each
        // colour on the other side.
        for (x in 200 until 400) for (y in 0 until 300) bitmap.setPixel(x, y, Color.BLUE)
        // Every call writes the same file name, so an earlier URI reads the latest write; the
        // content is identical each time, so this does not matter here.
        val file = File(host.cacheDir, "source.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Starts the crop as the camera modules do, through the caller's launcher, and opens the activity as the system would. */
    private fun startCrop(source: Uri?, setOptions: CropImageOptions.() -> Unit = {}): TorvenorCropImageActivity {
        // Only launch is overridden; request code 7 is what the host's shadow records with the
        // intent, and no test reads it back.
        val launcher = object : ActivityResultLauncher<Intent>() {
            override fun launch(input: Intent) = host.startActivityForResult(input, 7)
        }
        // setOptions runs against the builder's options object before start builds the intent, so
        // each test's option changes travel inside that intent.
        CropImageBuilder(source).apply { options.setOptions() }.start(launcher, host)
        // nextStartedActivityForResult takes the intent from the host's shadow queue; the assert
        // confirms the builder targeted the crop activity and not another component.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(TorvenorCropImageActivity::class.java.name, started.intent.component!!.className)
        // The activity is built from the parcelled copy, not the original, so an extra that does
        // not survive writeToParcel and createFromParcel fails here.
        val activity = Robolectric.buildActivity(TorvenorCropImageActivity::class.java, parcelled(started.intent)).setup().get()
        // Idling the main looper runs whatever the activity posted to the main thread during
        // setup, so views and any early result are settled before the test acts.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The intent as another process reads it, through the Parcelables' creators. */
    private fun parcelled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        // Rewinding to position 0 is required because createFromParcel reads from the current data
        // position, which is at the end after writing.
        parcel.setDataPosition(0)
        // The extras class loader must know CropResult, or reading that parcelable extra from the
        // rebuilt intent cannot resolve the class; the parcel is recycled once the copy exists.
        return Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(CropResult::class.java.classLoader) }
            .also { parcel.recycle() }
    }

    /**
     * Shared end check for the cropping tests: it fails unless the activity is finishing with
     * RESULT_OK, then reads the result through a Parcel as the caller's process would.
     */
    private fun croppedImage(activity: Activity): Bitmap {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = parcelled(shadowOf(activity).resultIntent).getParcelableExtra<CropResult>("CROP_IMAGE_EXTRA_RESULT")!!
        // The result URI is decoded as a file path, so this expects a file-backed URI from the
        // crop.
        return BitmapFactory.decodeFile(result.uri!!.path)
    }

    @Test
    fun aFourByThreeImageCroppedWithAFixedOneToOneRatioComesBackSquare() {
        // With fixAspectRatio on, the test expects a 1:1 window; on a 400 x 300 image the largest
        // square is 300 x 300, which the asserts check.
        val activity = startCrop(fourByThreeImage()) { fixAspectRatio = true }

        activity.findViewById<Button>(R.id.torvenor_btn_crop)!!.performClick()

        val cropped = croppedImage(activity)
        assertEquals(300, cropped.width)
        assertEquals(300, cropped.height)
    }

    @Test
    fun rotatingByNinetyTurnsWidthIntoHeight() {
        val activity = startCrop(fourByThreeImage())

        // Rotating right by 90 degrees swaps the axes, so the full 400 x 300 image comes back 300
        // wide and 400 high.
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_rotate_right)
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_crop)

        val cropped = croppedImage(activity)
        assertEquals(300, cropped.width)
        assertEquals(400, cropped.height)
    }

    @Test
    fun draggingACornerKeepsTheFixedRatioAndDraggingInsideMovesTheWindow() {
        val activity = startCrop(fourByThreeImage()) { fixAspectRatio = true }
        val view = activity.findViewById<CropImageView>(R.id.cropImageView)!!
        // The image is fitted inside the view, so scale is the smaller of the two fit factors and
        // left or top is the margin on the padded axis; in an 800 x 800 view, scale = min(2, 2.67)
        // = 2, left = 0 and top = (800 - 600) / 2 = 100, so image point (x, y) maps to screen
        // (left + x * scale, top + y * scale).
        val scale = minOf(view.width / 400f, view.height / 300f)
        val left = (view.width - 400 * scale) / 2
        val top = (view.height - 300 * scale) / 2
        fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float) {
            // Each drag is a down at the start, one move to the target and an up there, all with
            // event time 0.
            for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, fromX, fromY),
                    Triple(MotionEvent.ACTION_MOVE, toX, toY), Triple(MotionEvent.ACTION_UP, toX, toY))) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + x * scale, top + y * scale, 0))
            }
        }

        // The centred square spans x 50..350 and y 0..300; pulling its corner in by 100 and 150
        // while keeping 1:1 shrinks it to about 200 x 200.
        drag(350f, 300f, 250f, 150f) // the bottom right corner of the centred 300 x 300 window, up and left
        // Grabbing inside at (100, 100) and moving 100 left slides the roughly 200-wide window
        // from x 50 to the image's left edge, so it covers about x 0..200, all red.
        drag(100f, 100f, 0f, 100f) // inside the window, to the left edge of the image

        val cropped = croppedImage(activity.also { shadowOf(it).clickMenuItem(R.id.crop_image_menu_crop) })
        assertEquals(cropped.width, cropped.height)
        // A range instead of exactly 200 allows for rounding in the touch-to-image mapping and in
        // the crop.
        assertTrue(cropped.width in 195..205)
        // Five pixels in from the right edge sits just left of source x 200, where red ends; it is
        // red only if the window was pushed fully left.
        assertTrue(Color.red(cropped.getPixel(cropped.width - 5, 100)) > 200) // all of it now on the red half
    }

    @Test
    fun flippingHorizontallyMirrorsTheImage() {
        val activity = startCrop(fourByThreeImage())

        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_flip_horizontally)
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_crop)

        val cropped = croppedImage(activity)
        // A mirror maps column x to 399 - x, so column 10 holds what was column 389 (blue) and
        // column 390 what was column 9 (red).
        assertTrue(Color.blue(cropped.getPixel(10, 150)) > 200 && Color.red(cropped.getPixel(10, 150)) < 60)
        assertTrue(Color.red(cropped.getPixel(390, 150)) > 200 && Color.blue(cropped.getPixel(390, 150)) < 60)
    }

    @Test
    fun backGives205() {
        val activity = startCrop(fourByThreeImage())

        // Back ends the activity with result code 205, not RESULT_CANCELED, and the test pins that
        // value.
        activity.onBackPressed()

        assertTrue(activity.isFinishing)
        assertEquals(205, shadowOf(activity).resultCode)
    }

    @Test
    fun withNoSourceTheCameraPermissionIsAskedThenThePickerGivesTheImage() {
        // With a null source and CAMERA not granted (Robolectric grants nothing by default), the
        // activity requests CAMERA alone with request code 2011.
        val activity = startCrop(null)
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertEquals(2011, shadowOf(activity).lastRequestedPermission.requestCode)

        // Even a denied answer moves on to the picker, started for result with code 200 as an
        // ACTION_CHOOSER intent.
        activity.onRequestPermissionsResult(2011, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(200, picker.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)

        // The picked image arrives as the result intent's data; idling lets the activity load it
        // before the crop item is clicked.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(fourByThreeImage()))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_crop)

        assertEquals(400, croppedImage(activity).width)
    }

    @Test
    fun theCameraOptionGetsAUriThatTheCameraAppMayWriteAndItsPhotoIsCropped() {
        // With CAMERA granted first, no permission is requested and the picker starts directly.
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)
        val activity = startCrop(null)
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The chooser's only initial intent is the camera capture; its EXTRA_OUTPUT must be a
        // content URI with write permission granted so the camera app may write there.
        val camera = picker.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", output.scheme)
        assertTrue(camera.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)

        // The camera app writes its photo there and answers without data.
        host.contentResolver.openOutputStream(output)!!.use { it.write(File(fourByThreeImage().path!!).readBytes()) }
        // A null result intent means the activity must read the photo from the output URI it
        // created.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_crop)

        assertEquals(400, croppedImage(activity).width)
    }

    @Test
    fun anImageThatCannotBeReadCancels() {
        // The file is never written, so the load fails and the activity finishes with
        // RESULT_CANCELED during setup, before any click.
        val activity = startCrop(Uri.fromFile(File(host.cacheDir, "missing.jpg")))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
