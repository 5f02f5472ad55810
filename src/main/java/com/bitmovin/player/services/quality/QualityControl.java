package com.bitmovin.player.services.quality;

import com.bitmovin.player.services.Service;

/**
 * A service that lists and selects the qualities of one media type.
 */
public interface QualityControl extends Service {
}
