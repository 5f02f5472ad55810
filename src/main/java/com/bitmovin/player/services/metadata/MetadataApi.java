/*
 * Marker service interface for metadata, declaring no members.
 */
package com.bitmovin.player.services.metadata;

import com.bitmovin.player.services.Service;

public interface MetadataApi extends Service {

}
