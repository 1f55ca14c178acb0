// Stands in for the session-recording SDK's upload server (VideoUploadRequest's multipart POST of a
// session zip), which cannot be had. A plain HTTP server on this machine (127.0.0.1): it takes the
// multipart form, decrypts the events JSON (AES/CBC, key and IV from the SHA-256 of the version key,
// as UploadManager sends it), keeps each upload and writes its zip and its fields into its folder,
// and answers 200 with the stored file's name; a form without its zip part is refused with 400.
// Start: UploadServerStub(port, folder).start(), or main(port, folder); the app finds it through the
// system property tordaza.upload.url (UploadManager).
package com.tordaza.stub.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.Collections
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class UploadServerStub(private val port: Int = 0, private val folder: File = File("target/uploads")) {

    /** One upload as the stand-in received it: the headers, the form's text fields, the zip, the decrypted events. */
    class Upload(val headers: Map<String, String>, val fields: Map<String, String>, val fileName: String, val zip: ByteArray, val events: String?)

    val uploads: MutableList<Upload> = Collections.synchronizedList(ArrayList())
    private lateinit var server: HttpServer

    val url: String get() = "http://127.0.0.1:${server.address.port}$PATH"

    fun start(): UploadServerStub {
        folder.mkdirs()
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext(PATH) { exchange -> exchange.use { handle(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = type.substringAfter("boundary=", "").trim()
        if (exchange.requestMethod != "POST" || boundary.isEmpty()) return answer(exchange, 400, mapOf("error" to "multipart POST expected"))
        val fields = LinkedHashMap<String, String>()
        var file: Pair<String, ByteArray>? = null
        for (part in parts(exchange.requestBody.readBytes(), boundary)) {
            val head = String(part.first, Charsets.UTF_8)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (name == "zipMultipartFile" && fileName != null) file = fileName to part.second
            else fields[name] = String(part.second, Charsets.UTF_8)
        }
        val zip = file ?: return answer(exchange, 400, mapOf("error" to "zipMultipartFile missing"))
        val events = fields["requestJson"]?.takeIf { it.isNotEmpty() }?.let { decrypt(it, fields["versionKey"].orEmpty()) }
        val headers = exchange.requestHeaders.mapValues { it.value.joinToString(",") }
        uploads.add(Upload(headers, fields, zip.first, zip.second, events))
        File(folder, zip.first).writeBytes(zip.second)
        File(folder, zip.first.removeSuffix(".zip") + ".json").writeText(Gson().toJson(mapOf("fields" to fields, "events" to events)))
        answer(exchange, 200, mapOf("status" to "success", "zipFileName" to zip.first))
    }

    private fun answer(exchange: HttpExchange, status: Int, body: Map<String, String>) {
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val PATH = "/mobile/upload/api/v2/video/upload"

        /** The parts of a multipart body, each as its header bytes and its content bytes. */
        fun parts(body: ByteArray, boundary: String): List<Pair<ByteArray, ByteArray>> {
            val delimiter = "--$boundary".toByteArray()
            val result = ArrayList<Pair<ByteArray, ByteArray>>()
            var start = indexOf(body, delimiter, 0)
            while (start >= 0) {
                val from = start + delimiter.size
                if (from + 1 < body.size && body[from] == '-'.code.toByte() && body[from + 1] == '-'.code.toByte()) break
                val next = indexOf(body, delimiter, from)
                if (next < 0) break
                val part = body.copyOfRange(from + 2, next - 2)
                val split = indexOf(part, "\r\n\r\n".toByteArray(), 0)
                if (split >= 0) result.add(part.copyOfRange(0, split) to part.copyOfRange(split + 4, part.size))
                start = next
            }
            return result
        }

        private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
            outer@ for (i in from..data.size - pattern.size) {
                for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
                return i
            }
            return -1
        }

        fun decrypt(requestJson: String, versionKey: String): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(versionKey.toByteArray())
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(digest.copyOfRange(0, 16), "AES"), IvParameterSpec(digest.copyOfRange(16, 32)))
            return String(cipher.doFinal(Base64.getDecoder().decode(URLDecoder.decode(requestJson, "UTF-8"))), Charsets.UTF_8)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val stub = UploadServerStub(args.getOrNull(0)?.toInt() ?: 8477, File(args.getOrNull(1) ?: "target/uploads")).start()
            println("upload stand-in at ${stub.url}")
        }
    }
}
