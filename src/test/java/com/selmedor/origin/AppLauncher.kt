package com.selmedor.origin

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.remote.RemoteApi
import com.tordaza.stub.server.UploadServerStub
import ai.syrovio.stub.server.SecurityServerStub
import androidx.fragment.app.FragmentActivity
import android.app.Activity
import android.app.Service
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.tordaza.network.UploadManager
import com.torletec.dbsekycapi.ESignActivity
import com.torletec.stub.server.EsignServerStub
import com.torletec.webclient.EsignParams
import example.api.BrokerApiServer
import example.api.TickStreamServer
import com.ixrotia.egov.esignaar.BaseActivity
import com.ixrotia.egov.esignaar.stub.server.EspServerStub
import example.rdservice.RdServiceActivity
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import org.json.JSONArray
import android.Manifest
import android.view.ViewRootImpl
import androidx.camera.core.CameraFrames
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Paths
import java.time.Duration

/**
 * Starts the app on its host here, with the Dart side, the home screen and the system played from
 * the command line: Robolectric makes the application that the manifest names (MainApplication),
 * then takes the launcher activity through create, start and resume, with the native libraries of
 * stubs/native, the security server stand-in (its folder: `syrovio.server.dir`, default
 * stubs/server), the broker API and tick stream stand-ins (stubs/example/api) in place and a network up.
 * It prints what the app logs, each call that the app makes to the Dart side, the reply to each
 * entry of `launch.calls` (`channel:method[:json]`, separated by `;`), each dialog shown, each placed
 * widget's texts once drawn, and each activity that finishes. As the system would, it runs the
 * services and activities that the app starts and honours its widget pins. Entries besides
 * Dart's method calls (README): `home:place|tap:Widget`, `system:broadcast|intent:action-or-{…}`,
 * `system:display:qualifiers`, `system:setting:{name: value}`, `system:install:package`,
 * `system:picker[:"uri"]`, `home:leave|open`, `pigeon:channel:[…]`, `system:camera[:"file"]` (the camera app's
 * photo; a list `[{"image", "faces"}]`: the device camera's frames), `system:permission:{name: granted}` (the user's answer to the permission dialog),
 * `system:back` (the back key).
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [ShadowFdImageDecoder::class])
class AppLauncher {

    companion object {
        private val calls by lazy { parseCalls(System.getProperty("launch.calls").orEmpty()) }
        private var server: SecurityServerStub? = null
        private var broker: BrokerApiServer? = null
        private var uploads: UploadServerStub? = null
        private var esign: EsignServerStub? = null
        private var upi: com.torvenor.digioupi.stub.server.UpiServerStub? = null
        private var esp: EspServerStub? = null
        private var ticks: TickStreamServer? = null

        /** The servers start before Robolectric makes the application, so that its start reaches them. */
        @BeforeClass
        @JvmStatic
        fun startServers() {
            if (calls.isEmpty()) return
            server = SecurityServerStub(0, File(System.getProperty("syrovio.server.dir", "stubs/server"))).start()
            System.setProperty(RemoteApi.BASE_URL_PROPERTY, server!!.baseUrl)
            broker = BrokerApiServer.start(0, Paths.get("stubs/example/api"))
            System.setProperty(WidgetUtils.API_BASE_PROPERTY, broker!!.baseUrl())
            uploads = UploadServerStub(0, File("target/uploads")).start()
            esign = EsignServerStub(0).start()
            System.setProperty("torletec.esign.url", esign!!.url)
            System.setProperty(UploadManager.UPLOAD_URL_PROPERTY, uploads!!.url)
            // The Aadhaar eSign screens' ESP, with its own form and reply names (the app's are hidden), and the widgets' tick stream.
            esp = EspServerStub(EspServerStub.Names("txn", "aadhaar", "action", "authData", "EspResp", "status", "message", "errCode")).start()
            System.setProperty(BaseActivity.SERVICE_URL_PROPERTY, esp!!.url)
            ticks = TickStreamServer.start(0, Paths.get("stubs/example/api"))
            System.setProperty(WidgetRefreshService.SOCKET_URL_PROPERTY, ticks!!.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            System.clearProperty(RemoteApi.BASE_URL_PROPERTY)
            System.clearProperty(WidgetUtils.API_BASE_PROPERTY)
            System.clearProperty(UploadManager.UPLOAD_URL_PROPERTY)
            server?.stop()
            broker?.stop()
            uploads?.stop()
            esign?.stop()
            System.clearProperty("torletec.esign.url")
            upi?.stop()
            System.clearProperty("torvenor.upi.url")
            esp?.stop()
            System.clearProperty(BaseActivity.SERVICE_URL_PROPERTY)
            ticks?.shutdown()
            System.clearProperty(WidgetRefreshService.SOCKET_URL_PROPERTY)
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val widgets get() = AppWidgetManager.getInstance(app)
    private lateinit var main: ActivityController<MainActivity>
    /** The running activities, the top one last, and the caller and request of each started for a result. */
    private val activities = ArrayList<ActivityController<out Activity>>()
    private val callers = HashMap<Activity, Pair<Activity, Intent>>()
    private val services = HashMap<String, ServiceController<out Service>>()
    /** The create-document request that waits for the user's pick. */
    private var picker: Pair<Activity, Intent>? = null
    /** The system's permission dialog that waits for the user's answers. */
    private var permissionDialog: Pair<Activity, Intent>? = null
    /** The camera app's capture request that waits for its photo. */
    private var camera: Pair<Activity, Intent>? = null

    /** Set by the device camera's frames (`system:camera:[…]`): from then on started activities are shown and drawn. */
    private var cameraInUse = false

    /** The camera app writes its photo (the given file) to the URI that it was handed; no file: the user cancels it. */
    private fun answerCamera(argument: Any?) = camera?.let { (caller, request) ->
        camera = null
        val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        if (argument != null && output != null) app.contentResolver.openOutputStream(output)!!.use { it.write(File(argument.toString()).readBytes()) }
        shadowOf(caller).receiveResult(request, if (argument == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, null)
    } ?: println("[launcher] system: no camera open")
    /** Each placed widget's provider, and its texts as last printed. */
    private val placed = LinkedHashMap<Int, ComponentName>()
    private val drawn = HashMap<Int, String>()
    private var dialogsPrinted = 0
    private var serverCallsPrinted = 0
    private var findingsPrinted = 0
    private var toastsPrinted = 0
    private var pageCallPrinted: String? = null
    private var uploadsPrinted = 0
    private var startId = 0

    @Test
    fun launch() {
        if (calls.isEmpty()) return
        // The host's network is up, as the servers are reachable.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // The home screen takes pinned widgets.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true)
        // What the app logged while it started, then everything it logs from here on.
        ShadowLog.getLogs().forEach { println("${it.tag}: ${it.msg}" + (it.throwable?.let { e -> " ($e)" } ?: "")) }
        ShadowLog.stream = System.out
        // As the home screen starts the app: the launcher intent.
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)).create()
        activities.add(main)
        val dartSide = main.get().getFlutterEngine().dartExecutor.dartSide
        for (channel in calls.filter { it.channel !in HOST }.map { it.channel }.toSet() + "YSLFlutterChannel") {
            listen(dartSide, channel)
        }
        // Dart listens to receive_intent's stream of new intents.
        dartSide.setMessageHandler("receive_intent/event") { event, _ ->
            println("[launcher] to Dart: receive_intent/event ${StandardMethodCodec.INSTANCE.decodeEnvelope(event)}")
        }
        dartSide.send("receive_intent/event", StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall("listen", null)))
        // An app that stops at its start (as a failed check may make it) is printed, and the run goes on.
        try {
            main.start().postCreate(null).resume().visible()
            println("[launcher] MainActivity resumed")
        } catch (e: RuntimeException) {
            println("[launcher] MainActivity stopped: $e")
        }
        settle(5)
        for (call in calls) {
            val entry = "${call.channel} ${call.method}(${call.arguments})"
            var reply = "no reply"
            println("[launcher] > $entry")
            when (call.channel) {
                "home" -> home(call.method, call.arguments.toString())
                "system" -> system(call.method, call.arguments)
                "sdk" -> sdk(call.method, call.arguments)
                "page" -> (activities.map { it.get() }.filterIsInstance<FragmentActivity>().lastOrNull()
                    ?.let { SdkExampleActivity.page(it, call.method.replace('.', ':') + ":" + JSONArray(call.arguments as List<*>? ?: emptyList<Any>())) }
                    ?: println("[launcher] page: no SDK web screen open"))
                "ui" -> ui(call.method, call.arguments)
                "pigeon" -> BasicMessageChannel(dartSide, call.method, StandardMessageCodec.INSTANCE)
                    .send(pigeon(call.arguments)) { println("[launcher] $entry -> reply: ${pigeon(it)}") }
                else -> MethodChannel(dartSide, call.channel).invokeMethod(call.method, call.arguments, object : MethodChannel.Result {
                    override fun success(result: Any?) { reply = "success: $result" }
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        reply = "error: $errorCode: $errorMessage"
                    }
                    override fun notImplemented() { reply = "not implemented" }
                })
            }
            settle(2)
            if (call.channel !in HOST) println("[launcher] $entry -> $reply")
        }
        settle(3)
    }

    /**
     * A bundled SDK started as its host app would: `workflow`, `okyc` and `gateway` through
     * SdkExampleActivity with the input, `dbs` as the DBS eSign entry with `{"xml", "env"}`.
     */
    private fun sdk(name: String, input: Any?) {
        val arguments = input as Map<*, *>? ?: emptyMap<String, Any>()
        if (name == "dbs") {
            val params = EsignParams().apply { xmlData = arguments["xml"].toString(); sessionData = arguments["env"]?.toString() ?: "UAT" }
            return start(ShadowActivity.IntentForResult(Intent(app, ESignActivity::class.java).putExtra("API_PARAMS", params), -1))
        }
        if (name == "upi") upiServer()
        val intent = Intent(app, SdkExampleActivity::class.java).putExtra("sdk", name).putExtra("input", JSONObject(arguments).toString())
        start(ShadowActivity.IntentForResult(intent, -1))
        settle(2)
        if (name == "upi") listUpiApps()
        activities.map { it.get() }.filterIsInstance<TorvenorActivity>().lastOrNull()?.let { println("[launcher] TorvenorActivity shows ${SdkExampleActivity.url(it)}") }
    }

    /** The UPI SDK's server stand-in (stubs/server/UpiServerStub), which `torvenor.upi.url` points at. */
    private fun upiServer() {
        if (upi != null) return
        upi = com.torvenor.digioupi.stub.server.UpiServerStub(0, File("stubs/server/upi.json")).start()
        System.setProperty("torvenor.upi.url", upi!!.url)
        println("[launcher] UPI server stand-in at ${upi!!.url}")
    }

    /** Prints the UPI apps that the payment sheet lists, for the user to pick (`ui:tap:icon_app`, the first). */
    private fun listUpiApps() {
        val screen = activities.lastOrNull()?.get() ?: return
        val list = listOf(com.torvenor.digioupi.R.id.recyclerView, com.torvenor.digioupi.R.id.recyclerView_container)
            .firstNotNullOfOrNull { screen.findViewById<android.view.ViewGroup>(it) }?.takeIf { it.childCount > 0 } ?: return
        println("[launcher] ${screen.javaClass.simpleName} lists UPI apps: ${texts(list)}")
    }

    /** The user on the top screen: types `{"id", "text"}` into a field or taps a view, by its id name; then its texts are printed. */
    private fun ui(action: String, argument: Any?) {
        val screen = activities.lastOrNull()?.get() ?: return println("[launcher] ui: no screen")
        val name = if (argument is Map<*, *>) argument["id"].toString() else argument.toString()
        val id = screen.resources.getIdentifier(name, "id", screen.packageName)
        // The screen, or the dialog on top of it (the last shown that still shows).
        val view = screen.findViewById<View>(id) ?: ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<View>(id)
            ?: return println("[launcher] ui: ${screen.javaClass.simpleName} has no view $name")
        // A finger reaches only a view that is shown; the innermost clickable view under it takes a tap, if enabled.
        val target = if (action == "type") view else generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view
        if (!view.isShown || !target.isEnabled) return println("[launcher] ui: $action on $name refused: ${if (view.isShown) "not enabled" else "not shown"}")
        if (action == "type") (view as TextView).text = (argument as Map<*, *>)["text"].toString() else target.performClick()
        settle(1)
        println("[launcher] ${screen.javaClass.simpleName} shows: ${texts(screen.window.decorView)}")
    }

    /** The home screen: places a widget that the manifest lists, or taps a placed one (its first view that answers a tap). */
    private fun home(action: String, widget: String) {
        // The user leaves the app for the home screen, or opens it again.
        if (action == "leave") return activities.lastOrNull()?.let { it.pause().stop(); println("[launcher] ${it.get().javaClass.simpleName} stopped") } ?: Unit
        if (action == "open") return activities.lastOrNull()?.let { it.restart().resume(); println("[launcher] ${it.get().javaClass.simpleName} resumed") } ?: Unit
        val provider = ComponentName(app, if ('.' in widget) widget else "com.selmedor.origin.$widget")
        val known = runCatching { AppWidgetProvider::class.java.isAssignableFrom(Class.forName(provider.className)) }.getOrDefault(false)
        if (!known) return println("[launcher] home: $widget is no widget of the app")
        when (action) {
            "place" -> shadowOf(widgets).bindAppWidgetId(1000 + placed.size, provider)
            "tap" -> {
                val id = placed.entries.firstOrNull { it.value == provider }?.key ?: return println("[launcher] home: no $widget placed")
                clickable(shadowOf(widgets).getViewFor(id))?.performClick() ?: println("[launcher] home: $widget has nothing to tap")
            }
        }
        host()
    }

    /** The system: broadcasts, intents to the app's components, displays, the document picker's answer. */
    private fun system(action: String, argument: Any?) {
        when (action) {
            "broadcast" -> intentOf(argument).let {
                println("[launcher] broadcast ${it.action} to ${shadowOf(app).getReceiversForIntent(it).map { r -> r.javaClass.simpleName }}")
                app.sendBroadcast(it)
            }
            "intent" -> intentOf(argument).let {
                if (it.component == null) it.setClass(app, MainActivity::class.java)
                val service = Service::class.java.isAssignableFrom(Class.forName(it.component!!.className))
                if (service) run(it) else start(ShadowActivity.IntentForResult(it, -1))
            }
            "setting" -> (argument as Map<*, *>).forEach { (name, value) ->
                Settings.Global.putString(app.contentResolver, name.toString(), value.toString())
                println("[launcher] setting $name = $value")
            }
            "install" -> if (argument is Map<*, *>) {
                // An app whose activity answers an intent: a stand-in such as the UPI app (`upi:` links).
                val component = ComponentName(argument["package"].toString(), argument["activity"].toString())
                shadowOf(app.packageManager).addActivityIfNotPresent(component)
                shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(argument["action"]?.toString() ?: Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    argument["scheme"]?.let { addDataScheme(it.toString()) }
                })
                shadowOf(app.packageManager).setApplicationIcon(component.packageName, android.graphics.drawable.ColorDrawable(android.graphics.Color.GRAY))
                println("[launcher] ${argument["package"]} installed")
            } else shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = argument.toString()
                applicationInfo = ApplicationInfo().also { it.packageName = packageName; it.sourceDir = "/data/app/$packageName/base.apk" }
            }).also {
                shadowOf(app.packageManager).setApplicationIcon(argument.toString(), android.graphics.drawable.ColorDrawable(android.graphics.Color.GRAY))
                println("[launcher] $argument installed")
            }
            "rd" -> {
                // An RD service app (a biometric device's app) answering capture and device-info requests: the stand-in.
                val component = ComponentName(argument.toString(), RdServiceActivity::class.java.name)
                shadowOf(app.packageManager).addActivityIfNotPresent(component)
                for (kind in listOf("fp.CAPTURE", "iris.CAPTURE", "face.CAPTURE", "fp.INFO", "iris.INFO")) {
                    shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter("in.gov.uidai.rdservice.$kind").apply { addCategory(Intent.CATEGORY_DEFAULT) })
                }
                println("[launcher] RD service $argument installed")
            }
            "usb" -> {
                // A USB device of this maker is attached (a biometric reader); the hidden builder is the platform's own.
                val builder = Class.forName("android.hardware.usb.UsbDevice\$Builder").getConstructor(
                    String::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                    String::class.java, String::class.java, String::class.java, Array<UsbConfiguration>::class.java, String::class.java,
                    Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java,
                ).newInstance("/dev/bus/usb/001/002", 0, 0, 0, 0, 0, argument.toString(), "reader", "1.0", arrayOf<UsbConfiguration>(), "SN1", false, false, false, false, false)
                val device = builder.javaClass.methods.first { it.name == "build" }
                    .invoke(builder, Class.forName("android.hardware.usb.IUsbSerialReader\$Default").getConstructor().newInstance()) as UsbDevice
                shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
                println("[launcher] USB device of $argument attached")
            }
            "server-down" -> server!!.stop().also { println("[launcher] the security server stand-in is down") }
            "camera" -> if (argument !is List<*>) answerCamera(argument) else {
                // A list: the device's camera shows these frames (`[{"image": path, "faces": [...]}]`), and the user allows camera and microphone.
                val frames = (argument as List<*>).map { it as Map<*, *> }
                cameraInUse = true
                // The display draws the top screen first: the ML camera makes its face frame while drawn, and it is printed.
                val screen = activities.lastOrNull()?.get()
                screen?.window?.decorView?.let { it.draw(Canvas(Bitmap.createBitmap(maxOf(it.width, 1), maxOf(it.height, 1), Bitmap.Config.ARGB_8888))) }
                (screen as? FragmentActivity)?.supportFragmentManager?.fragmentList?.filterIsInstance<TorvenorMLCameraFragment>()?.firstOrNull()
                    ?.let { runCatching { it.shapeBoundingBox }.getOrNull() }?.let { println("[launcher] the ML camera's face frame is $it") }
                CameraFrames.give(frames.map { BitmapFactory.decodeFile(it["image"].toString()) to it["faces"]?.let { faces -> JSONArray(faces as List<*>).toString() } })
                shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                println("[launcher] camera shows ${frames.size} frame(s)")
            }
            "model" -> ShadowBuild.setModel(argument.toString()).also { println("[launcher] device model $argument") }
            "display" -> if (argument is Map<*, *>) {
                // An external presentation display (a cast or mirroring screen); the media router follows displays from its start.
                app.getSystemService(Context.MEDIA_ROUTER_SERVICE)
                val id = ShadowDisplayManager.addDisplay(argument["qualifiers"].toString(), Display.TYPE_EXTERNAL)
                val display = app.getSystemService(DisplayManager::class.java)!!.getDisplay(id)
                shadowOf(display).setName(argument["name"].toString())
                shadowOf(display).setFlags(Display.FLAG_PRESENTATION)
                println("[launcher] presentation display $id (${argument["name"]}) added")
            } else {
                println("[launcher] display ${ShadowDisplayManager.addDisplay(argument.toString())} added")
            }
            "picker" -> picker?.let { (caller, request) ->
                picker = null
                val uri = argument?.let { Uri.parse(it.toString()) }
                // The picked document is a file here; a content provider's document would be its stream.
                if (uri?.scheme == "file") shadowOf(app.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(uri.path!!) }
                shadowOf(caller).receiveResult(request, if (uri == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, uri?.let { Intent().setData(it) })
            } ?: println("[launcher] system: no picker open")
            "permission" -> {
                // The user's answers in the system's permission dialog; its request gets the answers to all its permissions at once.
                (argument as Map<*, *>).forEach { (name, granted) ->
                    if (granted == true) shadowOf(app).grantPermissions(name.toString()) else shadowOf(app).denyPermissions(name.toString())
                    println("[launcher] permission $name ${if (granted == true) "granted" else "denied"}")
                }
                val (caller, request) = permissionDialog ?: return
                permissionDialog = null
                val names = request.getStringArrayExtra(PERMISSION_NAMES).orEmpty()
                shadowOf(caller).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PERMISSION_NAMES, names)
                    .putExtra(PERMISSION_RESULTS, IntArray(names.size) { caller.checkSelfPermission(names[it]) }))
            }
            // The back key on the top screen (a ComponentActivity hands it to its back dispatcher).
            "back" -> activities.lastOrNull()?.get()?.let { println("[launcher] back on ${it.javaClass.simpleName}"); it.onBackPressed() }
        }
    }

    /** Does what the system does after each step: runs what the app started, places pinned widgets, shows what changed. */
    private fun host() {
        while (true) run(shadowOf(app).nextStartedService ?: break)
        // The started activities of every activity (the record is the app's): those asked for at once come from the screen on top then.
        while (true) {
            val asked = generateSequence { shadowOf(main.get()).nextStartedActivityForResult?.also { shadowOf(app).nextStartedActivity } }.toList()
            if (asked.isEmpty()) break
            val caller = activities.lastOrNull()?.get()
            asked.forEach { start(it, caller) }
        }
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_RECEIVERS).receivers.orEmpty()
        for (receiver in providers) {
            val provider = ComponentName(app, receiver.name)
            val ids = widgets.getAppWidgetIds(provider).filter { it !in placed }
            if (ids.isEmpty()) continue
            // To the provider alone (Robolectric would hand a broadcast of these actions to every provider).
            val widget = Class.forName(provider.className).getDeclaredConstructor().newInstance() as AppWidgetProvider
            if (provider !in placed.values) widget.onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider))
            ids.forEach { placed[it] = provider }
            println("[launcher] home: ${simple(provider.className)} placed as $ids")
            widget.onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids.toIntArray()))
        }
        for ((id, provider) in placed) {
            val texts = shadowOf(widgets).getViewFor(id)?.let { texts(it) } ?: continue
            if (drawn.put(id, texts) != texts) println("[launcher] widget ${simple(provider.className)} #$id shows: $texts")
        }
        server!!.calls.drop(serverCallsPrinted).forEach {
            serverCallsPrinted++
            println("[launcher] security server received /${it.path}")
        }
        runCatching { AppSyrovioInteractor.threatList.toList() }.getOrDefault(emptyList()).drop(findingsPrinted).forEach {
            findingsPrinted++
            println("[launcher] finding ${it.vulnerabilityCode}")
        }
        uploads!!.uploads.toList().drop(uploadsPrinted).forEach {
            uploadsPrinted++
            println("[launcher] upload stand-in received ${it.fileName} (${it.zip.size} bytes) with ${it.fields.keys}")
        }
        // What the SDK's web screen hands its page (`javascript:` callbacks).
        activities.map { it.get() }.filterIsInstance<TorvenorActivity>().lastOrNull()?.let { SdkExampleActivity.url(it) }
            ?.takeIf { it.startsWith("javascript:") && it != pageCallPrinted }?.let { pageCallPrinted = it; println("[launcher] page gets $it") }
        if (ShadowToast.shownToastCount() > toastsPrinted) {
            toastsPrinted = ShadowToast.shownToastCount()
            println("[launcher] toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        ShadowDialog.getShownDialogs().drop(dialogsPrinted).forEach {
            dialogsPrinted++
            println("[launcher] dialog: ${texts(it.window!!.decorView).ifEmpty { "(its title and message are empty)" }}")
        }
        for (controller in activities.filter { it.get().isFinishing }) {
            val activity = controller.get()
            val top = controller == activities.last()
            val extras = shadowOf(activity).resultIntent?.extras?.let { e -> e.keySet().associateWith { e.get(it) } }
            println("[launcher] ${activity.javaClass.simpleName} finishes with result ${shadowOf(activity).resultCode} ${extras.orEmpty()}")
            activities.remove(controller)
            runCatching { controller.pause().stop().destroy() }
            callers.remove(activity)?.let { (caller, request) ->
                shadowOf(caller).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            if (top) activities.lastOrNull()?.resume()
        }
    }

    /** A service that the app started: created on its first start, then each start reaches onStartCommand. */
    private fun run(intent: Intent) {
        val name = intent.component?.className ?: return println("[launcher] system: no service for $intent")
        try {
            @Suppress("UNCHECKED_CAST")
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
                .withIntent(intent).startCommand(0, ++startId)
            println("[launcher] service ${simple(name)} started")
        } catch (e: Exception) {
            println("[launcher] service ${simple(name)} failed: $e")
        }
    }

    /** An activity that the app started: the running MainActivity gets it as a new intent, another app's activity only shows. */
    private fun start(request: ShadowActivity.IntentForResult, caller: Activity? = activities.lastOrNull()?.get()) {
        // An intent for another app runs that app's activity where one is installed here (a stand-in such as the RD service).
        val installed = request.intent.takeIf { it.component == null }?.let { app.packageManager.resolveActivity(it, 0)?.activityInfo }
            ?.takeIf { runCatching { Class.forName(it.name) }.isSuccess }
        val intent = installed?.let { Intent(request.intent).setClassName(it.packageName, it.name) } ?: request.intent
        val component = intent.component?.takeIf { it.packageName == app.packageName || installed != null }
        try {
            when {
                intent.action == Intent.ACTION_CREATE_DOCUMENT && caller != null -> {
                    picker = caller to intent
                    println("[launcher] system: document picker for ${intent.getStringExtra(Intent.EXTRA_TITLE)} (${intent.type}); answer with system:picker")
                }
                intent.action == REQUEST_PERMISSIONS && caller != null -> {
                    permissionDialog = caller to intent
                    println("[launcher] system: permission dialog for ${intent.getStringArrayExtra(PERMISSION_NAMES)?.toList()}; answer with system:permission")
                }
                intent.action == MediaStore.ACTION_IMAGE_CAPTURE && caller != null -> {
                    camera = caller to intent
                    println("[launcher] system: camera app for ${intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)}; answer with system:camera")
                }
                component == null -> println("[launcher] system opens $intent")
                component.className == MainActivity::class.java.name && activities.any { it.get() is MainActivity } -> main.newIntent(intent)
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    val controller = Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent)
                    if (request.requestCode >= 0 && caller != null) callers[controller.get()] = caller to request.intent
                    activities.lastOrNull()?.pause()
                    activities.add(controller)
                    controller.setup()
                    // Drawn frame by frame (a chronometer ticks) once the device camera is in use; else never laid out, which keeps long runs fast.
                    if (cameraInUse) (controller.get().window.decorView.parent as? ViewRootImpl)?.dispatchAppVisibility(true)
                    if (controller.get() is MainActivity) main = controller as ActivityController<MainActivity>
                    println("[launcher] ${simple(component.className)} started")
                }
            }
        } catch (e: Exception) {
            println("[launcher] ${simple(intent.component?.className ?: intent.action.orEmpty())} failed: $e")
        }
    }

    /** Prints each call that the app makes to the Dart side of [channel], which answers null. */
    private fun listen(dartSide: BinaryMessenger, channel: String) {
        MethodChannel(dartSide, channel).setMethodCallHandler { call, result ->
            println("[launcher] to Dart: $channel ${call.method}(${call.arguments})")
            result.success(null)
        }
    }

    /** Runs the main thread for [seconds], as the host's main loop would, while the app's own threads work. */
    private fun settle(seconds: Int) {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            host()
            Thread.sleep(100)
        }
    }
}

