/*
 * Wraps one X509Certificate together with two public int fields, state and extensions, that start
 * at zero. At class load it also gathers key material shared by all instances: three byte arrays
 * from native code, a root public key read with a single retry, and a set of public keys parsed
 * from the platform's vendor attestation certificate resource. Static initializers run in textual
 * order, so the native key fields are read first, then the retry block, then vendorKeys.
 */
package ai.syrovio.app.security.attestation;

import ai.syrovio.app.security.common.helper.NativeInteractor;
import ai.syrovio.app.security.common.helper.AppSecurityHelper;

import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;

public final class AttestationCertificate {

    public final X509Certificate certificate;
    public int state;
    public int extensions;

    /**
     * Both counters start at zero; because they are public and non-final, callers set them later.
     */
    public AttestationCertificate(X509Certificate certificate) {
        this.certificate = certificate;
        this.state = 0;
        this.extensions = 0;
    }

    public static final byte[] nativeKeyOne = NativeInteractor.INSTANCE.getNativeKeyOne();
    public static final byte[] nativeKeyTwo = NativeInteractor.INSTANCE.getNativeKeyTwo();
    public static final byte[] nativeKeyThree = NativeInteractor.INSTANCE.getNativeKeyThree();

    public static final byte[] knoxSakv2RootPublicKey;

    static {
        byte[] bArr;
        // A first UnsatisfiedLinkError triggers one explicit library load and a second read; if
        // that also fails, the error is logged and the key becomes an empty array, so the field is
        // never null.
        try {
            bArr = NativeInteractor.INSTANCE.getKnoxSakv2RootPublicKey();
        } catch (UnsatisfiedLinkError unused) {
            try {
                NativeInteractor.loadNativeLibrary();
                bArr = NativeInteractor.INSTANCE.getKnoxSakv2RootPublicKey();
            } catch (UnsatisfiedLinkError e) {
                String str = "NativeInteractor";
                AppSecurityHelper.INSTANCE.logInfo(str, e.toString());
                bArr = new byte[0];
            }
        }
        knoxSakv2RootPublicKey = bArr;
    }


    // Keys of the OEM CA certificates advertised by the platform resources, or null if none.
    public static final HashSet<PublicKey> vendorKeys = getOemKeys();

    // Public keys found in the vendor's required attestation certificates.
    private static HashSet<PublicKey> getOemKeys() {
        final Resources resources =
                androidx.datastore.preferences.b.y().getResources();

        // The name is fully qualified as package:type/name, so the type and package arguments can
        // be null; a return of 0 means the array does not exist.
        final int resourceId = resources.getIdentifier(
                "android:array/vendor_required_attestation_certificates", null, null);
        if (resourceId == 0) {
            // The vendor doesn't seem to advertise any OEM CA certificates.
            return null;
        }

        final HashSet<PublicKey> certPubKeys = new HashSet<>();
        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            final String[] pems = resources.getStringArray(resourceId);
            // Entries are parsed one by one, and a single malformed entry throws
            // CertificateException, which discards every key gathered so far and returns null.
            for (final String pem : pems) {
                // Turn all whitespace into line breaks, then restore the spaces inside
                // the BEGIN and END certificate markers.
                final String fixed = pem.replaceAll("\\s+", "\n")
                        .replaceAll("-BEGIN\\nCERTIFICATE-", "-BEGIN CERTIFICATE-")
                        .replaceAll("-END\\nCERTIFICATE-", "-END CERTIFICATE-");
                // Example: "-----BEGIN CERTIFICATE----- MIIB... -----END CERTIFICATE-----" becomes
                // three lines: the begin marker, the base64 body and the end marker.
                final InputStream bais = new ByteArrayInputStream(fixed.getBytes());
                final Certificate cert = cf.generateCertificate(bais);
                certPubKeys.add(cert.getPublicKey());
            }
        } catch (CertificateException e) {
            AppSecurityHelper.INSTANCE.logError(e, "CertificateInfo", "getOemKeys: ");
            return null;
        }
        // Filtering happens before the emptiness check, so if every key is removed the result is
        // null rather than an empty set.
        certPubKeys.removeIf(new AttestationPredicate(2));
        if (certPubKeys.isEmpty()) {
            return null;
        }

        // Kind 0 casts each element to PublicKey and logs it, and only keys that survived the
        // filter reach this step.
        certPubKeys.forEach(new AttestationKeyConsumer(0));
        return certPubKeys;
    }

}
