package com.bitmovin.player.services.thumbnail;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.services.Service;

/**
 * Implemented by ThumbnailService, which registers itself under this interface.
 */
public interface ThumbnailProvider extends Service {
    /**
     * @param time Time at which we want a thumbnail
     * @return Thumbnail at the supplied time, null if there is no thumbnail at the given time.
     */
    Thumbnail getThumbnail(double time);
}