/** The system's permission dialog: its intent and the names and results that it hands back (PackageManager's hidden names). */
private const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
private const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
private const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

/** The launcher's own entries; any other channel is a Dart channel. */
private val HOST = setOf("home", "system", "pigeon", "sdk", "page", "ui")

private fun simple(className: String) = className.substringAfterLast('.')

/** The texts that [view] shows, buttons left out, separated by `|`. */
private fun texts(view: View): String = when {
    view.visibility != View.VISIBLE || view is Button -> ""
    view is TextView -> view.text.toString()
    view is ViewGroup -> (0 until view.childCount).map { texts(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" | ")
    else -> ""
}

/** The first view, [view] itself or below, that a tap would reach. */
private fun clickable(view: View?): View? = when {
    view == null || view.hasOnClickListeners() -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it)) }
    else -> null
}

/** An action, or `{"action", "data", "component", "extras"}` (extras: strings, numbers, booleans, lists of strings). */
private fun intentOf(argument: Any?): Intent {
    if (argument !is Map<*, *>) return Intent(argument.toString())
    val intent = Intent(argument["action"] as String?)
    (argument["data"] as String?)?.let { intent.data = Uri.parse(it) }
    (argument["component"] as String?)?.let { intent.component = ComponentName("com.selmedor.origin", it) }
    (argument["extras"] as Map<*, *>?)?.forEach { (key, value) ->
        when (value) {
            is Boolean -> intent.putExtra(key as String, value)
            is Int -> intent.putExtra(key as String, value)
            is Number -> intent.putExtra(key as String, value.toDouble())
            is List<*> -> intent.putExtra(key as String, value.map { it.toString() }.toTypedArray())
            else -> intent.putExtra(key as String, value?.toString())
        }
    }
    return intent
}

