package com.bitmovin.player.config.track;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;

import com.bitmovin.player.json.CueBitmapAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * A subtitle cue: a text, with an HTML form of it, or an image, shown from start to end. No
 * layout is set, so the layout getters return unset values and the renderer places the cue.
 */
public class Cue {
    /**
     * Value of the float layout dimensions that are not set.
     */
    private static final float DIMEN_UNSET = Float.MIN_VALUE;

    /**
     * How the line value is to be read.
     */
    public enum LineType {
        UNSET(Integer.MIN_VALUE);

        private final int value;

        LineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Which part of the cue box the line or position value places.
     */
    public enum AnchorType {
        UNSET(Integer.MIN_VALUE);

        private final int value;

        AnchorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private double start;
    private double end;
    private String text;
    private String html;
    /**
     * Written to JSON as a "data:image/png;base64,..." string.
     */
    @JsonAdapter(CueBitmapAdapter.class)
    private Bitmap image;

    /**
     * @param start start time of the cue in seconds.
     * @param end end time of the cue in seconds.
     * @param text plain text of the cue.
     * @param html the cue as HTML.
     * */
    public Cue(double start, double end, String text, String html) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.html = html;
    }

    /**
     * @param start start time of the cue in seconds.
     * @param end end time of the cue in seconds.
     * @param image the image of the cue.
     * */
    public Cue(double start, double end, Bitmap image) {
        this.start = start;
        this.end = end;
        this.image = image;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    /**
     * @return the plain text, or null for an image cue
     */
    public String getText() {
        return text;
    }

    /**
     * @return the cue as HTML, or null for an image cue
     */
    public String getHtml() {
        return html;
    }

    /**
     * @return the image, or null for a text cue
     */
    public Bitmap getImage() {
        return image;
    }

    /**
     * @return null, so the renderer aligns the text
     */
    public Layout.Alignment getTextAlignment() {
        return null;
    }

    public float getLine() {
        return DIMEN_UNSET;
    }

    /**
     * @return how the line value is to be read, never null
     */
    public LineType getLineType() {
        return LineType.UNSET;
    }

    /**
     * @return the anchor of the line value, never null
     */
    public AnchorType getLineAnchor() {
        return AnchorType.UNSET;
    }

    public float getFractionalPosition() {
        return DIMEN_UNSET;
    }

    /**
     * @return the anchor of the position value, never null
     */
    public AnchorType getPositionAnchor() {
        return AnchorType.UNSET;
    }

    public float getSize() {
        return DIMEN_UNSET;
    }

    public float getBitmapHeight() {
        return DIMEN_UNSET;
    }

    public boolean isWindowColorSet() {
        return false;
    }

    /**
     * @return opaque black, which is not applied because no window color is set
     */
    public int getWindowColor() {
        return Color.BLACK;
    }
}
