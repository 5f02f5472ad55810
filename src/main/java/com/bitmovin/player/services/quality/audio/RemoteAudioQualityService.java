/*
 * Tracks audio qualities on the remote device, using BaseQualityService to request and merge the
 * list under the key "getAvailableAudioQualities". Two cast listeners, added after base activation
 * and removed before base deactivation, feed the list and report changes made on the remote side.
 * Selecting a quality only sends a remote call. selectedQuality changes when the remote change
 * event arrives and names a known quality, and at that point an audio quality changed event is
 * dispatched.
 */
package com.bitmovin.player.services.quality.audio;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener;
import com.bitmovin.player.services.quality.BaseQualityService;

public class RemoteAudioQualityService extends BaseQualityService<AudioQuality> implements AudioQualityControl {

    private OnGetAvailableAudioQualitiesListener qualitiesListener = new
            OnGetAvailableAudioQualitiesListener() {
                @Override
                public void onGetAvailableAudioQualities(
                        GetAvailableAudioQualitiesEvent getAvailableAudioQualitiesEvent) {
                    // The base class merges these by id and dispatches a ready event only when the
                    // list actually changed.
                    updateQualities(getAvailableAudioQualitiesEvent.getAudioQualities());
                }
            };

    private OnRemoteAudioQualityChangedListener remoteQualityChangedListener = new
            OnRemoteAudioQualityChangedListener() {
                @Override
                public void onRemoteAudioQualityChanged(
                        RemoteAudioQualityChangedEvent remoteAudioQualityChangedEvent) {
                    String targetQualityId = remoteAudioQualityChangedEvent.getTargetQualityId();
                    if (targetQualityId == null) {
                        // no known quality selected
                        return;
                    }

                    AudioQuality targetQuality = findQualityById(targetQualityId);
                    // findQualityById maps "auto" to AUTO_QUALITY and returns null for ids not in
                    // the list, so an unknown source gives a null old quality in the event.
                    AudioQuality sourceQuality = findQualityById(remoteAudioQualityChangedEvent.getSourceQualityId());
                    // Identity comparison works because both lookups return shared instances; for
                    // example, a source and target of "auto" both resolve to AUTO_QUALITY, and
                    // nothing is dispatched.
                    if (targetQuality == null || targetQuality == sourceQuality) {
                        return;
                    }

                    selectedQuality = targetQuality;
                    getEventBus().dispatch(
                            OnAudioQualityChangedListener.class,
                            new AudioQualityChangedEvent(sourceQuality, targetQuality)
                    );
                }
            };

    public RemoteAudioQualityService(ServiceManager locator) {
        super(AudioQualityControl.class, "getAvailableAudioQualities", AUTO_QUALITY, locator);
    }

    @Override
    public void activate() {
        super.activate();
        getCastService().addListener(qualitiesListener);
        getCastService().addListener(remoteQualityChangedListener);
    }

    @Override
    public void deactivate() {
        getCastService().removeListener(qualitiesListener);
        getCastService().removeListener(remoteQualityChangedListener);
        super.deactivate();
    }

    @Override
    public void resetPendingQuality() {
    }

    @Override
    protected AudioQuality copyWithLabel(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate());
    }

    @Override
    public AudioQuality[] getAudioQualities() {
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    public AudioQuality getSelectedAudioQuality() {
        // Stays AUTO_QUALITY until the remote side reports a change, and returns to it on reset.
        return selectedQuality;
    }

    @Override
    public void selectAudioQuality(String quality) {
        // Does not change selectedQuality; the remote change event does that through
        // remoteQualityChangedListener.
        getCastService().sendRemoteCall("setAudioQuality", quality);
    }
}
