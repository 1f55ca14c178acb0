// Stands in for the security SDK's server (the handshake, affirmation, auth-token, rules-result,
// skip-alert, customer-reference, device-properties and time-check calls of
// ai.syrovio.app.security.remote.RemoteApi), which cannot be had. An HTTPS server on this machine,
// with the certificate of stand-in.p12 (the app pins it as its raw syrovio_* resources). It keeps
// what it is sent and answers from that and its own data: the rules it serves come from rules.json.
// The handshake's channel licence check always refuses, and so does the auth-token call: the
// stand-in has no licence on record, and only a test's own call (sessionForTest) opens a session.
// It holds the private half of the key pair whose public half the native stand-in gives as the
// server's RSA key (device-id.key), so it can read the device id that the app encrypts on its first run.
// Start: SecurityServerStub(port, folder of this file).start(), or main(port, folder).
package ai.syrovio.stub.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyFactory
import java.security.KeyStore
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.Collections
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class SecurityServerStub(private val port: Int = 0, private val folder: File = File("stubs/server")) {

    /** One call as the stand-in received it. */
    class Call(val path: String, val body: JsonObject, val authorization: String?)

    /** Every call received, in order. */
    val calls: MutableList<Call> = Collections.synchronizedList(ArrayList())

    /** Channel licences on record (key to password): none, so every handshake is refused. */
    private val licences: Map<String, String> = emptyMap()
    private val issuedTokens: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private val custRefIds: MutableMap<String, String> = Collections.synchronizedMap(HashMap())
    private val devProps: MutableMap<String, String> = Collections.synchronizedMap(HashMap())
    /** Findings (rules results) and skipped alerts received, as sent. */
    val ruleResults: MutableList<JsonElement> = Collections.synchronizedList(ArrayList())
    val skippedAlerts: MutableList<JsonElement> = Collections.synchronizedList(ArrayList())

    private var server: HttpsServer? = null

    /** The address to give the app as its server URL. */
    val baseUrl: String get() = "https://127.0.0.1:${server!!.address.port}/"

    fun start(): SecurityServerStub {
        val keyStore = KeyStore.getInstance("PKCS12")
        File(folder, "stand-in.p12").inputStream().use { keyStore.load(it, PASSWORD) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, PASSWORD)
        val tls = SSLContext.getInstance("TLS")
        tls.init(keys.keyManagers, null, null)
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)
        https.httpsConfigurator = HttpsConfigurator(tls)
        https.createContext("/") { exchange -> handle(exchange) }
        https.start()
        server = https
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /**
     * A session behind the licence, for a test's own call only (no endpoint hands one out): the
     * token that an accepted handshake would have given.
     */
    fun sessionForTest(): String = UUID.randomUUID().toString().also { issuedTokens.add(it) }

    /** The device id that the app stored encrypted (Base64, RSA-OAEP with SHA-256 and MGF1 SHA-1) on its first run. */
    fun deviceId(encrypted: String): String {
        val pem = File(folder, "device-id.key").readText().lines().filter { !it.startsWith("-----") }.joinToString("")
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)))
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT))
        return String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), Charsets.UTF_8)
    }

    private fun handle(exchange: HttpExchange) {
        val (status, answer) = try {
            val path = exchange.requestURI.path.trim('/')
            val text = exchange.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val call = Call(path, body, exchange.requestHeaders.getFirst("Authorization"))
            calls.add(call)
            answer(call)
        } catch (e: Exception) {
            400 to failure("request not readable: $e")
        }
        val bytes = Gson().toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(call: Call): Pair<Int, JsonObject> = when (call.path) {
        "handshake" -> handshake(call.body)
        // A token is a session behind the licence: with no licence on record, none is handed out.
        "authToken" -> 403 to failure("channel licence refused")
        "doAffirmation" -> affirmation(call)
        "rulesResult" -> keep(call, ruleResults)
        "skipAlert" -> keep(call, skippedAlerts)
        "custRefId" -> authorised(call) {
            val id = custRefIds.getOrPut(deviceKey(call.body)) { UUID.randomUUID().toString() }
            200 to success().apply { addProperty("value", id) }
        }
        "devProps" -> authorised(call) {
            devProps[deviceKey(call.body)] = call.body.text("props").orEmpty()
            200 to success().apply { addProperty("value", devProps.size.toString()) }
        }
        "timeCheck" -> 200 to (if (call.body.text("jwtRequest") in issuedTokens) success() else failure("unknown jwt"))
        else -> 404 to failure("no such call: ${call.path}")
    }

    /** The channel licence check: the key and password must be a licence on record. */
    private fun handshake(body: JsonObject): Pair<Int, JsonObject> {
        val channel = body.getAsJsonObject("clientInfoHandshake") ?: return 400 to failure("no channel info")
        val key = channel.text("channelLicenseKey")
        if (key == null || licences[key] == null || licences[key] != channel.text("password")) {
            return 403 to failure("channel licence refused")
        }
        val token = UUID.randomUUID().toString()
        issuedTokens.add(token)
        return 200 to success().apply { addProperty("jwtToken", token) }
    }

    /**
     * The affirmation: needs an issued auth token, the device details and an integrity token; the
     * verdict echoes the root status the device reported, and the rules come from rules.json.
     */
    private fun affirmation(call: Call): Pair<Int, JsonObject> = authorised(call) {
        val device = call.body.getAsJsonObject("deviceDetails")
        if (device == null || call.body.text("jwtRequest").isNullOrEmpty()) {
            400 to failure("device details or integrity token missing")
        } else {
            200 to success().apply {
                addProperty("rootStatus", device.text("rootStatus"))
                addProperty("isblacklisting", "N")
                add("ruleList", JsonParser.parseString(File(folder, "rules.json").readText()).asJsonArray)
            }
        }
    }

    private fun keep(call: Call, into: MutableList<JsonElement>): Pair<Int, JsonObject> = authorised(call) {
        val items = call.body.get("ruleConfigDTO") as? JsonArray ?: JsonArray()
        items.forEach { into.add(it) }
        200 to success().apply { addProperty("statusDesc", "${items.size()} kept") }
    }

    /** Calls behind the handshake need an auth token the stand-in issued. */
    private fun authorised(call: Call, answer: () -> Pair<Int, JsonObject>): Pair<Int, JsonObject> {
        val token = call.authorization?.removePrefix("Bearer ")
        if (token == null || token !in issuedTokens) return 401 to failure("auth token missing or expired")
        return answer()
    }

    private fun deviceKey(body: JsonObject): String =
        "${body.get("channelId")?.asInt ?: 0}|${body.getAsJsonObject("deviceDetails")?.toString()}"

    private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun success() = JsonObject().apply {
        addProperty("status", "S")
        addProperty("serverCurrentTimestamp", System.currentTimeMillis())
    }

    private fun failure(reason: String) = JsonObject().apply {
        addProperty("status", "F")
        addProperty("statusDesc", reason)
        addProperty("serverCurrentTimestamp", System.currentTimeMillis())
    }

    companion object {
        private val PASSWORD = "stand-in".toCharArray()

        /** Runs the stand-in until the process ends: args = port (default 8443), folder (default stubs/server). */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = SecurityServerStub(args.getOrNull(0)?.toInt() ?: 8443, File(args.getOrNull(1) ?: "stubs/server")).start()
            println("security server stand-in at ${stub.baseUrl}")
        }
    }
}
