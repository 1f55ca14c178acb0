package ai.syrovio.app.security.shouldnotobfuscated.database_v2

/** A rule's adaptive dialog settings, a row of AdaptiveEntity; stored encrypted. */
class RuleConfig {
    var ruleId: String? = null
    var conditionalTitle: String? = null
    var yesMessage: String? = null
    var noMessage: String? = null
    var timePeriod: String? = null
    var conditionalMessage: String? = null
}
