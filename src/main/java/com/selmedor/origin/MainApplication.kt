/*
 * Application startup that loads the native library, fills a ChannelInfo from its external
 * functions and passes it, this application and the theme and alert resources to fields of z, then
 * starts background setup work. On a launch where the value stored under the key from
 * androidx.work.impl.model.c(1).u() is empty, it clears databases in the background and writes a
 * Base64, RSA-OAEP encrypted device id under that same key, so later launches skip that branch.
 * Firebase and the WebEngage push, in-app, security, state-change and lifecycle callbacks are
 * registered last.
 */
package com.selmedor.origin

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.b0
import ai.syrovio.app.security.common.helper.m
import ai.syrovio.app.security.common.helper.u0
import ai.syrovio.app.security.common.helper.x0
import ai.syrovio.app.security.main.InitializeAppLambda
import ai.syrovio.app.security.main.ClearDatabasesCoroutine
import ai.syrovio.app.security.main.z
import ai.syrovio.app.security.main.scan.q
import ai.syrovio.app.security.shouldnotobfuscated.dto.ChannelInfo

import android.content.SharedPreferences
import android.util.Base64
import android.util.Log

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.webengage.sdk.android.LocationTrackingStrategy
import com.webengage.sdk.android.WebEngage
import com.webengage.sdk.android.WebEngageActivityLifeCycleCallbacks
import com.webengage.sdk.android.WebEngageConfig

import io.flutter.app.FlutterApplication

import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Timer
import java.util.UUID

