package com.selmedor.origin

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/**
 * The application that Robolectric makes in place of the manifest's MainApplication: it takes the
 * class named "Test" + the application's class when the test class path holds one. An installed
 * app always has a signing certificate, which Robolectric's package manager leaves out, so this
 * gives the package one and then starts MainApplication as a phone does. The certificate is no
 * channel's trusted one, so the signature checks fail as for a copy signed by someone else.
 * Before the application's onCreate a phone installs the manifest's content providers (their
 * attachInfo), which Robolectric leaves out: this does it.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        for (provider in packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
            (Class.forName(provider.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, provider)
        }
        val certificate = Signature("robolectric host signing certificate".toByteArray())
        val info = shadowOf(packageManager).getInternalMutablePackageInfo(packageName)
        info.signatures = arrayOf(certificate)
        info.signingInfo = Shadow.newInstanceOf(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(certificate)) }
        super.onCreate()
    }
}
