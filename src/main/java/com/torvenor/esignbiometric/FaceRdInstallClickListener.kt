/*
 * Handles the OK button of the face RD install prompt. In production it checks the installation
 * again: if the RD app is still missing, it opens the app's store page and then hands onReady to
 * the activity's delayed waiting flow. If the app is installed, it starts the signing flow for the
 * provider directly. Outside production it ends the activity with error 1002.
 */
package com.torvenor.esignbiometric

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment

class FaceRdInstallClickListener(
    private val environment: TorvenorEnvironment,
    private val activity: EsignBiometricActivity,
    private val onReady: () -> Unit,
    private val provider: String?
)    : DialogInterface.OnClickListener {



    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (environment == TorvenorEnvironment.PRODUCTION) {
            /**
             * If face rd app is not installed
             * UIDAI face_rd app link and download the app */
            if (!activity.isFaceRdInstalled(environment)) {
                activity.viewModel
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=in.gov.uidai.facerd")
                        )
                    )
                    activity.openFaceRdStore(onReady, environment)
                } catch (anfe: ActivityNotFoundException) {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=in.gov.uidai.facerd" )
                        )
                    )
                    activity.openFaceRdStore(onReady, environment)
                }
            }
            /**
             * If face rd app already installed
             * Launch face rd module with capture action
             */
            else {
                // Only "cvl" selects the DBS flow; every other provider, including an empty one,
                // launches NSDL.
                if(provider == "NSDL_V2") {
                    activity.launchNsdlEsign(environment)
                } else if (provider == "cvl") {
                    activity.launchDbsEsign(environment)
                } else {
                    activity.launchNsdlEsign(environment)
                }

            }
        } else {
            // Non-production flows are not sent to the store; the caller receives 1002 as both the
            // response code and the error code, with an empty failing URL.
            activity.finishWithError(1002,"Please install face rd app and try again",1002,"")
        }
    }

}
