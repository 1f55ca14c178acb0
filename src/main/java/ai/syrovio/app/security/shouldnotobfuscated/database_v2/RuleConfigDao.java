/*
 * Declares rule-configuration operations on RuleEntity rows: several save variants, a delete keyed
 * on a rule id and session id, a row count, and lookups.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import java.util.List;

public interface RuleConfigDao {
    void saveRuleConfigInDB(RuleEntity entity);
    void saveAndUpdateDataInRuleConfigDB(RuleEntity entity);
    void deleteAllDataFromDatabase(String ruleId, String mobileSessionId);
    List<RuleEntity> getAllRuleConfig();
    List<RuleEntity> getSingleRuleConfig(String ruleID);
    int getRowCount();
    void saveDataInVulnerabilityDB(RuleEntity entity);
    List<RuleEntity> getDefaultRules(String address);
}
