// Stand-in for ExoPlayer's XmlPullParserUtil (obfuscated m.ac).
package com.google.android.exoplayer2.m;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ac {

    private ac() {
    }

    /** Whether the parser is on the end tag {@code name}. */
    public static boolean a(XmlPullParser xpp, String name) throws XmlPullParserException {
        return a(xpp) && xpp.getName().equals(name);
    }

    /** Whether the parser is on an end tag. */
    public static boolean a(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.END_TAG;
    }

    /** Whether the parser is on the start tag {@code name}. */
    public static boolean b(XmlPullParser xpp, String name) throws XmlPullParserException {
        return b(xpp) && xpp.getName().equals(name);
    }

    /** Whether the parser is on a start tag. */
    public static boolean b(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG;
    }

    /** The value of the attribute whose local name is {@code attributeName}, or null. */
    public static String d(XmlPullParser xpp, String attributeName) {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            int colon = name.indexOf(':');
            if ((colon == -1 ? name : name.substring(colon + 1)).equals(attributeName)) {
                return xpp.getAttributeValue(i);
            }
        }
        return null;
    }
}
