package com.selmedor.origin

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanUtils
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * MainActivity's certificate and channel licence checks against the shipped feature file
 * (res/raw/featureprod), with the native stand-ins: this copy holds no licence.
 */
@RunWith(RobolectricTestRunner::class)
class LicenceCheckTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    private fun shownTexts(): List<String> = ShadowDialog.getShownDialogs().flatMap { d: Dialog -> texts(d.window!!.decorView) }

    /** The channel checks' alerts: plain alert dialogs, not the rule alerts of the scan manager's layout. */
    private fun channelAlerts(): List<AlertDialog> =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.findViewById<View>(R.id.tv_sdk_title) == null }

    @Before
    fun checksNotYetRun() {
        // The checks run until the feature file has been loaded once in this process.
        AppSyrovioInteractor.isFeaturesLoaded = false
    }

    @Test
    fun theGenuineBuildReachesTheLicenceComparisonWhichFailsAndRunsItsAction() {
        // The build's own signature passes the certificate check.
        assertEquals("", ScanUtils.baseCertificateValidation(NativeInteractor.certificateSHA256()))

        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        // The app name and package of the feature file are the app's own; the licence key is none.
        val channel = AppSyrovioInteractor.channelInfo!!
        assertEquals("Origin" to "com.selmedor.origin", channel.appName to channel.packageName)
        assertNull(channel.channelLicenseKey)
        // Not rule 47's alert, but the blocking licence alert, whose button clears the data and ends the app.
        assertFalse(shownTexts().any { it.contains("foreign certificate") })
        val alert = channelAlerts().first()
        assertTrue(alert.isShowing)
        assertFalse(shadowOf(alert).isCancelable)
        assertThrows(RuntimeException::class.java) {
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(shadowOf(app.getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared)
    }

    @Test
    fun aForeignSignatureRunsRule47sAction() {
        TestMainApplication.giveSignature(app, Signature("a certificate of someone else".toByteArray()))

        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        // Rule 47 of the feature file: its blocking alert, not the licence alert.
        assertTrue(shownTexts().any { it.contains("foreign certificate") })
        assertTrue(channelAlerts().isEmpty())
    }
}
