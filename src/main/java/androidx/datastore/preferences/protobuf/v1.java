package androidx.datastore.preferences.protobuf;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/** The e-gov DBS flow's XML helper (the shrinker put it here): an attribute of an XML text's root element. */
public final class v1 {
    private v1() {
    }

    /** The value of attribute {@code name} on the root element of {@code xml}; "" when the text or the attribute is missing. */
    public static String n(String xml, String name) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    return "";
                }
            }
            String value = parser.getAttributeValue(null, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
