// Stands in for the DBS eSign server of the e-gov SDK (ESignActivity's start-up step and the biometric
// step's auth), which cannot be had. A plain HTTP server on this machine (127.0.0.1), one path per
// environment (prod, uat), answering XML from what the requests carry:
// POST {env}/esign: an <Esign txn aspId ts AuthMode> request; AuthMode 2, 3 or 4 (fingerprint, iris,
// face) answers <EsignInitResp status="1" txn authMode>, AuthMode 1 (OTP) the web flow's esignUrl and
// traceUrl (GET {env}/page/{txn}, a page linking to GET {env}/trace/{txn}).
// POST {env}/auth: an <EsignAuth txn aadhaar authMode bioType> with <Consent> and the RD device's
// <PidData> for a known transaction; answers <EsignResp status="1" …> with one DocSignature, the
// Base64 SHA-256 of the request's InputHash, the Aadhaar number and the PID block; a PidData whose
// errCode is not 0 gives status="0" with that code.
// A malformed or unknown request is answered with <Error>…</Error>, as the client expects.
// Start: EsignServerStub(port).start(), or main(port); the SDK finds it through the system property
// torletec.esign.url.
package com.torletec.stub.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.w3c.dom.Element
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.xml.parsers.DocumentBuilderFactory

class EsignServerStub(private val port: Int = 0) {

    /** A started transaction: its environment, auth mode and document hash. */
    class Transaction(val env: String, val authMode: String, val inputHash: String, val serverTxn: String)

    val transactions = ConcurrentHashMap<String, Transaction>()
    private val nextTxn = AtomicInteger(1)
    private lateinit var server: HttpServer

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): EsignServerStub {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.trim('/').split('/')
        val env = parts[0]
        if (env != "prod" && env != "uat" || parts.size < 2) return answer(exchange, 404, "text/plain", "not found")
        when {
            exchange.requestMethod == "POST" && parts[1] == "esign" ->
                answer(exchange, 200, "application/xml", esign(env, exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            exchange.requestMethod == "POST" && parts[1] == "auth" ->
                answer(exchange, 200, "application/xml", auth(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            exchange.requestMethod == "GET" && parts[1] == "page" && parts.size == 3 ->
                answer(exchange, 200, "text/html", "<html><body><a href=\"${url}$env/trace/${esc(parts[2])}\">Sign</a></body></html>")
            exchange.requestMethod == "GET" && parts[1] == "trace" -> answer(exchange, 200, "text/html", "<html><body>Signed</body></html>")
            else -> answer(exchange, 404, "text/plain", "not found")
        }
    }

    private fun esign(env: String, body: String): String {
        val root = parse(body) ?: return error("Malformed eSign request")
        val txn = root.getAttribute("txn")
        val authMode = root.getAttribute("AuthMode")
        if (root.tagName != "Esign" || txn.isEmpty() || root.getAttribute("aspId").isEmpty() || root.getAttribute("ts").isEmpty()) {
            return error("Malformed eSign request")
        }
        if (authMode !in listOf("1", "2", "3", "4")) return error("Unknown AuthMode")
        val inputHash = root.getElementsByTagName("InputHash").item(0)?.textContent?.trim().orEmpty()
        val serverTxn = "ESP-" + nextTxn.getAndIncrement()
        transactions[txn] = Transaction(env, authMode, inputHash, serverTxn)
        if (authMode == "1") {
            return "<EsignInitResp status=\"1\" txn=\"$serverTxn\" authMode=\"1\" esignUrl=\"${url}$env/page/${esc(txn)}\" traceUrl=\"${url}$env/trace/${esc(txn)}\"/>"
        }
        return "<EsignInitResp status=\"1\" txn=\"$serverTxn\" authMode=\"$authMode\"/>"
    }

    private fun auth(body: String): String {
        val root = parse(body)
        if (root == null || root.tagName != "EsignAuth") return error("Malformed auth request")
        val txn = root.getAttribute("txn")
        val transaction = transactions[txn] ?: return error("Unknown transaction")
        val aadhaar = root.getAttribute("aadhaar")
        if (!aadhaar.matches(Regex("\\d{12}|\\d{16}"))) return error("Malformed Aadhaar / VID")
        val pidText = root.getElementsByTagName("PidData").item(0)?.textContent ?: return error("No PidData")
        val pid = parse(pidText) ?: return error("Malformed PidData")
        val resp = pid.getElementsByTagName("Resp").item(0) as Element?
        val data = pid.getElementsByTagName("Data").item(0)?.textContent?.trim().orEmpty()
        val ts = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())
        val resCode = UUID.randomUUID().toString()
        if (resp == null || resp.getAttribute("errCode") != "0" || data.isEmpty()) {
            val code = resp?.getAttribute("errCode").orEmpty().ifEmpty { "PID" }
            return "<EsignResp status=\"0\" ts=\"$ts\" txn=\"${esc(txn)}\" resCode=\"$resCode\" errCode=\"${esc(code)}\" errMsg=\"Biometric capture failed\"/>"
        }
        val signature = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-256").digest((transaction.inputHash + aadhaar + data).toByteArray()))
        return "<EsignResp status=\"1\" ts=\"$ts\" txn=\"${esc(txn)}\" resCode=\"$resCode\" errCode=\"NA\" errMsg=\"NA\">" +
            "<Signatures><DocSignature>$signature</DocSignature></Signatures></EsignResp>"
    }

    private fun parse(xml: String): Element? = try {
        val factory = DocumentBuilderFactory.newInstance()
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
        factory.newDocumentBuilder().parse(xml.byteInputStream()).documentElement
    } catch (e: Exception) {
        null
    }

    private fun error(message: String) = "<Error>$message</Error>"

    private fun esc(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun answer(exchange: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = EsignServerStub(args.getOrNull(0)?.toInt() ?: 8481).start()
            println("eSign server stand-in on ${stub.url}")
        }
    }
}
