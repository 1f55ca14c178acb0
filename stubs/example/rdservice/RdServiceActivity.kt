// Stand-in for a UIDAI RD service app (a fingerprint, iris or face capture device with its
// driver app), which can't be had here: a plain activity that an outside package holds (the tests
// and the launcher install it in the package manager under the RD intents). A CAPTURE intent gets
// PidData built from the PidOptions that came with it (PID_OPTIONS, or "request" for face): Resp
// with errCode "0" and the counts and types asked for, the device info, a fresh session key, and
// the PID block with its SHA-256 (this device holds no UIDAI key, so the block is only Base64).
// Options it can't use get errCode 720 (missing or not XML) or 730 (a value out of range). An INFO
// intent gets RD_SERVICE_INFO: the service READY with its two interfaces.
package example.rdservice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import java.io.StringWriter
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RdServiceActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.action ?: ""
        val modality = action.removePrefix("in.gov.uidai.rdservice.").substringBefore('.')
        val answer = Intent()
        if (action.endsWith(".INFO")) {
            answer.putExtra("RD_SERVICE_INFO", serviceInfo(modality))
        } else {
            val face = modality == "face"
            val options = intent.getStringExtra(if (face) "request" else "PID_OPTIONS")
            answer.putExtra(if (face) "response" else "PID_DATA", pidData(modality, options))
        }
        setResult(RESULT_OK, answer)
        finish()
    }

    private fun serviceInfo(modality: String): String = xml { s ->
        s.startTag(null, "RDService").attribute(null, "status", "READY").attribute(null, "info", "Stand-in RD service $packageName")
        for ((id, kind) in listOf("CAPTURE" to "CAPTURE", "DEVICEINFO" to "INFO")) {
            s.startTag(null, "Interface").attribute(null, "id", id).attribute(null, "path", "in.gov.uidai.rdservice.$modality.$kind").endTag(null, "Interface")
        }
        s.endTag(null, "RDService")
    }

    /** The attributes of PidOptions and of its Opts, or null when the request is missing or not XML. */
    private fun readOptions(options: String?): Map<String, String>? {
        if (options == null) return null
        return try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(options))
            val values = HashMap<String, String>()
            var root = false
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                if (parser.name == "PidOptions") root = true
                if (parser.name == "PidOptions" || parser.name == "Opts") {
                    for (i in 0 until parser.attributeCount) values[parser.getAttributeName(i)] = parser.getAttributeValue(i)
                }
            }
            if (root) values else null
        } catch (e: Exception) {
            null
        }
    }

    private fun pidData(modality: String, request: String?): String {
        val opts = readOptions(request) ?: return error("720", "PidOptions missing or not XML")
        fun count(name: String) = opts[name].orEmpty().ifEmpty { "0" }.toIntOrNull() ?: -1
        val fCount = if (modality == "fp") count("fCount") else 0
        val iCount = if (modality == "iris") count("iCount") else 0
        val pCount = if (modality == "face") 1 else 0
        when {
            opts["env"].orEmpty() !in listOf("", "P", "PP", "S") -> return error("730", "Invalid env ${opts["env"]}")
            opts["pidVer"].orEmpty() !in listOf("", "2.0") -> return error("730", "Unsupported pidVer ${opts["pidVer"]}")
            modality == "fp" && fCount !in 1..10 -> return error("730", "Invalid fCount")
            modality == "iris" && iCount !in 1..2 -> return error("730", "Invalid iCount")
        }
        val fType = opts["fType"].orEmpty().ifEmpty { "0" }
        // The bio records asked for: FMR and/or FIR per finger (fType 0, 1, 2), IIR per iris, FID for a face.
        val types = buildList {
            repeat(fCount) { if (fType != "1") add("FMR"); if (fType != "0") add("FIR") }
            repeat(iCount) { add("IIR") }
            repeat(pCount) { add("FID") }
        }
        val ts = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
        val pid = xml { s ->
            s.startTag(null, "Pid").attribute(null, "ts", ts).attribute(null, "ver", opts["pidVer"].orEmpty().ifEmpty { "2.0" })
            opts["wadh"]?.takeIf { it.isNotEmpty() }?.let { s.attribute(null, "wadh", it) }
            s.startTag(null, "Bios")
            types.forEachIndexed { i, type ->
                val sample = sha256("$packageName/$type/$i/$ts".toByteArray())
                s.startTag(null, "Bio").attribute(null, "type", type).attribute(null, "posh", opts["posh"].orEmpty().ifEmpty { "UNKNOWN" })
                    .text(Base64.encodeToString(sample, Base64.NO_WRAP)).endTag(null, "Bio")
            }
            s.endTag(null, "Bios").endTag(null, "Pid")
        }
        val sessionKey = ByteArray(32).also { SecureRandom().nextBytes(it) }
        return xml { s ->
            s.startTag(null, "PidData")
            s.startTag(null, "Resp").attribute(null, "errCode", "0").attribute(null, "errInfo", "Capture Success")
                .attribute(null, "fCount", "$fCount").attribute(null, "fType", fType)
                .attribute(null, "iCount", "$iCount").attribute(null, "iType", opts["iType"].orEmpty().ifEmpty { "0" })
                .attribute(null, "pCount", "$pCount").attribute(null, "pType", "0")
                .attribute(null, "nmPoints", types.joinToString(",") { "30" }).attribute(null, "qScore", "80").endTag(null, "Resp")
            s.startTag(null, "DeviceInfo").attribute(null, "dpId", "STANDIN").attribute(null, "rdsId", "STANDIN.$modality")
                .attribute(null, "rdsVer", "1.0").attribute(null, "dc", packageName).attribute(null, "mi", "STANDIN-$modality")
                .attribute(null, "mc", "").endTag(null, "DeviceInfo")
            s.startTag(null, "Skey").attribute(null, "ci", "STANDIN").text(Base64.encodeToString(sessionKey, Base64.NO_WRAP)).endTag(null, "Skey")
            s.startTag(null, "Hmac").text(Base64.encodeToString(sha256(pid.toByteArray()), Base64.NO_WRAP)).endTag(null, "Hmac")
            s.startTag(null, "Data").attribute(null, "type", "X").text(Base64.encodeToString(pid.toByteArray(), Base64.NO_WRAP)).endTag(null, "Data")
            s.endTag(null, "PidData")
        }
    }

    private fun error(code: String, info: String): String = xml { s ->
        s.startTag(null, "PidData")
        s.startTag(null, "Resp").attribute(null, "errCode", code).attribute(null, "errInfo", info).endTag(null, "Resp")
        s.endTag(null, "PidData")
    }

    private fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun xml(write: (org.xmlpull.v1.XmlSerializer) -> Unit): String {
        val out = StringWriter()
        val s = Xml.newSerializer()
        s.setOutput(out)
        write(s)
        s.endDocument()
        return out.toString()
    }
}
