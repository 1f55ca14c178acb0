/*
 * Runs a native tampering check and reports a rule carrying its result, unless the check returns
 * the expected value while integrity matches. On an integrity mismatch, the file names in the
 * APK's install directory are gathered and joined to the result as "files#result", using "G" when
 * no names were found. The report goes to the given rule, or to a newly created rule 225 when none
 * is passed. Exceptions are logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.DeviceRequestHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.logError
import ai.syrovio.app.security.common.helper.logInfo
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.app.Activity
import android.content.Context
import ai.syrovio.app.security.common.helper.DeviceRequestHelper as d
import java.io.File

suspend fun tamperScanCoroutine(context: Context,activity: Activity,rulemain: RuleItem?) {
    try {
        // DeviceRequestHelper is set up on first use, while its deviceFile is still null.
        if (DeviceRequestHelper.deviceFile==null){
            DeviceRequestHelper.init(context)
        }

        val values= arrayOf<Any>(activity,true,"onlineProd")
        val proxyResultStatus= d.q(NativeInteractor.instance.tamperingInfoMethod(),values)
        logInfo("ScanUtils","Dex Total tamperingInfo Res:-$proxyResultStatus")
        // Returns early only when both conditions hold. A mismatch status always goes on to the
        // file listing and report step.
        if (proxyResultStatus.toString()==ScanHelper.rawValue("U0FGRQ==")&&NativeInteractor.instance.integrityStatus(context,activity)!=NativeInteractor.instance.integrityMismatchStatus()){
            logInfo("ScanUtils","Dex tamperingInfo Res:-$proxyResultStatus")
            return
        }
        val outPutFileList:MutableList<String> = mutableListOf()
        if (NativeInteractor.instance.integrityStatus(context,activity)==NativeInteractor.instance.integrityMismatchStatus()){
            // Collect the names of the files in the APK's install directory
            val filePath=context.applicationInfo.sourceDir .substringBefore("base.apk")

            val file = File(filePath)
            if (file.exists()) {
                // listFiles() can return null, for example when the path is not a directory, so
                // the list is only walked when it is non-null and has entries.
                if (file.listFiles()?.isNotEmpty()==true){
                    file.listFiles()!!.forEach {
                        logInfo("ScanUtils","${it.name}")
                        outPutFileList.add(it.name)
                    }
                }

            }
        }
        // A non-empty list prints through toString, so files base.apk and lib give "[base.apk,
        // lib]#" followed by the status.
        val ftaal= if (outPutFileList.isEmpty()) "G" else outPutFileList
        val dexFileInfo="$ftaal#$proxyResultStatus"
        // A rule passed in takes precedence; otherwise the report is made only if scanManager
        // exists.
        if (rulemain!=null){
            ScanUtils.reportRule(rulemain, dexFileInfo)
        }else{
            val rule=if (AppSyrovioInteractor.scanManager==null) null else ScanManager.createRule(225)
            rule?.let { ScanUtils.reportRule(it, dexFileInfo) }
        }

    }catch (e:Exception){
        logError(e,"ScanUtils",e.toString())
    }
}
