package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.common.security.CryptoHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig

// Generates a secret key and stores it along with its copy encrypted by the channel's public key.
class PublicKeyLoader(private val sourceDto: FeatureConfig) {

    suspend fun load() {
        try {
            val keyName = CryptoHelper.generateSecretKey()
            NativeInteractor.secretKey = keyName
            NativeInteractor.encryptedSecretKey =
                CryptoHelper.encryptWithPublicKey(CryptoHelper.getPublicKey(sourceDto.channelDtls!!.publickey), keyName)
        } catch (e: Exception) {
            LogHelper.logException(e, "Exception :: ", "JsonFileLoader", e)
        }
    }
}
