// Stand-in for JSON-java's org.json.XML (Maven Central's org.json:json, whose JSONObject would
// shadow the platform's): only toJSONObject(String), over the platform's JSONObject and XmlPull.
// An element becomes a key whose value is its text when it has nothing else, or an object of its
// attributes and children (its text under "content"); a key met twice becomes an array. Values
// stay strings. The e-gov screens read their servers' XML answers through it.
package org.json;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class XML {
    public static JSONObject toJSONObject(String xml) throws JSONException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            JSONObject root = new JSONObject();
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    root.accumulate(name, readElement(parser));
                }
            }
            return root;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** Reads the element that the parser stands on, up to its end tag. */
    private static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.accumulate(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                element.accumulate(name, readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        String content = text.toString().trim();
        if (element.length() == 0) {
            return content;
        }
        if (!content.isEmpty()) {
            element.accumulate("content", content);
        }
        return element;
    }
}
