package com.selmedor.origin

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import java.io.File
import java.security.cert.CertificateFactory
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/**
 * The application that Robolectric makes in place of the manifest's MainApplication: it takes the
 * class named "Test" + the application's class when the test class path holds one. An installed
 * app always has a signing certificate, which Robolectric's package manager leaves out, so this
 * gives the package the certificate that this project's build is signed with here
 * (stubs/native/signing.crt, whose hash the native stand-in holds), then starts MainApplication as
 * a phone does. Before the application's onCreate a phone installs the manifest's content providers
 * (their attachInfo), which Robolectric leaves out: this does it.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        for (provider in packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
            (Class.forName(provider.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, provider)
        }
        giveSignature(this, signingCertificate())
        super.onCreate()
    }

    companion object {
        /** The build's signing certificate, as the package's signature. */
        fun signingCertificate(): Signature = File("stubs/native/signing.crt").inputStream().use {
            Signature(CertificateFactory.getInstance("X.509").generateCertificate(it).encoded)
        }

        /** Signs [app]'s package with [certificate] alone. */
        fun giveSignature(app: android.app.Application, certificate: Signature) {
            val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            info.signatures = arrayOf(certificate)
            info.signingInfo = Shadow.newInstanceOf(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(certificate)) }
        }
    }
}
