package com.torvenor.kyc_native_camera.provider

import `in`.torvenor.sdk.gateway.providersList.FeatureRegistrationProvider

/** Registers the native camera module (KYC_NATIVE → NativeCameraActivity) at the app's start, as the other feature modules' providers do. */
class NativeCameraSdkProvider : FeatureRegistrationProvider({ NativeCameraProviderInterfaceImpl() })
