package `in`.torvenor.sdk.gateway.interfaces

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import `in`.torvenor.sdk.gateway.TorvenorConfigHolder
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces
import `in`.torvenor.sdk.kyc.upiflow.ALL_UPI_PACKAGE_LIST
import `in`.torvenor.sdk.kyc.upiflow.PackageInfo
import `in`.torvenor.sdk.kyc.upiflow.toJSONArray
import java.io.Serializable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
internal class JavascriptBridge(private val featureEventListener: PackageQueries) {

    /**
     * Sends an e-sign event with the specified details and finishes the activity after a delay.
     *
     * This function sends an "e-sign event" by passing the `txnId`, `docId`, and `message` to the hosting activity.
     * If the operation is successful, the result is set to `RESULT_OK`, and the activity is finished after a delay of 3 seconds.
     *
     * @param txnId The transaction ID associated with the e-sign event.
     * @param docId The document ID associated with the e-sign event.
     * @param message The message associated with the e-sign event.
     * @return `true` if the e-sign event data was sent successfully, or `false` if an exception occurred.
     */
    @JavascriptInterface
    fun sendESignEvent(txnId: String, docId: String, message: String): Boolean {
        val activity = featureEventListener.activity
        return try {
            val intent = Intent().apply {
                putExtra("document_id", docId)
                putExtra("message", message)
                putExtra("txn_id", txnId)
            }
            activity.setResult(Activity.RESULT_OK,intent)

            //apply delay and finish the activity
            activity.lifecycleScope.launch {
                delay(3000)
                featureEventListener.activity.finish()
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    @JavascriptInterface
    fun sendBiometricSigningTriggerEvent(
        txnId: String,
        docId: String,
        xml: String,
        aadhaar_id: String,
        sign: String,
        seed_doc_id: String,
        provider: String
    ): Boolean {
        return try {
            val extras: HashMap<String, Serializable> = HashMap()
            extras["txnId"] = txnId
            extras["docId"] = docId
            extras["xml"] = xml
            extras["aadhaarId"] = aadhaar_id
            extras["sign"] = sign
            extras["seedDocId"] = seed_doc_id
            extras["provider"] = provider
            extras["environment"] =
                TorvenorConfigHolder.config?.environment ?: TorvenorEnvironment.PRODUCTION
            extras["identifier"] = TorvenorConfigHolder.config?.userIdentifier ?: ""
            extras["serviceMode"] = TorvenorConfigHolder.config?.serviceMode ?: TorvenorServiceMode.OTP
            val esignModule =
                AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(
                    ModuleType.ESIGN_BIOMETRICS
                )
            val esignIntent =
                esignModule?.getModuleIntent(featureEventListener.activity)
            if (esignIntent != null) {
                esignIntent.putExtra("extraInputs", extras)
                featureEventListener.activityLauncher.launch(esignIntent)
                return true
            }
            return false
        } catch (e: Exception) {
            return false
        }
    }

    @JavascriptInterface
    fun sendOtpSigningTriggerEvent(
        txnId: String,
        docId: String,
        xml: String,
        aadhaar_id: String,
        sign: String,
        seed_doc_id: String,
        provider: String
    ): Boolean {
        return try {
            val extras: HashMap<String, Serializable> = HashMap()
            extras["txnId"] = txnId
            extras["docId"] = docId
            extras["xml"] = xml
            extras["aadhaarId"] = aadhaar_id
            extras["sign"] = sign
            extras["seedDocId"] = seed_doc_id
            extras["provider"] = provider
            extras["environment"] =
                TorvenorConfigHolder.config?.environment ?: TorvenorEnvironment.PRODUCTION
            extras["identifier"] = TorvenorConfigHolder.config?.userIdentifier ?: ""
            extras["serviceMode"] = TorvenorConfigHolder.config?.serviceMode ?: TorvenorServiceMode.OTP
            val esignOtpModule =
                AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(
                    ModuleType.ESIGN_OTP
                )
            val esignOtpIntent =
                esignOtpModule?.getModuleIntent(featureEventListener.activity)
            if (esignOtpIntent != null) {
                esignOtpIntent.putExtra("extraInputs", extras)
                featureEventListener.activityLauncher.launch(esignOtpIntent)
                return true
            }
            return false
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Sends a failure event with the specified details and finishes the activity after a delay.
     *
     * This function sends a "failure event" by passing the transaction ID, document ID, error message, and error code to the hosting activity.
     * If the operation is successful, the result code is set to 1002, and the activity is finished after a delay of 1 second.
     * If an exception occurs, the function returns `false`.
     *
     * @param txnId The transaction ID associated with the failure event.
     * @param docId The document ID associated with the failure event.
     * @param message The error message describing the failure.
     * @param errorCode The error code associated with the failure.
     * @return `true` if the failure event data was sent successfully, or `false` if an exception occurred.
     */
    @JavascriptInterface
    fun sendFailureEvent(
        txnId: String?,
        docId: String?,
        message: String?,
        errorCode: String?
    ): Boolean {
        val activity = featureEventListener.activity
        return try {
            val intent = Intent().apply {
                putExtra("document_id", docId)
                putExtra("message", message)
                putExtra("txn_id", txnId)
                putExtra("errorCode", errorCode)
            }
            activity.setResult(1002,intent)

            //apply delay and finish the activity
            activity.lifecycleScope.launch {
                delay(1000)
                featureEventListener.activity.finish()
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    @Suppress("DEPRECATION")
    @JavascriptInterface
    fun getInstalledApps(intentUrl: String): String? {
        return try {
            val mapset = mutableSetOf<PackageInfo>()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
            }
            val pm = featureEventListener.resolveActivities(intent)
            pm?.forEach { resolveInfo ->
                val packageName = resolveInfo.activityInfo.packageName
                val appInfo = featureEventListener.getAppInfo(packageName)
                mapset.add(appInfo)
            }
            if (intentUrl.contains("upi://mandate")) {
                val list = PackageInfo.ALL_UPI_PACKAGE_LIST
                list.forEach {
                    intent.setPackage(it)
                    val ppm = featureEventListener.resolveActivities(intent)
                    ppm?.forEach { resolveInfo ->
                        val packageName = resolveInfo.activityInfo.packageName
                        val appInfo = featureEventListener.getAppInfo(packageName)
                         mapset.add(appInfo)
                    }
                }
            }
            mapset.toJSONArray().toString()
        } catch (e: Exception) {
            null
        }
    }

    @JavascriptInterface
    fun openExternalLink(url: String): Boolean{
        return try {
            if(!url.contains("offline-ekyc", ignoreCase = true)) {
                val context = featureEventListener.activity
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                context.startActivity(intent)
                true
            }else false

        } catch (e: Exception) {
            false
        }
    }


    @JavascriptInterface
    fun openUpiIntent(packageName: String, intentUrl: String): Boolean {
        return try {
            val extras : HashMap<String, Serializable> = HashMap()
            extras["packageName"] = packageName
            extras["intentUrl"] = intentUrl

            val upiModule = AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(
                ModuleType.ESIGN_MANDATE
            )
            val upiIntent = upiModule?.getModuleIntent(featureEventListener.activity)
            if(upiIntent != null){
                upiIntent.putExtra("extraInputs",extras)
                featureEventListener.activityLauncher.launch(upiIntent)
                true
            }
            else false
        }
        catch (_: Exception) {
           false
        }
    }

    @JavascriptInterface
    fun kycEventFailure(errorCode: String, payload: String, type: String): Boolean {
        val activity = featureEventListener.activity
        return try {
            val intent = Intent().apply {
                putExtra("message", payload)
                putExtra("errorCode", errorCode)
            }
            activity.setResult(1002,intent)

            //apply delay and finish the activity
            activity.lifecycleScope.launch {
                delay(1000)
                featureEventListener.activity.finish()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JavascriptInterface
    fun onGatewayEventSuccess(objectdata: String): Boolean {
        val activity = featureEventListener.activity
        val torvenorViewModel = featureEventListener.torvenorViewModel
        return try {
            val intent = Intent().apply {
                putExtra("message", objectdata)
                torvenorViewModel.config.let {
                    putExtra("document_id", it?.requestId ?: "")
                    putExtra("customer_identifier", it?.userIdentifier ?: "")
                }
                putExtra("responseCode", 1001)
            }
            activity.setResult(Activity.RESULT_OK,intent)
            //apply delay and finish the activity
            activity.lifecycleScope.launch {
                delay(1000)
                featureEventListener.activity.finish()
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    @JavascriptInterface
    fun setCurrentState(state: String): Boolean {
        val gatewayEvent = GatewayEvent(org.json.JSONObject(state))
        val context = featureEventListener.activity
        return try {
            val intent = Intent().apply {
                action = "in.torvenor.sdk.gateway.event"
                putExtra("updateGatewayEvent",gatewayEvent.toString())
                `package` = context.packageName
            }
            context.sendBroadcast(intent)
            true
        } catch (e: Exception) {
            false
        }
    }


    @JavascriptInterface
    fun startKycCamera(objectdata: String, featureType: String): Boolean {
        with(featureEventListener.webViewModel) {
        return try {
            if (
                AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(
                    ModuleType.KYC_ML
                ) != null ||
                AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(
                    ModuleType.KYC_NATIVE
                ) != null
            ) {
                    cameraObject = objectdata
                    this@JavascriptBridge.featureEventListener.webViewModel.featureType = ModuleType.valueOf(featureType)
                this@JavascriptBridge.featureEventListener.webViewModel.okycFlow = false
                true
            } else {
                false
            }
            }catch (_: Exception){
                false
            }
        }
    }


    @JavascriptInterface
    fun triggerOkycFlow(): Boolean {
        featureEventListener.webViewModel.okycFlow = true
        return true
    }


}