import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class MainApplication : FlutterApplication() {

    companion object {
        const val INITIAL_STATE = 0
    }
    /**
     * Resolved from the library loaded in onCreate; clientIdProd and channelIdProd must return
     * decimal integer text because their results go through toInt.
     */
    private external fun appPackageName(): String
    private external fun appNameProd(): String
    private external fun channelLicenseKeyProd(): String
    private external fun clientIdProd(): String
    private external fun channelIdProd(): String
    private external fun passwordProd(): String

    override fun onCreate() {
        super.onCreate()
        // Has to come before the external calls below, which otherwise throw UnsatisfiedLinkError.
        System.loadLibrary("syrovio_ai");
        androidx.datastore.preferences.b.N(this)

        val channelInfo = ChannelInfo()
        Log.i("main application", "inside intiappprotect")
        channelInfo.packageName = appPackageName()

        Log.i("outside uat", "prod")
        Log.i("inside cug", "prod")

        channelInfo.appName = appNameProd()
        channelInfo.channelLicenseKey = channelLicenseKeyProd()
        // toInt throws NumberFormatException on non-numeric text, and nothing around these lines
        // catches it, so onCreate would fail.
        channelInfo.clientId=clientIdProd().toInt()
        channelInfo.channelId=channelIdProd().toInt()
        channelInfo.password = passwordProd()
        channelInfo.mainAppVersionCode="47"
        channelInfo.appVersionName="1.0.30"

        z.e = channelInfo

        // Takes the first element of the returned array; a null array or null first element throws
        // NullPointerException, and an empty array throws ArrayIndexOutOfBoundsException.
        val trustId = com.google.android.material.shape.e.b(
            applicationContext.packageManager,
            applicationContext.packageName
        )!![0]!!
        Log.i("Trust ID: ", trustId)


        val appSyrovioInteractor = z(this)

        val alertLayout = R.layout.alert_layout_logo
        val alertIcon = R.drawable.ic_mb
        val themeId = R.style.AlertDialogCustom

        z.Y = this
        z.z = "release"
        z.E = 1
        Log.i("AppSyrovioInteractor", "Version ---> onlineProdrelease : V2.3.1")
        Log.i("AppSyrovioInteractor", "SDK_BUILD_ID ---> 90ffbc2655bfa35d78c7f07a7791f081316194e3")
        Log.i("AppSyrovioInteractor", "SDK_BUILD_TIME ---> 2024-12-02 17:40:14")

        // The security SDK is set up only once
        if (!z.s_2) {
            // The flag is set before the rest of the block, so a later pass skips the block even
            // if a step after this throws.
            z.s_2 = true
            z.h = appSyrovioInteractor
            z.q = "MainActivity"
            z.b_3 = themeId
            z.g = appSyrovioInteractor
            z.X = q(alertLayout, alertIcon)
            // 2 is the debuggable flag of the application info
            if ((applicationInfo.flags and 2) != 0) {
                // Stores the masked bit, which is 2 here, not the whole flags word.
                z.d = applicationInfo.flags and 2
                z.c = true
                b0.f("AppSyrovioInteractor", "Yes Debuggable")
            } else {
                z.c = false
                b0.f("AppSyrovioInteractor", "No Not a Debuggable")
            }
            b0.f("AppSyrovioInteractor", "checkAppSyrovioInitilize Called")
            try {
                // The task from m(appSyrovioInteractor, 1) runs on the Timer's own thread 3000 ms
                // later; the Timer is not kept anywhere, so nothing can cancel it.
                Timer().schedule(m(appSyrovioInteractor, 1), 3000L)
            } catch (e: Exception) {
                b0.c(e, "AppSyrovioInteractor", "$e")
            }
        }
        // Runs on the Default dispatcher alongside the rest of onCreate; nothing below waits for
        // it.
        GlobalScope.launch(Dispatchers.Default, CoroutineStart.DEFAULT) { InitializeAppLambda(appSyrovioInteractor)() }

        try {
            // Each singleton is created only when absent, so a second onCreate in the same process
            // reuses the existing ones.
            if (u0.j == null) {
                u0.j = u0(this)
            }
            if (x0.e_2 == null) {
                x0.e_2 = x0()
            }
            if (x0.e_2 == null) {
                x0()
            }
            val sessionStore = u0.j!!
            val sessionKey = androidx.work.impl.model.c(1).u()
            // A missing entry reads as the default empty string; a failed cast here jumps to the
            // catch at the end and skips the rest of this block.
            val session = (sessionStore.b as SharedPreferences).getString(sessionKey, "")
            var resultTxt = ""
            if (session.toString().isEmpty()){
                // Not awaited: the clearing runs in parallel with the key setup below and may
                // still be running when the new value is written.
                GlobalScope.launch { ClearDatabasesCoroutine(appSyrovioInteractor).run() }
                val result: String = try {
                    // If the native method is not linked, NativeInteractor.U() is called and the
                    // lookup retried once; a second failure gives an empty string, which the key
                    // parsing below rejects, leaving publicKey null.
                    NativeInteractor.getRSAPublicKey()
                } catch (e: UnsatisfiedLinkError) {
                    try {
                        NativeInteractor.U()
                        NativeInteractor.getRSAPublicKey()
                    } catch (e:UnsatisfiedLinkError){
                        b0.f("NativeInteractor","${e}")
                        ""
                    }
                }
                var publicKey: PublicKey? = null
                try {
                    val keySpec = X509EncodedKeySpec(Base64.decode(result, Base64.DEFAULT))
                    val keyFactory = KeyFactory.getInstance("RSA")
                    publicKey = keyFactory.generatePublic(keySpec)
                } catch (e: Exception) {
                    // Without a usable key nothing is encrypted
                }

                // The device id is generated once and then reused
                if (!androidx.work.impl.model.c.e_2) {
                    // Removing the four dashes from a UUID leaves 32 hex characters, 32 bytes in
                    // UTF-8, well under the 190-byte OAEP SHA-256 limit of a 2048-bit RSA key.
                    androidx.work.impl.model.c.d_2 = UUID.randomUUID().toString().replace("-", "")
                    androidx.work.impl.model.c.e_2 = true
                }
                val deviceId = androidx.work.impl.model.c.d_2
                if (deviceId.isNotEmpty() && publicKey != null) {
                    // Fixes the OAEP digest to SHA-256 and the MGF1 digest to SHA-1; whoever
                    // decrypts must use the same pair or decryption fails.
                    val oaepParams = OAEPParameterSpec(
                        "SHA-256",
                        "MGF1",
                        MGF1ParameterSpec.SHA1,
                        PSource.PSpecified.DEFAULT
                    )

                    val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
                    cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParams)
                    val encryptedBytes = cipher.doFinal(deviceId.toByteArray(Charsets.UTF_8))
                    // Base64.DEFAULT adds line breaks to the output, and they are stored as part
                    // of the value.
                    resultTxt = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
                }

                // Written under the same key read above, so a non-empty result makes the check
                // skip this branch on later launches; without a usable key or device id, resultTxt
                // is still empty and is stored that way.
                val store = u0.j!!
                val storeKey = androidx.work.impl.model.c(1).u()
                val editor = store.e_2 as SharedPreferences.Editor
                editor.putString(storeKey, resultTxt)
                // commit writes synchronously, so the value is on disk before Firebase setup
                // begins.
                editor.commit()
            }
        } catch (e:Exception){
            b0.c(e, "AppSyrovioInteractor", "$e")
        }

        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
        };


        // The built config is used only where it is passed to WebEngageActivityLifeCycleCallbacks
        // below.
        val webEngageConfig = WebEngageConfig.Builder()
            .setWebEngageKey("YOUR_WEBENGAGE_LICENSE_CODE")
            .setAutoGCMRegistrationFlag(false)
            .setPushLargeIcon(R.drawable.empty_transparent)
            .setPushSmallIcon(R.drawable.ic_notification)
            .setLocationTrackingStrategy(LocationTrackingStrategy.ACCURACY_BEST)
            .setDebugMode(false)
            .build()

        WebEngage.registerPushNotificationCallback(com.webengage.webengage_plugin.b())
        WebEngage.registerInAppNotificationCallback(
            com.webengage.webengage_plugin.a()
        )
        WebEngage.registerWESecurityCallback(WebEngageSecurityCallback())

        // Registered in onCreate so the callbacks see every activity the application starts.
        registerActivityLifecycleCallbacks(WebEngageActivityLifeCycleCallbacks(applicationContext, webEngageConfig))
        WebEngage.registerStateChangeCallback(
            com.webengage.webengage_plugin.d()
        )
    }
}
