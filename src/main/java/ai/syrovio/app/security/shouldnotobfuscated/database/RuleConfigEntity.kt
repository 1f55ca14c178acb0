package ai.syrovio.app.security.shouldnotobfuscated.database

/**
 * One row of the old database's RuleConfigEntity table. Field names match RuleItem's, so the
 * migration maps rows onto rules by a JSON round trip.
 */
class RuleConfigEntity {
    var ruleid: Int = 0
    var channelId: Int = 0
    var classname: String? = null
    var clientId: Int = 0
    var command: String? = null
    var custId: Int = 0
    var methodname: String? = null
    var msg: String? = null
    var parentflag: String? = null
    var response: Boolean? = null
    var ruleRequestId: Int = 0
    var rulesResult: Boolean? = null
    var title: String? = null
    var callbackFlag: Int = 0
    var result: String? = null
    var ruleaction: String? = null
    var mapperId: Int = 0
    var threatDateAndTime: String? = null
    var threatDetectedFlag: String? = null
    var mobileSessionID: String? = null
}
