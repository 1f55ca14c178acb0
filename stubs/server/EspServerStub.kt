// Stand-in for the ESP (the eSign service provider's server) that the Aadhaar eSign screens
// (com.ixrotia.egov.esignaar) post their forms to: a plain HTTP server on this machine, reached
// through the `esignaar.service.url` setting. The form and reply names are hidden values of the
// app, so whoever starts it hands them in (Names). It answers from what each form carries:
// no action = generate an OTP for the txn (status 1; more than 3 resends: code 952); action 2 =
// cancel; action 1 with PidData = face: errCode 0 signs, else code 300; action 1 with an OTP =
// verify: the OTP that it sent signs, a wrong one is code 400. A signed reply carries status 1 and
// a Signature over the txn and Aadhaar number.
package com.ixrotia.egov.esignaar.stub.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.Collections

class EspServerStub(private val names: Names, private val port: Int = 0) {
    /** The form fields that it reads and the element and attributes of its replies. */
    class Names(
        val txn: String, val aadhaar: String, val action: String, val authData: String,
        val reply: String, val status: String, val message: String, val errorCode: String,
    )

    private class Txn(var otp: String? = null, var sent: Int = 0, var failures: Int = 0)

    private val txns = HashMap<String, Txn>()
    private val random = SecureRandom()
    private lateinit var server: HttpServer

    /** Every form received, in order. */
    val forms: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())

    val url: String get() = "http://127.0.0.1:${server.address.port}/esign"

    fun start(): EspServerStub {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/esign") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** The OTP last sent for [txn], as the user's phone would receive it. */
    @Synchronized
    fun otpSentTo(txn: String): String? = txns[txn]?.otp

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = body.split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        forms.add(form)
        val reply = if (exchange.requestMethod != "POST") null else answer(form)
        val bytes = (reply ?: "").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/xml")
        exchange.sendResponseHeaders(if (reply == null) 405 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @Synchronized
    private fun answer(form: Map<String, String>): String {
        val txnId = form[names.txn].orEmpty()
        val txn = txns.getOrPut(txnId) { Txn() }
        val authData = form[names.authData].orEmpty().trim()
        return when (form[names.action]) {
            null -> {
                if (txn.sent > 3) return reply("0", "OTP requests exceeded for this transaction", "952")
                txn.otp = (100000 + random.nextInt(900000)).toString()
                txn.sent++
                reply("1", "OTP sent", "NA")
            }
            "2" -> reply("0", "Cancelled by the user", "NA")
            "1" -> when {
                authData.contains("<PidData") ->
                    if (Regex("""errCode="0"""").containsMatchIn(authData)) signed(txnId, form) else failed(txn, "Face authentication failed", "300")
                txn.otp != null && authData == txn.otp -> signed(txnId, form)
                else -> failed(txn, "Invalid OTP", "400")
            }
            else -> reply("0", "Unknown action", "NA")
        }
    }

    private fun failed(txn: Txn, message: String, code: String): String {
        txn.failures++
        return reply("0", message, code)
    }

    private fun signed(txnId: String, form: Map<String, String>): String {
        val digest = MessageDigest.getInstance("SHA-256").digest((txnId + form[names.aadhaar].orEmpty()).toByteArray())
        return reply("1", "eSign done", "NA", "<Signature>${Base64.getEncoder().encodeToString(digest)}</Signature>")
    }

    private fun reply(status: String, message: String, code: String, content: String = ""): String =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><${names.reply} ${names.status}=\"$status\" ${names.message}=\"$message\" " +
            "${names.errorCode}=\"$code\">$content</${names.reply}>"
}
