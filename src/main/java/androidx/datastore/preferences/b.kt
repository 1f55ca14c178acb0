package androidx.datastore.preferences

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.Credentials

/**
 * The app's own context and finding-code holder (the shrinker put it in this library-looking
 * package), plus the small main-thread and package helpers that share the name.
 */
object b {

    private lateinit var appContext: Context

    /** Codes of findings whose rule action is silent (host info): stored, never shown. */
    @JvmField val silentCodes: MutableList<Int> = ArrayList()

    /** Keeps the application context; called first thing in MainApplication.onCreate. */
    @JvmStatic
    fun N(application: Application) {
        appContext = application.applicationContext ?: application
    }

    /** The application context kept by [N]. */
    @JvmStatic
    fun y(): Context = appContext

    /** True once [N] kept a context. */
    @JvmStatic
    fun hasContext(): Boolean = ::appContext.isInitialized

    /** Sets up the SDK's stores for [context] (service and activity start). */
    @JvmStatic
    fun Q(context: Context) {
        if (SessionManager2.instance == null) SessionManager2.instance = SessionManager2(context)
    }

    /** Records a silent finding's code. */
    @JvmStatic
    fun M(code: Int) {
        if (!silentCodes.contains(code)) silentCodes.add(code)
    }

    /** Records a finding the user chose to skip. */
    @JvmStatic
    fun S(code: Int) {
        if (!AppSyrovioInteractor.skippedCodes.contains(code)) AppSyrovioInteractor.skippedCodes.add(code)
    }

    /** Leaves a breadcrumb of the server dialogue. */
    @JvmStatic
    fun P(trail: String) {
        AppSecurityHelper.logInfo("AppSyrovioInteractor", trail)
    }

    /** Throws unless called on the main thread. */
    @JvmStatic
    fun l() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
    }

    /** Runs [runnable] on the main thread, at once when already there. */
    @JvmStatic
    fun O(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run()
        else Handler(Looper.getMainLooper()).post(runnable)
    }

    /** True when [packageName] is installed. */
    @JvmStatic
    fun D(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Label of the installed app [packageName]. */
    @JvmStatic
    fun w(context: Context, packageName: String): String {
        val pm = context.packageManager
        return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    }

    /** Icon of the installed app [packageName] as a bitmap, or null when it has none. */
    @JvmStatic
    fun v(context: Context, packageName: String?): Bitmap? {
        if (packageName == null) return null
        val icon: Drawable = context.packageManager.getApplicationIcon(packageName)
        if (icon is BitmapDrawable) return icon.bitmap
        if (icon.intrinsicWidth <= 0 || icon.intrinsicHeight <= 0) return null
        val bitmap = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        icon.setBounds(0, 0, canvas.width, canvas.height)
        icon.draw(canvas)
        return bitmap
    }

    /** The UPI SDK's Authorization value of the client keys: HTTP Basic of id and secret. */
    @JvmStatic
    fun u(clientId: String, clientSecret: String): String = Credentials.basic(clientId, clientSecret)

    /** A mandate's collection date (yyyy-MM-dd) as the card shows it, e.g. "05 Jan 2026"; other text as given. */
    @JvmStatic
    fun t(date: String): String = try {
        SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply { isLenient = false }.parse(date)!!)
    } catch (e: ParseException) {
        date
    }
}