/** Pigeon's values: a `"bytes:text"` string is the bytes of its text (Dart's Uint8List), and back. */
private fun pigeon(value: Any?): Any? = when (value) {
    is String -> if (value.startsWith("bytes:")) value.removePrefix("bytes:").toByteArray() else value
    is ByteArray -> "bytes:" + String(value)
    is List<*> -> value.map { pigeon(it) }
    else -> value
}

private class Call(val channel: String, val method: String, val arguments: Any?)

/** `channel:method[:json]` entries separated by `;`; the JSON value may itself hold `:` and `;`. */
private fun parseCalls(text: String): List<Call> {
    val calls = ArrayList<Call>()
    var rest = text.trim()
    while (rest.isNotEmpty()) {
        val channelEnd = rest.indexOf(':')
        require(channelEnd > 0) { "launch.calls: expected channel:method[:json] at '$rest'" }
        val channel = rest.substring(0, channelEnd).trim()
        rest = rest.substring(channelEnd + 1)
        val methodEnd = rest.indexOfFirst { it == ':' || it == ';' }.let { if (it < 0) rest.length else it }
        val method = rest.substring(0, methodEnd).trim()
        var arguments: Any? = null
        rest = rest.substring(methodEnd)
        if (rest.startsWith(":")) {
            val json = rest.substring(1)
            val tokener = JSONTokener(json)
            arguments = plain(tokener.nextValue())
            rest = json.substring(json.length - remaining(tokener))
        }
        calls.add(Call(channel, method, arguments))
        rest = rest.trim().removePrefix(";").trim()
    }
    return calls
}

/** How many characters the tokener has not read yet. */
private fun remaining(tokener: JSONTokener): Int {
    var count = 0
    while (tokener.more()) {
        tokener.next()
        count++
    }
    return count
}

/** JSON as the Dart side's codec hands it over: maps, lists, strings, numbers, booleans, null. */
private fun plain(value: Any?): Any? = when (value) {
    is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
    is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
    JSONObject.NULL -> null
    else -> value
}
