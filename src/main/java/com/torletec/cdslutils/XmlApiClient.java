/*
 * Sends one XML request and turns the reply into an object, reporting failures instead of throwing
 * them. sendXmlRequest either serializes a model object with Simple XML or takes the caller's XML
 * text as is. It posts the text through XmlHttpClient.post, rejects bodies that begin with an
 * <Error> element, and parses the rest into the requested class. Every failure posts an
 * XmlApiErrorReport to the UI thread and returns null, so callers must treat null as "already
 * reported". Callers share one lazily created instance from getInstance.
 */
package com.torletec.cdslutils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.torletec.dbsekycapi.R;

import org.simpleframework.xml.core.Persister;

import java.io.StringReader;
import java.io.StringWriter;

import org.simpleframework.xml.stream.Format;

public final class XmlApiClient extends AppCompatActivity {
    /**
     * Set on the first getInstance call; later calls return the same object, and the synchronized
     * getter stops two threads from each creating one.
     */
    public static XmlApiClient instance;

    public static synchronized XmlApiClient getInstance() {
        if (instance == null) {
            instance = new XmlApiClient();
        }
        return instance;
    }


    /**
     * Error codes by stage: XML001 serialization, "Error" for a failed post or an <Error> reply,
     * XML002 reply parsing, and E999 for anything else, including a non-String object when
     * isUniqueTrack is false.
     */
    public final Object sendXmlRequest(Context activity, String url, Object objectToSerialize, String aspTxnId, Class type, boolean isUniqueTrack) {
        String xmlString;
        String requestXml;
        String errorMessage;
        try {
            if (isUniqueTrack) {
                try {
                    StringWriter writer = new StringWriter();
                    // Format(0) asks for zero indentation in the written request.
                    Persister serializer = new Persister(new Format(0));
                    try {
                        serializer.write(objectToSerialize, writer);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Rethrown so the surrounding catch turns it into the XML001 report.
                        throw ex;
                    }

                    requestXml = writer.toString();
                } catch (Exception ex) {
                    this.runOnUiThread(new XmlApiErrorReport(this, aspTxnId, "XML001", activity.getString(R.string.unable_to_serialize__xml)));
                    return null;
                }
            } else {
                // With isUniqueTrack false the caller must pass the XML itself; any other type
                // fails this cast and ends in the outer E999 report.
                requestXml = (String) objectToSerialize;
            }

            try {
                xmlString = XmlHttpClient.post(url, activity.getString(R.string.xml_type), requestXml);
            } catch (Exception ex) {
                this.runOnUiThread(new XmlApiErrorReport(this, aspTxnId, "Error", activity.getString(R.string.io_exception)));
                return null;
            }

            int errorEnd;
            // A body such as <Error>Bad input</Error> yields "Bad input": the substring starts at
            // 7, the length of "<Error>", and stops before the closing tag. Without a closing tag
            // the message is empty.
            if (xmlString.startsWith("<Error>")) {
                errorEnd = xmlString.indexOf("</Error>");
                if (errorEnd != -1) {
                    errorMessage = xmlString.substring(7, errorEnd);
                } else {
                    errorMessage = "";
                }

                this.runOnUiThread(new XmlApiErrorReport(this, aspTxnId, "Error", errorMessage));
                return null;
            }

            try {
                // A Persister with default settings maps the reply onto the caller's class, for
                // example EsignInitResponse.
                return new Persister().read(type, new StringReader(xmlString));
            } catch (Exception ex) {
                this.runOnUiThread(new XmlApiErrorReport(this, aspTxnId, "XML002", activity.getString(R.string.unable_serialize_response_xml)));
                return null;
            }
        } catch (Exception ex) {
            this.runOnUiThread(new XmlApiErrorReport(this, aspTxnId, "E999", activity.getString(R.string.internal_err_occurred)));
            return null;
        }
    }
}
