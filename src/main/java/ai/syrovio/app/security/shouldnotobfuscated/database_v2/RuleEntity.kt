/*
 * Holder for one rule row in which every field is a nullable string, so a RuleItem's int and
 * boolean values have to become text before they are stored here.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2

/** One row of RuleConfigEntity_v2; every field is stored encrypted as a string. */
class RuleEntity {
    var ruleid: String? = null
    var classname: String? = null
    var methodname: String? = null
    var msg: String? = null
    var title: String? = null
    var callbackFlag: String? = null
    var result: String? = null
    var ruleaction: String? = null
    var threatDateAndTime: String? = null
    var threatDetectedFlag: String? = null
    var mobileSessionID: String? = null
    var defaultValue: String? = null
    var shortdescription: String? = null
    var recommendation: String? = null
    var redirecturl: String? = null
}
