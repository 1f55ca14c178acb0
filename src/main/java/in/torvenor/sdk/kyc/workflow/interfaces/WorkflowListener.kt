package `in`.torvenor.sdk.kyc.workflow.interfaces

/** What the workflow page's bridge (AndroidKycListener) asks of the workflow screen. */
interface WorkflowListener {
    fun onFailure(code: Int, lastState: String)

    fun onSuccess()

    fun getInstalledApps(intentUrl: String): String?

    fun startUpiApp(packageName: String, intentUrl: String)

    fun openExternalLink(url: String)
}
