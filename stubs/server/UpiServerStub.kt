// Stands in for the UPI SDK's server (the mandate and reverse-penny-drop calls of ApiService), which
// cannot be had. A plain HTTP server on this machine (127.0.0.1) serving from its data file
// (stubs/server/upi.json): the client keys it accepts, the UPI apps it offers, its mandates and
// penny drops. Every call needs HTTP Basic client keys from the file, else 401; an unknown id is 404.
// GET v3/client/public/mandate/upi/{nachId}: the mandate's card fields and state, the apps and a
// mandate intent for it. GET v3/client/public/kyc/reverse_penny_drop/init/{kycId}: a new transaction
// ref, the apps and its pay intent. GET v3/client/public/upi/{ref}: the transaction's state, 404
// until its UPI app's return is reported. POST /upi/return (form txnRef=&Status=SUCCESS|FAILURE, as
// a UPI app answers): the UPI app's return, which moves the transaction (success/failed) or a
// partial mandate (auth_success/auth_failed).
// Start: UpiServerStub(port, file).start(), or main(port, file); the SDK finds it through the system
// property torvenor.upi.url.
package com.torvenor.digioupi.stub.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class UpiServerStub(private val port: Int = 0, file: File = File("stubs/server/upi.json")) {

    private val data: JsonObject = Gson().fromJson(file.readText(), JsonObject::class.java)
    private val mandates = ConcurrentHashMap<String, JsonObject>()
    private val pennyDrops = ConcurrentHashMap<String, JsonObject>()

    /** Transactions by ref: the amount, and the state once the UPI app's return is reported. */
    private val transactions = ConcurrentHashMap<String, JsonObject>()
    private val nextRef = AtomicInteger(1)
    private lateinit var server: HttpServer

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        data.getAsJsonArray("mandates").forEach { mandates[it.asJsonObject["id"].asString] = it.asJsonObject }
        data.getAsJsonArray("penny_drops").forEach { pennyDrops[it.asJsonObject["kyc_id"].asString] = it.asJsonObject }
    }

    fun start(): UpiServerStub {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "POST" && path == "/upi/return") return reportReturn(exchange)
        if (!authorised(exchange.requestHeaders.getFirst("Authorization"))) {
            return answer(exchange, 401, error("UNAUTHORIZED", "Invalid client credentials"))
        }
        val id = path.substringAfterLast('/')
        when {
            exchange.requestMethod != "GET" -> answer(exchange, 405, error("METHOD_NOT_ALLOWED", "Method not allowed"))
            path.startsWith("/$API/mandate/upi/") -> mandates[id]?.let { answer(exchange, 200, mandate(it)) }
                ?: answer(exchange, 404, error("NOT_FOUND", "Mandate not found"))
            path.startsWith("/$API/kyc/reverse_penny_drop/init/") -> pennyDrops[id]?.let { answer(exchange, 200, initPennyDrop(it)) }
                ?: answer(exchange, 404, error("NOT_FOUND", "Request not found"))
            path.startsWith("/$API/upi/") -> transactions[id]?.takeIf { it.has("state") }?.let { answer(exchange, 200, status(id, it)) }
                ?: answer(exchange, 404, error("NOT_FOUND", "Transaction not found"))
            else -> answer(exchange, 404, error("NOT_FOUND", "No such endpoint"))
        }
    }

    /** True when the header is HTTP Basic of a client id and secret of the data file. */
    private fun authorised(header: String?): Boolean {
        if (header == null || !header.startsWith("Basic ")) return false
        val keys = try {
            String(Base64.getDecoder().decode(header.removePrefix("Basic ").trim()), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            return false
        }
        return data.getAsJsonArray("clients").any {
            val client = it.asJsonObject
            keys == client["client_id"].asString + ":" + client["client_secret"].asString
        }
    }

    private fun apps(): JsonArray = data.getAsJsonArray("upi_apps").deepCopy()

    private fun mandate(mandate: JsonObject): JsonObject = synchronized(mandate) {
        val body = mandate.deepCopy()
        body.remove("id")
        body.add("available_upi_apps", apps())
        body.addProperty(
            "upi_payload_intent",
            "upi://mandate?pa=${enc(data["payee_vpa"].asString)}&pn=${enc(mandate["service_provider_name"].asString)}" +
                "&tr=${enc(mandate["id"].asString)}&am=${mandate["maximum_amount"].asString}&cu=INR&recur=${enc(mandate["frequency"].asString.uppercase())}" +
                "&tn=${enc(mandate["purpose"].asString)}"
        )
        body
    }

    private fun initPennyDrop(pennyDrop: JsonObject): JsonObject {
        val ref = "RPD%08d".format(nextRef.getAndIncrement())
        transactions[ref] = JsonObject().apply { addProperty("amount", pennyDrop["amount"].asString) }
        return JsonObject().apply {
            addProperty("transaction_ref", ref)
            add("available_upi_apps", apps())
            addProperty("intent_url", "upi://pay?pa=${enc(data["payee_vpa"].asString)}&tr=$ref&am=${pennyDrop["amount"].asString}&cu=INR")
        }
    }

    private fun status(ref: String, transaction: JsonObject) = JsonObject().apply {
        addProperty("id", ref)
        addProperty("state", transaction["state"].asString)
        addProperty("response_code", transaction["response_code"].asString)
        addProperty("status_description", "Transaction " + transaction["state"].asString)
    }

    /** The UPI app's return: moves the transaction or the partial mandate that txnRef names. */
    private fun reportReturn(exchange: HttpExchange) {
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val ref = form["txnRef"].orEmpty()
        val success = form["Status"].equals("SUCCESS", ignoreCase = true)
        val transaction = transactions[ref]
        val mandate = mandates[ref]
        when {
            transaction != null -> {
                transaction.addProperty("state", if (success) "success" else "failed")
                transaction.addProperty("response_code", form["responseCode"] ?: if (success) "00" else "U30")
            }
            mandate != null -> synchronized(mandate) {
                if (mandate["status"].asString == "partial") mandate.addProperty("status", if (success) "auth_success" else "auth_failed")
            }
            else -> return answer(exchange, 404, error("NOT_FOUND", "Transaction not found"))
        }
        answer(exchange, 200, JsonObject().apply { addProperty("txnRef", ref) })
    }

    private fun error(code: String, message: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    private fun answer(exchange: HttpExchange, status: Int, body: JsonObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val API = "v3/client/public"

        @JvmStatic
        fun main(args: Array<String>) {
            val stub = UpiServerStub(args.getOrNull(0)?.toInt() ?: 8479, File(args.getOrNull(1) ?: "stubs/server/upi.json")).start()
            println("UPI server stand-in at ${stub.url}")
        }
    }
}
