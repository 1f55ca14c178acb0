/*
 * Declares storage of RuleConfig records: saving one record, and reading back every stored record.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import java.util.List;

public interface AdaptiveDao {

    void saveAdaptiveObjInDB(RuleConfig adaptiveModel);

    List<RuleConfig> getAllAdaptiveData();
}
