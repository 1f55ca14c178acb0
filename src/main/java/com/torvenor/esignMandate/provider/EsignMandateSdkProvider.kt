package com.torvenor.esignMandate.provider

import `in`.torvenor.sdk.gateway.providersList.FeatureRegistrationProvider

/** Registers the e-mandate module (ESIGN_MANDATE → EsignMandateActivity) at the app's start, as the other feature modules' providers do. */
class EsignMandateSdkProvider : FeatureRegistrationProvider({ EsignMandateSdkProviderInterfaceImpl() })
