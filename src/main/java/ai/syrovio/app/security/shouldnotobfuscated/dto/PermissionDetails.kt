package ai.syrovio.app.security.shouldnotobfuscated.dto

/** The app and permission kind behind a permission finding's "open settings" button. */
class PermissionDetails(
    var typeOfPermission: String? = null,
    var appPackageName: String? = null
)
