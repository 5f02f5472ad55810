/*
 * Holds one image from TTML metadata as its attributes and raw text, and turns it into a Bitmap on
 * request. decodeBitmap base64-decodes the text and then decodes the bytes as an image; if either
 * step throws, it logs at debug level and returns null.
 */
package com.bitmovin.player.subtitle.ttml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class TtmlImage {

    private static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TtmlImage.class);
    public final String imageId;
    public final String imageType;
    public final String encoding;
    public final String base64Data;

    public TtmlImage(String imageId, String imageType, String encoding, String base64Data)
    {
        this.imageId = imageId;
        this.imageType = imageType;
        this.encoding = encoding;
        this.base64Data = base64Data;
    }

    public Bitmap decodeBitmap() {
        byte[] rawData;
        try {
            // Invalid base64 throws IllegalArgumentException, which is caught below so that one
            // bad image cannot break cue lookup.
            rawData = Base64.decode(this.base64Data, Base64.DEFAULT);
        } catch (IllegalArgumentException exception) {
            LOG.debug("Could not decode TTML image with base64: ", exception);
            return null;
        }

        try {
            // BitmapFactory also returns null without throwing when the bytes are not a supported
            // image, so callers must check for null either way.
            return BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            LOG.debug("Could not decode TTML image from byte array: ", exception);
            return null;
        }
    }
}
