/*
 * Declares storage of AddParams records: save one, fetch those for a given rule id, or fetch all
 * of them.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import java.util.List;

public interface AddParamsDao {

    void saveParamsInDB(AddParams addParamsModel);

    List<AddParams> getParamsConfig(String ruleId);

    List<AddParams> getAllParams();
}
