package ai.syrovio.app.security.common.helper

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.core.app.AppLocalesStorageHelper
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// Runs one of several startup jobs, chosen by taskId.
class StartupTask(
    val context: Context,
    val taskId: Int
) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> {
                Toast.makeText(context, NativeInteractor.getToastMessage(), Toast.LENGTH_SHORT).show()
            }
            1 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    // Apply the stored app locales while the locales holder service is not yet enabled
                    val componentName = ComponentName( context,"androidx.appcompat.app.AppLocalesMetadataHolderService")
                    val pmIsLocaleComponentEnabled: Int = context.packageManager.getComponentEnabledSetting(componentName)
                    if (pmIsLocaleComponentEnabled != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        val currentLocales = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // The locale service is taken from the first delegate that has a context
                            var localeManager: Any? = null
                            val delegates = androidx.collection.b(androidx.appcompat.app.s.g)
                            while (delegates.hasNext()) {
                                val delegate = (delegates.next() as WeakReference<*>).get() as androidx.appcompat.app.s? ?: continue
                                val delegateContext = (delegate as androidx.appcompat.app.g0).k ?: continue
                                localeManager = delegateContext.getSystemService(Context.LOCALE_SERVICE)
                                break
                            }
                            if (localeManager != null) {
                                androidx.core.os.d.d(androidx.appcompat.app.q.a(localeManager))
                            } else {
                                androidx.core.os.d.b
                            }
                        } else {
                            androidx.appcompat.app.s.c ?: androidx.core.os.d.b
                        }
                        if (currentLocales.a.a.isEmpty()) {
                            val storedLocales: String =
                                AppLocalesStorageHelper.readLocales(context)
                            val lm = context.getSystemService(Context.LOCALE_SERVICE)
                            if (lm != null) {
                                androidx.appcompat.app.q.b(
                                    lm, androidx.appcompat.app.p.a(storedLocales)
                                )
                            }
                        }
                        context.packageManager.setComponentEnabledSetting(
                            componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                    }
                }
                androidx.appcompat.app.s.f = true
            }
            2 -> {
                val executor2 = ThreadPoolExecutor( 0,1,0L,TimeUnit.MILLISECONDS,LinkedBlockingQueue())
                executor2.execute(StartupTask(context, 3))

            }
            3 -> {
                val executor = androidx.arch.core.executor.a( 2)
                val diagnostics = androidx.profileinstaller.d.a
                androidx.profileinstaller.d.s(context, executor, diagnostics, false)
            }
            else -> com.tordaza.c.a(context)
        }
    }
}
