/*
 * A TTML node that also carries the id of a background image, so cue lookup can return bitmap cues
 * next to the base text cues. getCues first walks the active subtree to pick at most one image per
 * region, then takes the base class's text cues and appends one Cue for each image that decodes.
 */
package com.bitmovin.player.subtitle.ttml;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.text.ttml.TtmlStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmovinTtmlNode extends com.google.android.exoplayer2.text.ttml.TtmlNode {
    /**
     * The image id without its '#', or null; it is resolved against the document's image map.
     */
    public final String backgroundImageId;

    public static BitmovinTtmlNode create(String tagName, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds, String regionId, String image) {
        return new BitmovinTtmlNode(tagName, null, startTimeUs, endTimeUs, style, styleIds, regionId, image);
    }

    private BitmovinTtmlNode(String tagName, String text, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds, String regionId, String image) {
        super(tagName, text, startTimeUs, endTimeUs, style, styleIds, regionId);
        this.backgroundImageId = image;
    }

    public List<com.google.android.exoplayer2.text.Cue> getCues(long timeUs, Map<String, TtmlStyle> globalStyles, Map<String, com.google.android.exoplayer2.text.ttml.TtmlRegion> regionMap, Map<String, TtmlImage> images) {
        // Keyed by region id, so when several active nodes in one region name images, the one
        // visited last in the walk wins.
        Map<String, TtmlImage> currentRegionImages = new HashMap<>();
        collectRegionImages(timeUs, currentRegionImages, images);

        // add text cues
        List<com.google.android.exoplayer2.text.Cue> cues = super.getCues(timeUs, globalStyles, regionMap);

        // add image cues
        for (TtmlImage currentRegionImage: currentRegionImages.values()) {
            // Images are decoded again on every call, and one that fails to decode is skipped
            // without affecting the text cues.
            Bitmap bitmap = currentRegionImage.decodeBitmap();
            if (bitmap == null) {
                continue;
            }
            com.google.android.exoplayer2.text.Cue imageCue = new com.google.android.exoplayer2.text.Cue(
                            bitmap, -1f, Integer.MIN_VALUE,
                    -1f, Integer.MIN_VALUE,
                    bitmap.getWidth(), bitmap.getHeight());
            cues.add(imageCue);
        }

        return cues;
    }

    private void collectRegionImages(long timeUs, Map<String, TtmlImage> currentRegionImages, Map<String, TtmlImage> images) {
        // An inactive node stops the walk for its whole subtree, so a child counts only if all its
        // ancestors are active at timeUs.
        if (!isActive(timeUs)) {
            return;
        }

        if (this.backgroundImageId != null) {
            TtmlImage image = images.get(this.backgroundImageId);
            if(image != null) {
                // An id with no entry in images is ignored.
                currentRegionImages.put(regionId, image);
            }
        }

        for(int i = 0; i < getChildCount(); ++i) {
            com.google.android.exoplayer2.text.ttml.TtmlNode child = getChild(i);
            // Only BitmovinTtmlNode children are searched; other children and their descendants
            // contribute no images.
            if(child instanceof BitmovinTtmlNode) {
                ((BitmovinTtmlNode) child).collectRegionImages(timeUs, currentRegionImages, images);
            }
        }
    }
}
