// Stand-in for ExoPlayer's XmlPullParserUtil.
package com.google.android.exoplayer2.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlPullParserUtil {

    private XmlPullParserUtil() {
    }

    /** Whether the parser is on the end tag {@code name}. */
    public static boolean isEndTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return isEndTag(xpp) && xpp.getName().equals(name);
    }

    /** Whether the parser is on an end tag. */
    public static boolean isEndTag(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.END_TAG;
    }

    /** Whether the parser is on the start tag {@code name}. */
    public static boolean isStartTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return isStartTag(xpp) && xpp.getName().equals(name);
    }

    /** Whether the parser is on a start tag. */
    public static boolean isStartTag(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG;
    }

    /** The value of the attribute whose local name is {@code attributeName}, or null. */
    public static String getAttributeValue(XmlPullParser xpp, String attributeName) {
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
