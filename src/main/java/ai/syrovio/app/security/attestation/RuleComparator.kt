package ai.syrovio.app.security.attestation

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

/**
 * Order of rules: by rule id. [mode] names the caller (1 scan, 2 apply stored rules, 3 save server
 * rules, 5 next alert); scanning (1) runs the rules of one lifecycle category (callbackFlag)
 * together.
 */
class RuleComparator(private val mode: Int) : Comparator<RuleItem> {
    override fun compare(a: RuleItem, b: RuleItem): Int =
        if (mode == 1 && a.callbackFlag != b.callbackFlag) a.callbackFlag.compareTo(b.callbackFlag)
        else a.ruleid.compareTo(b.ruleid)
}
