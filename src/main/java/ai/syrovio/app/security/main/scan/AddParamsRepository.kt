package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.database.VulnerabilityFoundDB
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AdaptiveDB
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AddParamsDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AppListDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.VulnerabilityFoundDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

/** Names under which other files reach the same repository. */
typealias ScanDBHelper = AddParamsRepository
typealias RuleParamStore = AddParamsRepository

/**
 * Rule repository of the security SDK: holds the Room databases, converts rules to and from
 * their encrypted rows and stores every finding. Where callers use several names for one
 * action, the first declaration holds the body and the rest forward.
 */
class AddParamsRepository {

    /** Rule-store helper that reads and writes the encrypted rows. */
    val dao: androidx.work.impl.model.i
        get() = androidx.work.impl.model.i.e_2 ?: androidx.work.impl.model.i(1).also { androidx.work.impl.model.i.e_2 = it }
    val sharedHelper: androidx.work.impl.model.i get() = dao

    // Databases
    val vulnerabilityFoundDB: VulnerabilityFoundDB
        get() = TODO("issue 5")
    val vulnerabilityFoundDB_v2: VulnerabilityFoundDB_v2
        get() = TODO("issue 5")
    val addParamsDB_v2: AddParamsDB_v2
        get() = TODO("issue 5")
    val adaptiveDB: AdaptiveDB
        get() = TODO("issue 5")
    val appListDB_v2: AppListDB_v2
        get() = TODO("issue 5")

    /** The old (v1) database, for the migration that reads and then deletes it. */
    fun database(): VulnerabilityFoundDB = vulnerabilityFoundDB

    /** Closes the databases so the next use opens them again. */
    fun reset() {
        TODO("issue 5")
    }

    /** Opens the databases during SDK initialisation. */
    fun start() {
        TODO("issue 5")
    }

    /** Encrypts one field of a stored rule with [key]. */
    fun encrypt(value: String, key: String): String {
        TODO("issue 5")
    }

    // Rules
    fun toRuleEntity(rule: RuleItem): RuleEntity {
        TODO("issue 5")
    }

    fun toEntity(rule: RuleItem): RuleEntity = toRuleEntity(rule)

    /** Builds a rule from a stored finding row. */
    fun createobjectFromObject(row: Any): RuleItem {
        TODO("issue 5")
    }

    /** The stored parameters of the rule [ruleId]. */
    fun getAddParams(ruleId: Int): List<AddParam> {
        TODO("issue 5")
    }

    fun paramsForRule(ruleId: Int): List<AddParam> = getAddParams(ruleId)

    // Findings: one store action under many names.
    fun addRule(rule: RuleItem) {
        TODO("issue 5")
    }

    fun addThreat(rule: RuleItem) = addRule(rule)
    fun addParams(rule: RuleItem) = addRule(rule)
    fun recordRule(rule: RuleItem) = addRule(rule)
    fun insert(rule: RuleItem) = addRule(rule)
    fun record(rule: RuleItem) = addRule(rule)
    fun report(rule: RuleItem) = addRule(rule)
    fun saveThreat(rule: RuleItem) = addRule(rule)
    fun save(rule: RuleItem) = addRule(rule)

    companion object {
        @JvmStatic var instance: AddParamsRepository? = null

        /** Rebuilds a rule from its decrypted row. */
        @JvmStatic
        fun toAddParam(entity: RuleEntity): RuleItem {
            TODO("issue 5")
        }

        @JvmStatic
        fun encode(owner: AddParamsRepository, value: String, key: String): String = owner.encrypt(value, key)
    }
}
