/*
 * Runs a biometric capture for a calling screen and returns the outcome through setResult.
 * onCreate copies the caller's extras into the public fields, replacing defaults only for keys
 * that are present, then starts a CaptureThread on this activity. Results of activities started
 * for it come back through onActivityResult, which reads the XML reply for request codes 1 and 3,
 * parses it into a CaptureResponse and hands both to finishWithPidData. Failures end in
 * finishWithError, which returns result code -999 with an ERROR_MESSAGE extra. Static helpers
 * build a SHA-256 digest and move objects to and from XML with Simple XML's Persister.
 */
package com.torletec.rdlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torletec.rdlibrary.response.CaptureResponse;

import org.simpleframework.xml.core.Persister;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.stream.Verbosity;
import org.xmlpull.v1.XmlPullParserException;

public class ECSBioCaptureActivity extends Activity {
    /**
     * These defaults apply when the launching Intent omits the matching extra; onCreate overwrites
     * only the ones it finds.
     */
    public String operation = "K";
    public String deviceType = "F"; // F for fingerprint, I for iris, FACE for face
    public String otp = null;
    public String demoXml = null;
    public String kycVersion = "2.5";
    public boolean liveRecord = true;
    public boolean dedupeEnabled = true;
    public boolean pfrRequired = true;
    public List customPots = null;
    public boolean faceMode = false;
    public String language = null;
    public String packageName = null;
    public String wadh = null;
    public String bCount = null;
    public String bType = null;
    public String format = null;
    public String pidVer = null;
    public String timeout = null;
    public String posh = null;
    public String uidaiEnvironment = null;

    /**
     * Builds a request string and returns its 32-byte SHA-256 digest. The string is code, then the
     * letters F, I, O and P for whichever flags are set, in that order, then a literal "Y", then Y
     * or N for dedup, partialFingerPrint and livefaceRequired. For example, code "2.5" with only
     * isFinger and dedup set gives "2.5FYYNN". It throws when none of the four mode flags is set,
     * since the mode letters would then be empty.
     */
    public static byte[] generateWadh(String code, boolean isFinger, boolean isIris, boolean isOTP, boolean isPIN, boolean dedup, boolean partialFingerPrint, boolean livefaceRequired) throws Exception {
        String field;
        String Ra = "";
        if (isFinger) {
            Ra = "F";
        }
        if (isIris) {
            Ra = Ra + "I";
        }
        if (isOTP) {
            Ra = Ra + "O";
        }
        if (isPIN) {
            Ra = Ra + "P";
        }
        if (!Ra.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(code);
            sb.append(Ra);
            sb.append("Y");
            if (dedup) {
                field = "Y";
            } else {
                field = "N";
            }
            sb.append(field);
            if (partialFingerPrint) {
                field = "Y";
            } else {
                field = "N";
            }
            sb.append(field);
            sb.append(livefaceRequired ? "Y" : "N");
            String Rq = sb.toString();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            // getBytes uses the platform default charset, so for non-ASCII code values the digest
            // depends on that charset.
            return md.digest(Rq.getBytes());
        }
        Exception exception = new Exception("Invalid value for Ra for generating Wadh");
        throw exception;
    }

