package androidx.work.impl.model

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.security.CryptoHelper
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AddParams
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AppInfo
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleConfig
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity
import ai.syrovio.app.security.shouldnotobfuscated.dto.AdaptiveConfig
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context

/**
 * The app's own rule store (the shrinker put it in this library-looking package): reads the
 * encrypted rule, parameter, adaptive-config and app-list rows and keeps the decrypted rules.
 * [kind] is the shrinker's role number; callers build it with 1.
 *
 * Rows of the rule table come in two forms: a rule, saved by SaveRuleList with every field
 * encrypted (its key column holds "ruleid|methodname", encrypted); and a finding, saved by
 * [AddParamsRepository.addRule], whose key column holds the plain rule id and whose session column
 * holds the plain session id (the pair the server's acknowledgement deletes by), the rest encrypted.
 */
class i(val kind: Int) {

    /** Decrypted rule rows of the current load (cache). */
    @JvmField val a_3: ArrayList<Any?> = ArrayList()

    /** Rule id to adaptive config of the current load. */
    @JvmField val b_3: HashMap<Any?, Any?> = HashMap()

    private val repository: AddParamsRepository
        get() = AddParamsRepository.instance ?: AddParamsRepository().also { AddParamsRepository.instance = it }

    /** Key that encrypts every stored field; made once and kept in the store's preferences. */
    fun Y(): String {
        val prefs = androidx.datastore.preferences.b.y().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY, null) ?: CryptoHelper.generateSecretKey().also {
            prefs.edit().putString(KEY, it).commit()
        }
    }

    /** Stored rules, decrypted; [tag] names the caller for the log. */
    fun d0(tag: String): List<RuleItem> {
        val key = Y()
        val rows = repository.vulnerabilityFoundDB_v2.vulnerabilityDAO_v2().getAllRuleConfig()
            .filter { !isFinding(it) }
        loadAdaptive(key)
        val rules = rows.map { AddParamsRepository.toAddParam(decrypt(it, key)) }
        for (rule in rules) {
            val config = b_3[rule.ruleid] as AdaptiveConfig?
            if (config != null) {
                rule.adaptiveFlag = "Y"
                rule.adaptiveConfig = config
            }
        }
        AppSecurityHelper.logInfo("RuleStore", "$tag: ${rules.size} rules")
        return rules
    }

    /** Stored rows to report at start-up: the decrypted finding rows. */
    fun g0(): List<Any> {
        val key = Y()
        return repository.vulnerabilityFoundDB_v2.vulnerabilityDAO_v2().getAllRuleConfig()
            .filter { isFinding(it) }
            .map { decrypt(it, key) }
    }

    /** Stored app-list row of [packageName], or null. */
    fun j0(packageName: String): AppInfo? =
        repository.appListDB_v2.appListDao().getRowById(packageName)

    /** Inserts one encrypted rule row (InsertRuleJob); an existing rule row is kept. */
    fun insertRule(entity: RuleEntity) {
        repository.vulnerabilityFoundDB_v2.vulnerabilityDAO_v2().saveDataInVulnerabilityDB(entity)
    }

    /** Inserts or replaces one encrypted parameter row (InsertParamsJob). */
    fun insertParams(params: AddParams) {
        repository.addParamsDB_v2.addParamsDao().saveParamsInDB(params)
    }

    /** Stores one finding row, replacing the rule's earlier finding. */
    fun saveFinding(entity: RuleEntity) {
        repository.vulnerabilityFoundDB_v2.vulnerabilityDAO_v2().saveAndUpdateDataInRuleConfigDB(entity)
    }

    private fun loadAdaptive(key: String) {
        for (row in repository.adaptiveDB.adaptiveDao().getAllAdaptiveData()) {
            val ruleId = dec(row.ruleId, key)?.toIntOrNull() ?: continue
            b_3[ruleId] = AdaptiveConfig(
                dec(row.yesMessage, key), dec(row.conditionalTitle, key), dec(row.noMessage, key),
                dec(row.timePeriod, key)?.toIntOrNull(), dec(row.conditionalMessage, key)
            )
        }
    }

    companion object {
        /** The one store. */
        @JvmField var e_2: i? = null

        private const val PREFS = "syrovio_rule_store"
        private const val KEY = "store_key"

        private val store: i get() = e_2 ?: i(1).also { e_2 = it }

        /** Prepares the store's DAOs. */
        @JvmStatic
        fun a0() {
            store.repository.start()
        }

        /** Stored findings not yet sent to the server. */
        @JvmStatic
        fun e0(): List<RuleItem> = store.g0().map { AddParamsRepository.toAddParam(it as RuleEntity) }

        /** Stores one adaptive config. */
        @JvmStatic
        fun I0(config: RuleConfig) {
            store.repository.adaptiveDB.adaptiveDao().saveAdaptiveObjInDB(config)
        }

        /** A finding row keeps its rule id in plain digits; a rule row's key is encrypted. */
        private fun isFinding(row: RuleEntity): Boolean = row.ruleid?.all { it.isDigit() } == true

        /** The value [encrypt][CryptoHelper.encrypt] turned into [text]; null stays null. */
        internal fun dec(text: String?, key: String): String? = text?.let { CryptoHelper.decrypt(it, key) }

        /** A copy of [row] with its encrypted fields decrypted (a finding's two plain keys kept). */
        private fun decrypt(row: RuleEntity, key: String): RuleEntity {
            val finding = isFinding(row)
            return RuleEntity().apply {
                ruleid = if (finding) row.ruleid else dec(row.ruleid, key)
                mobileSessionID = if (finding) row.mobileSessionID else dec(row.mobileSessionID, key)
                classname = dec(row.classname, key)
                methodname = dec(row.methodname, key)
                msg = dec(row.msg, key)
                title = dec(row.title, key)
                callbackFlag = dec(row.callbackFlag, key)
                result = dec(row.result, key)
                ruleaction = dec(row.ruleaction, key)
                threatDateAndTime = dec(row.threatDateAndTime, key)
                threatDetectedFlag = dec(row.threatDetectedFlag, key)
                defaultValue = dec(row.defaultValue, key)
                shortdescription = dec(row.shortdescription, key)
                recommendation = dec(row.recommendation, key)
                redirecturl = dec(row.redirecturl, key)
            }
        }
    }
}
