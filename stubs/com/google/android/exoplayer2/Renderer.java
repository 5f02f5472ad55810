// Stand-in for ExoPlayer's Renderer, not the real library: renders nothing.
package com.google.android.exoplayer2;

/**
 * A renderer of the stand-in player. Video and audio renderers only report their track type; a text
 * renderer gets the selected subtitle sample and the playback position through the two hooks.
 */
public interface Renderer {
    /** The selected format and the whole sample of its (side-loaded) file, or nulls when nothing is selected. */
    default void setSample(Format format, byte[] data) {
    }

    /** Called as the playback position advances. */
    default void render(long positionUs) {
    }
}
