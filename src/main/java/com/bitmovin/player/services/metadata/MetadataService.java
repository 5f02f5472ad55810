/*
 * Forwards timed metadata from the player core to the event bus. While the service is active, a
 * listener registered on the player core converts each non-empty metadata batch. It dispatches the
 * result as a MetadataEvent to OnMetadataListener subscribers, tagged ID3 or EMSG.
 */
package com.bitmovin.player.services.metadata;

import com.bitmovin.player.api.event.data.MetadataEvent;
import com.bitmovin.player.api.event.listener.OnMetadataListener;
import com.bitmovin.player.core.PlayerAdapter;
import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.util.MetadataConverter;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.MetadataOutput;

public class MetadataService extends BaseService implements MetadataApi {

  private PlayerAdapter playerCore;
  private MetadataListener metadataListener;

  public MetadataService(ServiceManager locator, PlayerAdapter playerCore) {
    super(MetadataApi.class, locator);

    this.playerCore = playerCore;
    // A single listener instance is kept so the same object can be removed in deactivate.
    metadataListener = new MetadataListener();
  }

  @Override
  public void activate() {
    super.activate();

    playerCore.addMetadataListener(metadataListener);
  }

  @Override
  public void deactivate() {
    super.deactivate();

    playerCore.removeMetadataListener(metadataListener);
  }

  /**
   * The event bus is looked up at each dispatch instead of being held in a field.
   */
  private EventBus getEventEmitter() {
    return locator.getService(EventBus.class);
  }

  private final class MetadataListener implements MetadataOutput {

    @Override
    public void onMetadata(com.google.android.exoplayer2.metadata.Metadata exoMetadata) {
      // Empty batches are dropped without an event.
      if (exoMetadata.length() > 0) {
        Metadata metadata;
        String metadataType;
        // Only the first entry decides the type. A batch starting with an ID3 frame is converted
        // as ID3; anything else is converted as event messages and labelled EMSG.
        if (exoMetadata.get(0) instanceof Id3Frame) {
          metadata = MetadataConverter.fromMetadata(exoMetadata);
          metadataType = "ID3";
        } else {
          metadata = MetadataConverter.fromEventMessages(exoMetadata);
          metadataType = "EMSG";
        }

        getEventEmitter().dispatch(
            OnMetadataListener.class,
            new MetadataEvent(metadata, metadataType)
        );
      }
    }
  }
}
