package com.torvenor.esignbiometric.model

/**
 * The signing request that the page hands to the biometric module: what `EsignBiometricActivity`
 * sends to the eSign screen (the request XML) and reports back with the signed response.
 */
data class EsignScanParams(
    val txnId: String?,
    val docId: String?,
    val xml: String?,
    val aadhaarId: String?,
    val sign: String?,
    val seedDocId: String?,
    val provider: String?,
    val identifier: String?
)
