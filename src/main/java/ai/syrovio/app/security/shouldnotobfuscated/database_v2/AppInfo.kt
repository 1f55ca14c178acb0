/*
 * Plain holder for one app's name, package, version and three hash strings, each starting empty.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2

class AppInfo() {

    var appName: String? = ""
    var appPackage: String = ""
    var appVersion: String? = ""
    var appHashMD5: String? = ""
    var appHashSHA1: String? = ""
    var appHashSHA256: String? = ""
}
