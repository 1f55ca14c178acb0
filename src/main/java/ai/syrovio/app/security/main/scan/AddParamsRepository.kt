package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.security.CryptoHelper
import ai.syrovio.app.security.shouldnotobfuscated.database.RuleConfigEntity
import ai.syrovio.app.security.shouldnotobfuscated.database.VulnerabilityFoundDB
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AdaptiveDB
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AddParamsDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AppListDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AppListDB_v2_Impl
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.VulnerabilityFoundDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import com.google.gson.Gson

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

    // Databases, opened on first use in the application context.
    private var v1: VulnerabilityFoundDB? = null
    private var rules: VulnerabilityFoundDB_v2? = null
    private var params: AddParamsDB_v2? = null
    private var adaptive: AdaptiveDB? = null
    private var appList: AppListDB_v2? = null

    private val context get() = androidx.datastore.preferences.b.y()

    val vulnerabilityFoundDB: VulnerabilityFoundDB
        @Synchronized get() = v1 ?: VulnerabilityFoundDB(context).also { v1 = it }
    val vulnerabilityFoundDB_v2: VulnerabilityFoundDB_v2
        @Synchronized get() = rules ?: VulnerabilityFoundDB_v2(context).also { rules = it }
    val addParamsDB_v2: AddParamsDB_v2
        @Synchronized get() = params ?: AddParamsDB_v2(context).also { params = it }
    val adaptiveDB: AdaptiveDB
        @Synchronized get() = adaptive ?: AdaptiveDB(context).also { adaptive = it }
    val appListDB_v2: AppListDB_v2
        @Synchronized get() = appList ?: AppListDB_v2_Impl(context).also { appList = it }

    /** The old (v1) database, for the migration that reads and then deletes it. */
    fun database(): VulnerabilityFoundDB = vulnerabilityFoundDB

    /** Closes the databases so the next use opens them again. */
    @Synchronized
    fun reset() {
        v1?.close()
        rules?.close()
        params?.close()
        adaptive?.close()
        appList?.close()
        v1 = null
        rules = null
        params = null
        adaptive = null
        appList = null
    }

    /** Opens the databases during SDK initialisation (the old v1 database only when read). */
    fun start() {
        vulnerabilityFoundDB_v2.openHelper.writableDatabase
        addParamsDB_v2.openHelper.writableDatabase
        adaptiveDB.openHelper.writableDatabase
        appListDB_v2.openHelper.writableDatabase
    }

    /** Encrypts one field of a stored rule with [key]. */
    fun encrypt(value: String, key: String): String = CryptoHelper.encrypt(value, key)

    // Rules
    /** The rule as a plain (not encrypted) row, for the rule cache and the category filter. */
    fun toRuleEntity(rule: RuleItem): RuleEntity = RuleEntity().apply {
        ruleid = rule.ruleid.toString()
        classname = rule.classname
        methodname = rule.methodname
        msg = rule.msg
        title = rule.title
        callbackFlag = rule.callbackFlag.toString()
        result = rule.result
        ruleaction = rule.ruleaction
        threatDateAndTime = rule.threatDateAndTime
        threatDetectedFlag = rule.threatDetectedFlag
        mobileSessionID = rule.mobileSessionID
        defaultValue = rule.defaultValue
        shortdescription = rule.shortdescription
        recommendation = rule.recommendation
        redirecturl = rule.redirecturl
    }

    fun toEntity(rule: RuleItem): RuleEntity = toRuleEntity(rule)

    /** Builds a rule from a stored finding row. */
    fun createobjectFromObject(row: Any): RuleItem = when (row) {
        is RuleEntity -> toAddParam(row)
        is RuleConfigEntity -> Gson().fromJson(Gson().toJson(row), RuleItem::class.java)
        else -> throw IllegalArgumentException("not a stored row: $row")
    }

    /** The stored parameters of the rule [ruleId]. */
    fun getAddParams(ruleId: Int): List<AddParam> {
        val key = dao.Y()
        return addParamsDB_v2.addParamsDao().getParamsConfig(encrypt(ruleId.toString(), key)).map {
            AddParam(
                androidx.work.impl.model.i.dec(it.paramid, key)?.toIntOrNull(),
                androidx.work.impl.model.i.dec(it.addpar1, key),
                androidx.work.impl.model.i.dec(it.addpar2, key),
                androidx.work.impl.model.i.dec(it.addpar3, key)
            )
        }
    }

    fun paramsForRule(ruleId: Int): List<AddParam> = getAddParams(ruleId)

    // Findings: one store action under many names.
    /**
     * Stores the finding stamped on [rule]: its rule id and session id in plain (the keys the
     * server's acknowledgement deletes by), every other field encrypted with the store's key.
     */
    fun addRule(rule: RuleItem) {
        val key = dao.Y()
        val row = toRuleEntity(rule)
        fun enc(value: String?) = value?.let { encrypt(it, key) }
        row.classname = enc(row.classname)
        row.methodname = enc(row.methodname)
        row.msg = enc(row.msg)
        row.title = enc(row.title)
        row.callbackFlag = enc(row.callbackFlag)
        row.result = enc(row.result ?: "")
        row.ruleaction = enc(row.ruleaction)
        row.threatDateAndTime = enc(row.threatDateAndTime)
        row.threatDetectedFlag = enc(row.threatDetectedFlag)
        row.defaultValue = enc(row.defaultValue)
        row.shortdescription = enc(row.shortdescription)
        row.recommendation = enc(row.recommendation)
        row.redirecturl = enc(row.redirecturl)
        dao.saveFinding(row)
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
            // Saved rule rows carry a "|" suffix on three fields ("ruleid|methodname",
            // "callbackFlag|ruleid", "ruleaction|methodname"); plain rows do not.
            fun head(value: String?) = value?.substringBefore("|")
            return RuleItem(
                ruleid = head(entity.ruleid)!!.toInt(),
                classname = entity.classname,
                methodname = entity.methodname ?: "",
                title = entity.title,
                msg = entity.msg,
                ruleaction = head(entity.ruleaction)?.takeIf { it != "null" },
                defaultValue = entity.defaultValue,
                shortdescription = entity.shortdescription,
                recommendation = entity.recommendation,
                redirecturl = entity.redirecturl,
                callbackFlag = head(entity.callbackFlag)?.toIntOrNull() ?: 0,
                result = entity.result,
                mobileSessionID = entity.mobileSessionID,
                threatDateAndTime = entity.threatDateAndTime,
                threatDetectedFlag = entity.threatDetectedFlag
            )
        }

        @JvmStatic
        fun encode(owner: AddParamsRepository, value: String, key: String): String = owner.encrypt(value, key)
    }
}
