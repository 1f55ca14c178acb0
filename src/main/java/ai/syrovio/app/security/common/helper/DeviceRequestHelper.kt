package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.app.Activity
import android.content.Context
import dalvik.system.DexClassLoader
import java.io.File
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlinx.coroutines.runBlocking

/**
 * Loads the SDK's check dex and calls methods in it by name: a rule's method (classname /
 * methodname), and the methods whose names the native library gives (`p`, `q`, `n`, which callers
 * reached as `androidx.camera.core.d`). A name that no class of the rules holds (the native
 * stand-in gives empty names) throws [NoSuchMethodException], and the caller's error path runs.
 */
class DeviceRequestHelper(val context: Context) {

    /** Loads the classes of the dex; the app's own class loader while no dex file is there. */
    val classLoader: ClassLoader = deviceFile?.takeIf { it.isFile }?.let {
        DexClassLoader(it.path, context.codeCacheDir.path, null, context.classLoader)
    } ?: context.classLoader

    /** The public method [name] of the classes named by the rules, taking [argCount] arguments. */
    fun findMethod(name: String, argCount: Int): Method {
        val classNames = AppSyrovioInteractor.ruleItems.orEmpty().mapNotNull { it.classname }.filter { it.isNotEmpty() }.distinct()
        for (className in classNames) {
            val type = try { classLoader.loadClass(className) } catch (e: ClassNotFoundException) { continue }
            type.methods.firstOrNull { it.name == name && it.parameterTypes.size == argCount }?.let { return it }
        }
        throw NoSuchMethodException("dex method '$name'")
    }

    companion object {
        private const val DEX_DIR = "dex"
        private const val DEX_FILE = "classes.dex"

        @JvmStatic var instance: DeviceRequestHelper? = null
        /** The dex file the checks are loaded from; null until [initialize] ran. */
        @JvmStatic var deviceFile: File? = null

        val cachedInstance: DeviceRequestHelper? get() = instance

        /** Finds the dex for [context] and keeps the one helper. */
        @JvmStatic
        fun initialize(context: Context) {
            deviceFile = File(context.getDir(DEX_DIR, Context.MODE_PRIVATE), DEX_FILE)
            instance = DeviceRequestHelper(context.applicationContext ?: context)
        }

        fun init(context: Context) = initialize(context)

        private fun helper(context: Context): DeviceRequestHelper =
            instance ?: run { initialize(context); instance!! }

        private fun call(method: Method, args: Array<out Any?>): Any? {
            val target = if (Modifier.isStatic(method.modifiers)) null else method.declaringClass.getDeclaredConstructor().newInstance()
            return method.invoke(target, *args)
        }

        /**
         * Runs [rule]'s method (classname / methodname) from the dex, with the context and the rule as
         * its arguments where it takes them. While no dex file is there, the app's own dispatch by
         * method name runs the check.
         */
        @JvmStatic
        fun loadMethodFromDex(rule: RuleItem, context: Context) {
            if (deviceFile?.isFile != true) {
                runBlocking { ScanUtils.runCheck(context, rule) }
                return
            }
            val type = helper(context).classLoader.loadClass(rule.classname)
            val method = type.methods.firstOrNull { it.name == rule.methodname }
                ?: throw NoSuchMethodException("${rule.classname}.${rule.methodname}")
            call(method, method.parameterTypes.map { param ->
                when {
                    param.isInstance(context) -> context
                    param.isInstance(rule) -> rule
                    else -> null
                }
            }.toTypedArray())
        }

        /** Calls the dex method [name] with [args] and returns its result. */
        @JvmStatic
        fun q(name: String, args: Array<out Any?>): Any? =
            call(helper(androidx.datastore.preferences.b.y()).findMethod(name, args.size), args)

        @JvmStatic @JvmName("qArgs")
        fun q(name: String, vararg args: Any?): Any? = q(name, args)

        /** Calls the dex method [name] with [args] for its effect; a failure is only logged. */
        @JvmStatic
        fun p(name: String, args: Array<out Any?>) {
            try {
                q(name, args)
            } catch (e: Exception) {
                AppSecurityHelper.logError(e, "DeviceRequestHelper", e.toString())
            }
        }

        /** Finds the dex method [name] now (a missing one throws here) and calls it on [activity]'s UI thread. */
        @JvmStatic
        fun n(name: String, args: Array<out Any?>, activity: Activity) {
            val method = helper(activity).findMethod(name, args.size)
            activity.runOnUiThread {
                try {
                    call(method, args)
                } catch (e: Exception) {
                    AppSecurityHelper.logError(e, "DeviceRequestHelper", e.toString())
                }
            }
        }
    }
}
