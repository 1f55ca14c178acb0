/*
 * Data-access contract for RuleConfigEntity rows, covering reads, several save variants and a
 * count. Deletion and the close-action rule-id lookup are both scoped to a mobile session id.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database;

import java.util.List;

public interface RuleConfigDao {
    List<RuleConfigEntity> getAllRuleConfig();

    void saveRuleConfigInDB(RuleConfigEntity ruleConfigEntity);

    void saveAndUpdateDataInRuleConfigDB(RuleConfigEntity ruleConfigEntity);

    void saveDataInVulnerabilityDB(RuleConfigEntity ruleConfigEntity);

    void deleteAllDataFromDatabase(int rule_no, String mobile_session_id);

    int getRowCount();

    List<RuleConfigEntity> getSingleRuleConfig(int ruleid);

    List<Integer> getColseActionRuleId(String mobile_session_id);
}
