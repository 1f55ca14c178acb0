package `in`.torvenor.sdk.gateway.providersList

import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.interfaces.FeatureRegistrationInterface

/**
 * The feature modules of this app: each module's ContentProvider adds its interface at app start,
 * and the gateway looks one up by its module type (the first registered of that type).
 */
object AvailableFeatureRegistrationInterfaces {
    private val features = mutableListOf<FeatureRegistrationInterface>()

    val allFeaturesInterfacesList: List<FeatureRegistrationInterface>
        @Synchronized get() = features.toList()

    @Synchronized
    fun addFeatureInterface(feature: FeatureRegistrationInterface) {
        features += feature
    }

    @Synchronized
    fun getFeatureInterfaceForModuleType(moduleType: ModuleType): FeatureRegistrationInterface? =
        features.firstOrNull { it.getModuleType() == moduleType }
}
