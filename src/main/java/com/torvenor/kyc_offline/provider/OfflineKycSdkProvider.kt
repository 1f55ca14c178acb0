package com.torvenor.kyc_offline.provider

import `in`.torvenor.sdk.gateway.providersList.FeatureRegistrationProvider

/** Registers the KYC offline module (KYC_OFFLINE → OfflineKycActivity) at the app's start, as the other feature modules' providers do. */
class OfflineKycSdkProvider : FeatureRegistrationProvider({ OfflineKycProviderInterfaceImpl() })
