/*
 * Checks that Gson parses a features JSON into FeatureConfig, including channel details, the rule
 * list, and each rule's nested params and adaptive config. It then checks that a parsed RuleItem,
 * once its result is set, is written to a Parcel and reads back equal through RuleItem.CREATOR.
 */
package ai.syrovio.app.security.shouldnotobfuscated.dto

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeatureConfigTest {
    @Test
    fun featuresJsonParsesAndItsRuleSurvivesAParcel() {
        val json = """{"channelDtls":{"appname":"Demo","apppackage":"a.b","licensekey":"L1",
            "password":"P1","trust":"AB:CD","publickey":"K1"},
            "ruleList":[{"ruleid":43,"methodname":"wifiSecurity","ruleaction":"silent",
            "callbackFlag":2,"forceCloseTime":5,"clearDataFlag":true,"addparams":"Y",
            "addparmsList":[{"paramid":1,"addpar1":"100","addpar2":"x"}],"adaptiveFlag":"Y",
            "adaptiveConfig":{"yesmessage":"y","nomessage":"n","timeperiod":30}}]}"""
        val config = Gson().fromJson(json, FeatureConfig::class.java)
        assertEquals("AB:CD", config.channelDtls!!.trust)
        assertEquals("L1", config.channelDtls!!.licensekey)
        val rule = config.ruleList!!.single()
        assertEquals(43, rule.ruleid)
        assertEquals(true, rule.clearDataFlag)
        assertEquals("100", rule.addparmsList!!.single().addpar1)
        assertEquals(30, rule.adaptiveConfig!!.timeperiod)

        // result is absent from the JSON, so setting it makes the parcel round trip cover that
        // field too.
        rule.result = "ssid:WEP"
        val parcel = Parcel.obtain()
        rule.writeToParcel(parcel, 0)
        // Reading starts at the parcel's current position, so it is rewound to 0 after writing.
        // recycle hands the parcel back once the check is done.
        parcel.setDataPosition(0)
        // assertEquals uses RuleItem's equals, so every field that comparison covers must survive
        // the parcel.
        assertEquals(rule, RuleItem.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
