package `in`.torvenor.sdk.kyc.offline

import android.content.Context
import androidx.camera.core.d
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.GZIPOutputStream

/** The offline eKYC's helpers: the Aadhaar number check and the gzipped eKYC file. */
object TorvenorUtil {

    /** 12 digits whose last is their Verhoeff check digit (the check that the eSign screens share). */
    @JvmStatic
    fun isValidAadhaar(aadhaar: String?): Boolean =
        aadhaar != null && aadhaar.matches(Regex("\\d{12}")) && d.b(aadhaar)

    /** A new, empty file in the cache folder for the downloaded eKYC file. */
    @JvmStatic
    fun createZipFile(context: Context?): File =
        File.createTempFile("offline_ekyc_", ".gz", context!!.cacheDir)

    /** Writes the stream gzip-compressed into the file. */
    @JvmStatic
    fun createGZip(stream: InputStream, file: File) {
        GZIPOutputStream(FileOutputStream(file)).use { stream.copyTo(it) }
    }
}
