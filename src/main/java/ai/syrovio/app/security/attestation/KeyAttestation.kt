package ai.syrovio.app.security.attestation

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.AttestationInfo
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate

/**
 * Key attestation, run once at the component's start: a key pair made in the Android keystore with
 * a fresh challenge gives a certificate chain. Each certificate must be signed by the next, the
 * root must be a Google attestation root (the native keys), the Knox root or an OEM CA of the
 * platform ([AttestationCertificate]), and the leaf's key description must carry the challenge;
 * its root of trust gives the verified-boot state. The verdict "<root>|<boot state>|<lock>", or
 * "Failed|<reason>" where the device gives no attestation, is kept as the app's [AttestationInfo].
 */
object KeyAttestation {

    fun run(): AttestationInfo {
        val challenge = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val verdict = try {
            verdict(chain(challenge), challenge)
        } catch (e: Exception) {
            AppSecurityHelper.logInfo(TAG, "attestation failed: $e")
            "Failed|${e.javaClass.simpleName}"
        }
        return AttestationInfo(verdict).also { AppSyrovioInteractor.attestationInfo = it }
    }

    /** The attested key's certificate chain, leaf first. */
    private fun chain(challenge: ByteArray): List<X509Certificate> {
        val keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
        KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEYSTORE).apply {
            initialize(
                KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setAttestationChallenge(challenge)
                    .build()
            )
        }.generateKeyPair()
        return keyStore.getCertificateChain(ALIAS).map { it as X509Certificate }
    }

    /** The verdict of a chain (leaf first) made for [challenge]. */
    fun verdict(chain: List<X509Certificate>, challenge: ByteArray): String {
        val certificates = chain.map { AttestationCertificate(it) }
        for ((index, item) in certificates.withIndex()) {
            item.certificate.verify(certificates.getOrElse(index + 1) { item }.certificate.publicKey)
            item.state = VERIFIED
        }
        val root = certificates.last().certificate.publicKey
        val trust = when {
            listOf(AttestationCertificate.nativeKeyOne, AttestationCertificate.nativeKeyTwo, AttestationCertificate.nativeKeyThree)
                .any { it.isNotEmpty() && it.contentEquals(root.encoded) } -> "Google"
            AttestationCertificate.knoxSakv2RootPublicKey.let { it.isNotEmpty() && it.contentEquals(root.encoded) } -> "Knox"
            AttestationCertificate.vendorKeys?.contains(root) == true -> "OEM"
            else -> "Untrusted"
        }
        val record = chain.first().getExtensionValue(KEY_DESCRIPTION_OID) ?: return "$trust|NoRecord"
        // KeyDescription: version, security level, keymaster version and level, challenge, unique
        // id, software-enforced and TEE-enforced authorisation lists.
        val description = Der.read(Der.read(record).content).children()
        if (!description[4].content.contentEquals(challenge)) return "$trust|ChallengeMismatch"
        val rootOfTrust = description.drop(6).flatMap { it.children() }.firstOrNull { it.tag == ROOT_OF_TRUST_TAG }
            ?: return "$trust|NoRootOfTrust"
        // RootOfTrust: verified boot key, device locked, verified boot state.
        val fields = Der.read(rootOfTrust.content).children()
        val locked = fields[1].content.firstOrNull()?.toInt() != 0
        val state = BOOT_STATES.getOrElse(fields[2].content.lastOrNull()?.toInt() ?: -1) { "Unknown" }
        return "$trust|$state|${if (locked) "Locked" else "Unlocked"}"
    }

    /** One DER element: its tag number and its content. */
    private class Der(val tag: Int, val content: ByteArray, val end: Int) {
        fun children(): List<Der> {
            val items = ArrayList<Der>()
            var at = 0
            while (at < content.size) items.add(read(content, at).also { at = it.end })
            return items
        }

        companion object {
            fun read(bytes: ByteArray, start: Int = 0): Der {
                var at = start
                var tag = bytes[at++].toInt() and 0x1f
                if (tag == 0x1f) {
                    tag = 0
                    do {
                        val part = bytes[at++].toInt() and 0xff
                        tag = (tag shl 7) or (part and 0x7f)
                    } while (part and 0x80 != 0)
                }
                var length = bytes[at++].toInt() and 0xff
                if (length and 0x80 != 0) {
                    val count = length and 0x7f
                    length = 0
                    repeat(count) { length = (length shl 8) or (bytes[at++].toInt() and 0xff) }
                }
                return Der(tag, bytes.copyOfRange(at, at + length), at + length)
            }
        }
    }

    private const val TAG = "KeyAttestation"
    private const val KEYSTORE = "AndroidKeyStore"
    private const val ALIAS = "app_syrovio_attestation"
    private const val KEY_DESCRIPTION_OID = "1.3.6.1.4.1.11129.2.1.17"
    private const val ROOT_OF_TRUST_TAG = 704
    /** [AttestationCertificate.state] of a certificate whose signature its issuer's key verified. */
    private const val VERIFIED = 1
    private val BOOT_STATES = listOf("Verified", "SelfSigned", "Unverified", "Failed")
}
