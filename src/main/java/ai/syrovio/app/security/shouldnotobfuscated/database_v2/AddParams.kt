package ai.syrovio.app.security.shouldnotobfuscated.database_v2

/** One extra parameter of a rule, a row of AddParamsEntity_v2; stored encrypted. */
class AddParams {
    var ruleid: String? = null
    var paramid: String? = null
    var addpar1: String? = null
    var addpar2: String? = null
    var addpar3: String? = null
}
