/*
 * This loads the feature configuration from a raw resource chosen by PLATFORM and copies it to
 * features.json in the app-private "dex" directory. It then parses that file with Gson and keeps
 * the result in featureConfig. The config's channel trust value is compared with the first entry
 * e.b returns for the package. On a mismatch, a new ScanManager is installed on
 * AppSyrovioInteractor and filled with threats built from rule 17. FeatureLoadCoroutine then runs
 * in GlobalScope with this instance, sharing its context and loaded config.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.Application
import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class FeaturesInitializer(context: Context, mode: Int) {
    /**
     * This is assigned exactly once, in init, and the mode decides which context it holds.
     */
    val context: Context

    /** The feature config of the last [loadFeatures], for the rule steps of FeatureLoadCoroutine. */
    var featureConfig: FeatureConfig? = null

    // Mode 1 keeps the application context, mode 2 the given one; any other mode also registers the application
    init {
        when (mode) {
            1 -> this.context = context.applicationContext
            2 -> this.context = context
            else -> {
                this.context = context
                // Modes other than 1 and 2 need an Application context, because this cast throws
                // ClassCastException for any other context.
                val application = context as Application
                androidx.datastore.preferences.b.N(application)
            }
        }
    }

    @Throws(IOException::class)
    fun loadFeatures() {
        // This is 0 when alert_layout is absent, and it is used only to build the ScanManager
        // after a mismatch.
        val id = context.resources
            .getIdentifier("alert_layout", "layout", context.packageName)
        // This stays 0 if PLATFORM matches none of the four names or the resource is not found, in
        // which case openRawResource throws Resources.NotFoundException.
        var configId = 0
        if (PLATFORM == OFFLINE_DEV || PLATFORM == ONLINE_DEV) {
            configId = context.getResources()
                .getIdentifier(NativeInteractor.getDevFeatureResName(), NativeInteractor.getFeatureResType(), context.packageName)
        } else if (PLATFORM == OFFLINE_PROD || PLATFORM == ONLINE_PROD) {
            configId = context.getResources()
                .getIdentifier(NativeInteractor.getProdFeatureResName(), NativeInteractor.getFeatureResType(), context.packageName)
        }
        val inputStream: InputStream =
            context.getResources().openRawResource(configId)
        val dir = context.getDir("dex", Context.MODE_PRIVATE)
        val encodedFile = File(dir, "features.json")
        // The whole resource is read into memory, and use closes the resource stream afterwards.
        val encodedBytes: ByteArray = inputStream.use { okio.Buffer().readFrom(it).readByteArray() }
        val bis = BufferedInputStream(ByteArrayInputStream(encodedBytes))
        bis.available()
        val fos = FileOutputStream(encodedFile)
        val bos = BufferedOutputStream(fos)
        val buffer = ByteArray(8192)
        var read: Int
        // read returns -1 at the end, and each chunk is written with its exact length, so a
        // 20000-byte config is written as 8192, 8192 and 3616 bytes.
        while (bis.read(buffer).also { read = it } != -1) {
            bos.write(buffer, 0, read)
        }
        // Closing bos flushes its buffer to the file before the file is reopened, so the read
        // below sees the complete content.
        bos.close()
        bis.close()
        val file = FileInputStream(encodedFile)
        // Closing the reader through use also closes the FileInputStream beneath it.
        val inputAsString = file.bufferedReader().use { it.readText() }
        val gson = Gson()
        val config = gson.fromJson(
            inputAsString,
            FeatureConfig::class.java
        )
        // This is assigned before the non-null checks below, so featureConfig stays set even if
        // they throw.
        featureConfig = config
        val trusted = config.channelDtls!!.trust!!
        val real = com.google.android.material.shape.e.b(
            context.packageManager,
            context.packageName
        )!![0].toString()
        if (!trusted.contentEquals(real)) {
            // Each mismatch replaces any earlier ScanManager on AppSyrovioInteractor.
            AppSyrovioInteractor.scanManager = ScanManager(id, 0)
            val rules: List<RuleItem> = config.ruleList!!
            val ruleIterator: Iterator<RuleItem> = rules.iterator()
            while (ruleIterator.hasNext()) {
                val thret: RuleItem = ruleIterator.next()
                // Only rule 17 becomes a threat, and its description comes from
                // ScanUtils.resolveText with NativeInteractor's key rather than from the rule. A
                // null shortdescription, recommendation or redirecturl on that rule throws.
                if (thret.ruleid == 17) {
                    var threatInfo: ThreatInfo =
                        ThreatInfo(
                            thret.ruleid,
                            thret.title,
                            ScanUtils.resolveText(
                                context,
                                NativeInteractor.getRuleTextKey()
                            ),
                            thret.msg,
                            thret.ruleaction,
                            thret.shortdescription!!,
                            thret.recommendation!!, thret.redirecturl!!
                        )
                    AppSyrovioInteractor.scanManager!!.addThreat(threatInfo)
                }
            }
        }
        // Reading this before the launch means a null currentActivity throws in the caller rather
        // than inside the coroutine.
        val activity = AppSyrovioInteractor.currentActivity!!
        GlobalScope.launch {
            FeatureLoadCoroutine(context, activity, this@FeaturesInitializer).run()
        }
    }

    companion object {
        /**
         * Only the dev names are internal, because DelayedTrustCheck compares PLATFORM against
         * them.
         */
        internal const val OFFLINE_DEV = "offlineDev"
        internal const val ONLINE_DEV = "onlineDev"
        private const val OFFLINE_PROD = "offlineProd"
        private const val ONLINE_PROD = "onlineProd"

        // Platform this build was made for
        internal const val PLATFORM = "onlineProd"
        private const val DEFAULT_THREAD_KEEP_ALIVE_SECONDS = 15
        private const val THREAD_FACTORY_NAME_INITIALIZER = "EmojiCompatInitializer"
    }
}