    /**
     * Serializes the given object to XML.
     *
     * \return the object in XML format
     */
    public static String toXml(PidOptions obj) throws Exception, IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, XMLStreamException, XmlPullParserException {
        // Format(0, LOW) sets an indent of 0. A failure is printed and then rethrown unchanged, so
        // callers still see the original exception.
        StringWriter writer = new StringWriter();
        Verbosity style = Verbosity.LOW;
        Format formatter = new Format(0, style);
        Persister serializer = new Persister(formatter);
        try {
            serializer.write(obj, writer);
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static Object fromXml(Class clazzName, String xmlString) throws Exception {
        // A new default Persister parses the whole string into an instance of clazzName; the
        // result is untyped, so callers cast it.
        return (new Persister()).read(clazzName, new StringReader(xmlString));
    }

    /**
     * Returns result code -999 with the message under ERROR_MESSAGE and closes the activity; a
     * null message is stored as null.
     */
    public final void finishWithError(String errorMessage) {
        Intent intent = new Intent();

        Bundle b = new Bundle();
        b.putString("ERROR_MESSAGE", errorMessage);
        intent.putExtras(b);
        setResult(-999, intent);
        finish();
    }

    /** An RD answer with errCode "0" goes back as PID_DATA with RESULT_OK; any other code as -999 with its errInfo. */
    final void finishWithPidData(String pidData, CaptureResponse response) {
        // A null resp throws here; when this is called from onActivityResult, that exception ends
        // in finishWithError with its message.
        if (!"0".equals(response.resp.errCode)) {
            finishWithError(response.resp.errInfo);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("PID_DATA", pidData);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // -1 is Activity.RESULT_OK. Every other result code, including a cancel, becomes an
            // "RD Service Error" carrying that code.
            if (resultCode == -1) {
                if (requestCode == 1) {
                    String pidOption = data.getStringExtra("PID_DATA");
                    if (pidOption == null) {
                        finishWithError("Unable to capture fingerprint. pidData is Null");
                        return;
                    }
                    // The raw XML string is what goes back to the caller; the parsed
                    // CaptureResponse is used only for its errCode and errInfo.
                    finishWithPidData(pidOption, (CaptureResponse) ECSBioCaptureActivity.fromXml(CaptureResponse.class, pidOption));
                } else if (requestCode == 3) {
                    // Request code 3 reads its reply from the "response" extra rather than from
                    // PID_DATA.
                    String pidOption = data.getStringExtra("response");
                    if (pidOption == null) {
                        finishWithError("Unable to capture face. pidOption is Null");
                        return;
                    }
                    finishWithPidData(pidOption, (CaptureResponse) ECSBioCaptureActivity.fromXml(CaptureResponse.class, pidOption));
                }
            } else {
                finishWithError("RD Service Error. Code : " + resultCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e.getMessage());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Most extras are read with getSerializable and cast, so each must have been put as a
        // String, Boolean or List to match its field; PACKAGE_NAME and WADH are read with
        // getString.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("OPERATION"))
                this.operation = (String) bundle.getSerializable("OPERATION");
            if (bundle.containsKey("DEVICETYPE")) {
                this.deviceType = (String) bundle.getSerializable("DEVICETYPE");
                // Only the exact, case-sensitive value "FACE" turns on faceMode.
                if (this.deviceType.equals("FACE")) {
                    this.faceMode = true;
                }
            }
            if (bundle.containsKey("BCOUNT")) {
                this.bCount = (String) bundle.getSerializable("BCOUNT");
            }
            if (bundle.containsKey("BTYPE")) {
                this.bType = (String) bundle.getSerializable("BTYPE");
            }
            if (bundle.containsKey("FORMAT")) {
                this.format = (String) bundle.getSerializable("FORMAT");
            }
            if (bundle.containsKey("PIDVER")) {
                this.pidVer = (String) bundle.getSerializable("PIDVER");
            }
            if (bundle.containsKey("KYCVER"))
                this.kycVersion = (String) bundle.getSerializable("KYCVER");
            if (bundle.containsKey("TIMEOUT")) {
                this.timeout = (String) bundle.getSerializable("TIMEOUT");
            }
            if (bundle.containsKey("POSH")) {
                this.posh = (String) bundle.getSerializable("POSH");
            }
            if (bundle.containsKey("UIDAIENVIRONMENT")) {
                this.uidaiEnvironment = (String) bundle.getSerializable("UIDAIENVIRONMENT");
            }
            if (bundle.containsKey("OTP"))
                this.otp = (String) bundle.getSerializable("OTP");
            if (bundle.containsKey("DEMOXML"))
                this.demoXml = (String) bundle.getSerializable("DEMOXML");
            if (bundle.containsKey("LR"))
                this.liveRecord = (Boolean) bundle.getSerializable("LR");
            if (bundle.containsKey("DE"))
                this.dedupeEnabled = (Boolean) bundle.getSerializable("DE");
            if (bundle.containsKey("PFR"))
                this.pfrRequired = (Boolean) bundle.getSerializable("PFR");
            if (bundle.containsKey("CUSTPOTS"))
                this.customPots = (List) bundle.getSerializable("CUSTPOTS");
            // LANGUAGE falls back to "en" whenever extras exist, but language stays null when the
            // Intent carries none.
            this.language = bundle.containsKey("LANGUAGE") ? (String) bundle.getSerializable("LANGUAGE") : "en";
            if (bundle.containsKey("PACKAGE_NAME"))
                this.packageName = bundle.getString("PACKAGE_NAME");
            if (bundle.containsKey("WADH"))
                this.wadh = bundle.getString("WADH");
        }
        // All fields are assigned before the thread is started, so Thread.start makes these values
        // visible to it.
        new CaptureThread(this).start();
    }
}
