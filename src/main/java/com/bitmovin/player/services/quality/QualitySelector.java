package com.bitmovin.player.services.quality;

import com.bitmovin.player.services.Service;

/**
 * A service that selects the qualities of one media type on the local player.
 */
public interface QualitySelector extends Service {
}
