package com.bitmovin.player.api.event.data;

import android.graphics.Bitmap;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.json.CueExitEventAdapter;
import com.google.gson.annotations.JsonAdapter;

import org.apache.commons.lang3.Validate;

/**
 * Occurs when a cue exits.
 */
@JsonAdapter(CueExitEventAdapter.class)
public class CueExitEvent extends BitmovinPlayerEvent {

    private Cue cue;

    /**
     * @param start start time of the entity in seconds.
     * @param end end time of the entity in seconds.
     * @param html content of the cue.
     * @param text of the cue.
     * */
    public CueExitEvent(double start, double end, String html, String text) {
        // Events built from raw values each get their own new Cue. Every getter below reads
        // through that Cue on each call, not through copied fields.
        this.cue = new Cue(start, end, text, html);
    }

    /**
     * @param start start time of the entity in seconds.
     * @param end end time of the entity in seconds.
     * @param image bitmap of the image of the cue.
     * */
    public CueExitEvent(double start, double end, Bitmap image) {
        this.cue = new Cue(start, end, image);
    }

    /**
     * @param cue the cue object which was exited.
     * */
    public CueExitEvent(Cue cue) {
        // Unlike the other constructors, this one passes the given Cue to Validate.notNull first. It then
        // shares the Cue rather than copying it, so later changes to the Cue show through all
        // getters.
        Validate.notNull(cue);
        this.cue = cue;
    }

    /**
     * Returns time point of the cue start in seconds.
     *
     * @return the time at which the event occurred.
     */
    public double getStart() {
        return cue.getStart();
    }

    /**
     * Returns time point of the cue end in seconds.
     *
     * @return the time at which the event occurred.
     */
    public double getEnd() {
        return cue.getEnd();
    }

    /**
     * Returns html content of the cue.
     *
     * @return html content.
     */
    public String getHtml() {
        return cue.getHtml();
    }

    /**
     * Returns text content of the cue.
     *
     * @return text content.
     */
    public String getText() {
        return cue.getText();
    }

    /**
     * Returns image of the cue.
     *
     * @return image content.
     */
    public Bitmap getImage() {
        return cue.getImage();
    }

    /**
     * Returns the exited cue object.
     *
     * @return the cue.
     */
    public Cue getCue() {
        return cue;
    }
}
