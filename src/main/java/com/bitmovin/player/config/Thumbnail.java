/*
 * Describes one thumbnail: a time span from start to end, a rectangle given by x, y, width and
 * height, the image at uri, and a text. Gson maps width, height and uri to "w", "h" and "url",
 * converting uri through ThumbnailUriAdapter.
 */
package com.bitmovin.player.config;

import android.net.Uri;

import com.bitmovin.player.json.ThumbnailUriAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.Validate;

public class Thumbnail {
    private double start;
    private double end;
    private int x;
    private int y;
    @SerializedName("w")
    private int width;
    @SerializedName("h")
    private int height;
    @SerializedName("url")
    @JsonAdapter(ThumbnailUriAdapter.class)
    private Uri uri;
    private String text;


    public Thumbnail(double start, double end, int x, int y, int width, int height, Uri uri, String text) {
        // Validate.notNull throws NullPointerException before any field is set, so a constructed
        // Thumbnail never holds a null uri or text; start, end and the sizes are not checked.
        Validate.notNull(uri);
        Validate.notNull(text);
        this.start = start;
        this.end = end;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.uri = uri;
        this.text = text;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Uri getUri() {
        return uri;
    }

    public String getText() {
        return text;
    }
}
