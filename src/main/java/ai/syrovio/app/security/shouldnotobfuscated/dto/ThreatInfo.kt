package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * A finding shown to the user and handed to the app's listener. Built from a RuleItem with 8
 * arguments (or 9 with the mirroring display's owner), or with 3 or 5 for error reports.
 */
class ThreatInfo(
    val vulnerabilityCode: Int?,
    val shortDescription: String?,
    val installationSource: String?,
    val detectionMessage: String? = null,
    ruleAction: String? = null,
    val shortDescriptionForUI: String? = null,
    val recommendation: String? = null,
    redirectUrl: String? = null
) {
    /** The rule's action (silent, block, force close, ...). */
    val vulnerabilityActionRequired: String? = ruleAction
    val redirecturl: String? = redirectUrl
    var displayOwner: String? = null
    /** JSON map of the blocked apps for block-list findings. */
    var blockListApp: String? = null

    constructor(
        vulnerabilityCode: Int?,
        shortDescription: String?,
        installationSource: String?,
        detectionMessage: String?,
        ruleAction: String?,
        displayOwner: String?,
        shortDescriptionForUI: String?,
        recommendation: String?,
        redirectUrl: String?
    ) : this(
        vulnerabilityCode, shortDescription, installationSource, detectionMessage, ruleAction,
        shortDescriptionForUI, recommendation, redirectUrl
    ) {
        this.displayOwner = displayOwner
    }
}
