package com.bitmovin.player.services.impression;

import com.bitmovin.player.services.Service;

/**
 * Reports player impressions.
 */
public interface ImpressionService extends Service {
}
