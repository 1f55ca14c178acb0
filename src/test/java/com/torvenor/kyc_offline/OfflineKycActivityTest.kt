/*
 * Starts the offline KYC host activity under Robolectric the way the gateway would. The module's
 * provider is attached so the feature registry holds KYC_OFFLINE, the registry's intent may get a
 * config with a service mode, and the activity is set up. Tests then post a result under
 * offline_ekyc_result, press back, or change observables on the OkycFragment's view model, idling
 * the main looper so observers run. The okycResponse helper reads the finished activity's result,
 * so every test that uses it expects a finishing activity with RESULT_OK, even the back-press
 * cancel.
 */
package com.torvenor.kyc_offline

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentResultListener
import com.torvenor.kyc_offline.provider.OfflineKycSdkProvider
import com.torvenor.kyc_offline.ui.OkycFragment
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces
import `in`.torvenor.sdk.kyc.offline.OkycScreen
import `in`.torvenor.sdk.kyc.offline.ui.AadhaarScreen
import `in`.torvenor.sdk.kyc.offline.ui.OfflineKycWebView
import `in`.torvenor.sdk.kyc.offline.ui.OtpScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The KYC offline module's host screen, started through the registry's KYC_OFFLINE intent as the gateway starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineKycActivityTest {

    /**
     * A null mode leaves out the config extra. The first two tests show that without it the
     * forwarded result goes to torvenor_result, while OTP mode sends it to
     * offline_ekyc_workflow_result.
     */
    private fun start(mode: TorvenorServiceMode?): OfflineKycActivity {
        // Attaching the provider has to come first, because the registry lookup below asserts a
        // non-null entry for KYC_OFFLINE.
        OfflineKycSdkProvider().attachInfo(RuntimeEnvironment.getApplication(), ProviderInfo().apply {
            authority = "com.selmedor.origin.offlinekycsdkprovider"
        })
        val module = AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(ModuleType.KYC_OFFLINE)!!
        // An activity that is built but never set up serves only as the argument getModuleIntent
        // takes.
        val intent = module.getModuleIntent(Robolectric.buildActivity(ComponentActivity::class.java).get())!!
        mode?.let { intent.putExtra("config", TorvenorConfig().apply { serviceMode = it }) }
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached when this returns.
        return Robolectric.buildActivity(OfflineKycActivity::class.java, intent).setup().get()
    }

    /**
     * Fails unless the activity is finishing with RESULT_OK and module KYC_OFFLINE, then returns
     * the nested okycResponse bundle and asserts that it is present.
     */
    private fun okycResponse(activity: Activity): Bundle {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("KYC_OFFLINE", shadowOf(activity).resultIntent.getStringExtra("module"))
        return shadowOf(activity).resultIntent.getBundleExtra("okycResponse")!!
    }

    @Test
    fun thePagesResultEndsTheActivityAndGoesToTheHost() {
        val activity = start(null)
        // The screen shows the SDK's Aadhaar screen over the hidden UIDAI page.
        val fragments = activity.supportFragmentManager.fragmentList
        assertTrue(fragments.any { it is AadhaarScreen } && fragments.any { it is OfflineKycWebView })
        var posted: Bundle? = null
        // The activity is resumed after setup, so a result set later reaches this listener at
        // once, before the assertions run.
        activity.supportFragmentManager.setFragmentResultListener("torvenor_result", activity, FragmentResultListener { _, b -> posted = b })
        val result = Bundle().apply { putInt("response_code", 1001); putString("share_code", "4821") }

        activity.supportFragmentManager.setFragmentResult("offline_ekyc_result", result)

        // assertSame checks that the host receives the very Bundle instance the page posted, and
        // its share_code also ends up in the activity result.
        assertSame(result, posted)
        assertEquals("4821", okycResponse(activity).getString("share_code"))
    }

    @Test
    fun inAWorkflowTheResultIsPostedAsTheWorkflowsResult() {
        val activity = start(TorvenorServiceMode.OTP)
        var posted: Bundle? = null
        activity.supportFragmentManager.setFragmentResultListener("offline_ekyc_workflow_result", activity, FragmentResultListener { _, b -> posted = b })
        val result = Bundle().apply { putInt("response_code", 1002) }

        activity.supportFragmentManager.setFragmentResult("offline_ekyc_result", result)

        assertSame(result, posted)
        assertEquals(1002, okycResponse(activity).getInt("response_code"))
    }

    @Test
    fun backCancelsWith1010And1002() {
        val activity = start(TorvenorServiceMode.OKYC)

        // Idling lets anything the back handler posted run before the result is read.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        val response = okycResponse(activity)
        // A back press is reported inside okycResponse, still under RESULT_OK, as response_code
        // 1010 with error_code 1002 and a fixed message.
        assertEquals(1010, response.getInt("response_code"))
        assertEquals(1002, response.getInt("error_code"))
        assertEquals("User cancelled by back press", response.getString("message"))
    }

    /**
     * single() fails the test unless exactly one OkycFragment is attached.
     */
    private fun okycFragment(activity: OfflineKycActivity) = activity.supportFragmentManager.fragmentList.filterIsInstance<OkycFragment>().single()

    @Test
    fun aNewScreenOfTheViewModelIsShownAndBroadcast() {
        val activity = start(TorvenorServiceMode.OKYC)
        val events = mutableListOf<String?>()
        // Each gateway event broadcast adds its updateGatewayEvent extra, which may be null, to
        // events.
        activity.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                events += intent.getStringExtra("updateGatewayEvent")
            }
        }, IntentFilter("in.torvenor.sdk.gateway.event"), Context.RECEIVER_NOT_EXPORTED)

        // Setting currentScreen is the only trigger here. Once idled, the OTP screen replaces the
        // Aadhaar screen and exactly one event naming it is sent, with the list as the failure
        // message.
        okycFragment(activity).offlineViewModel.currentScreen.set(OkycScreen.OTP)
        shadowOf(Looper.getMainLooper()).idle()

        val fragments = activity.supportFragmentManager.fragmentList
        assertTrue(fragments.any { it is OtpScreen })
        assertFalse(fragments.any { it is AadhaarScreen })
        assertTrue(events.toString(), events.single()!!.contains("Okyc Otp Screen"))
    }

    @Test
    fun theTopLayoutTakes20PercentOfTheScreenAnd15OnceTheButtonIsEnabled() {
        val activity = start(TorvenorServiceMode.OKYC)
        val fragment = okycFragment(activity)
        // Expected heights are truncated with toInt. For a 470-pixel display they are 94 at 20%
        // and 70 at 15%, since 70.5 truncates to 70.
        val screen = Resources.getSystem().displayMetrics.heightPixels
        assertEquals((screen * 0.20).toInt(), fragment.binding!!.topLayout.layoutParams.height)

        fragment.offlineViewModel.isButtonEnabled.set(true)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals((screen * 0.15).toInt(), fragment.binding!!.topLayout.layoutParams.height)
    }
}
