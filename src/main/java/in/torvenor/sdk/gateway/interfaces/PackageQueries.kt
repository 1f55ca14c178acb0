/*
 * Looks up installed-app details through the host activity's PackageManager, using the flag-object
 * API on Android 13 and later and the int-flag API before that. getAppInfo fills the SDK's
 * PackageInfo with the app's label, version name and version code. resolveActivities lists the
 * activities that can handle a given intent.
 */
package `in`.torvenor.sdk.gateway.interfaces

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import com.torvenor.esignMandate.ApiCompat
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.gateway.viewmodel.WebViewModel
import `in`.torvenor.sdk.kyc.upiflow.PackageInfo

class PackageQueries(
    val activityLauncher:  ActivityResultLauncher<Intent>,
    val activity: TorvenorActivity,
    val webViewModel: WebViewModel,
    val torvenorViewModel: TorvenorViewModel
) {


    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppInfo(packageName: String): PackageInfo {
        val packageInfo2 = PackageInfo()
        packageInfo2.packageName = ""
        packageInfo2.name = ""
        packageInfo2.versionName = ""
        packageInfo2.packageName = packageName

        val appName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Throws NameNotFoundException if the package is not installed; the label is read from
            // the ApplicationInfo that comes back.
            activity.packageManager?.getApplicationInfo(
                packageName,
                PackageManager.ApplicationInfoFlags.of(0L)
            )?.let {
                activity.packageManager?.getApplicationLabel(
                    it
                )
            }
        } else {
            activity.packageManager?.getApplicationInfo(
                packageName,
                0
            )?.let {
                activity.packageManager?.getApplicationLabel(
                    it
                )
            }
        }
        // A null label, such as when the package manager is null, becomes the string "null" here.
        packageInfo2.name = appName.toString()

        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.packageManager?.getPackageInfo(
                packageName,
                ApiCompat.emptyPackageInfoFlags()
            )
        } else {
            activity.packageManager?.getPackageInfo(packageName, 0)
        }
        packageInfo2.versionName = info?.versionName.toString()
        // From Android 9 the long version code is read; older releases give only the int code,
        // widened to Long, so 42 becomes 42L. The result is null when no package info came back.
        packageInfo2.versionCode =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info?.longVersionCode
            else @Suppress("Deprecation")
            info?.versionCode?.toLong()

        return packageInfo2
    }

    @Suppress("DEPRECATION")
    fun resolveActivities(intent: Intent): MutableList<ResolveInfo>? {
        // The lookup gives an empty list when nothing matches, and the method returns null only
        // when the activity has no package manager.
        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.packageManager?.queryIntentActivities(
                intent,
                PackageManager.ResolveInfoFlags.of(0L)
            )
        } else {
            activity.packageManager?.queryIntentActivities(intent, 0)
        }
        return info
    }
}
