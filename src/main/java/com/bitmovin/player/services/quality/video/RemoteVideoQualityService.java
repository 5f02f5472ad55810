/*
 * Tracks video qualities on the remote device, using BaseQualityService to request and merge the
 * list under the key "getAvailableVideoQualities". Two cast listeners, added after base activation
 * and removed before base deactivation, update the list and report changes made on the remote
 * side. Selection is only a remote call, and selectedQuality follows the remote change event. The
 * playback quality is read from the last player state the base class stored.
 */
package com.bitmovin.player.services.quality.video;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener;
import com.bitmovin.player.services.quality.BaseQualityService;

public class RemoteVideoQualityService extends BaseQualityService<VideoQuality> implements VideoQualityService {

    private OnGetAvailableVideoQualitiesListener qualitiesListener = new
            OnGetAvailableVideoQualitiesListener() {
                @Override
                public void onGetAvailableVideoQualities(
                        GetAvailableVideoQualitiesEvent getAvailableVideoQualitiesEvent) {
                    // The base class merges these by id and dispatches a ready event only if
                    // qualities were added or removed.
                    updateQualities(getAvailableVideoQualitiesEvent.getVideoQualities());
                }
            };

    private OnRemoteVideoQualityChangedListener remoteQualityChangedListener = new
            OnRemoteVideoQualityChangedListener() {
                @Override
                public void onRemoteVideoQualityChanged(
                        RemoteVideoQualityChangedEvent remoteVideoQualityChangedEvent) {
                    String targetQualityId = remoteVideoQualityChangedEvent.getTargetQualityId();
                    if (targetQualityId == null) {
                        // no known quality selected
                        return;
                    }

                    VideoQuality targetQuality = findQualityById(targetQualityId);
                    // Unknown ids resolve to null and "auto" to AUTO_QUALITY, so the event's old
                    // quality may be null when the remote side names a source not in the list.
                    VideoQuality sourceQuality = findQualityById(remoteVideoQualityChangedEvent.getSourceQualityId());
                    // Both lookups return shared instances, so reference equality means the same
                    // entry; for example, a target and source of "auto" both yield AUTO_QUALITY,
                    // and nothing changes.
                    if (targetQuality == null || targetQuality == sourceQuality) {
                        return;
                    }

                    selectedQuality = targetQuality;
                    getEventBus().dispatch(
                            OnVideoQualityChangedListener.class,
                            new VideoQualityChangedEvent(sourceQuality, targetQuality)
                    );
                }
            };

    public RemoteVideoQualityService(ServiceManager locator) {
        super(VideoQualityService.class, "getAvailableVideoQualities", AUTO_QUALITY, locator);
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
    protected VideoQuality copyWithLabel(VideoQuality quality, String label) {
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getFrameRate(), quality.getWidth(),
                quality.getHeight());
    }

    @Override
    public VideoQuality[] getVideoQualities() {
        return qualities.toArray(new VideoQuality[qualities.size()]);
    }

    @Override
    public void selectVideoQuality(String quality) {
        // Leaves selectedQuality untouched; it changes only when remoteQualityChangedListener
        // receives the remote confirmation.
        getCastService().sendRemoteCall("setVideoQuality", quality);
    }

    @Override
    public void setResolutionLimits(int width, int height) {
    }

    @Override
    public VideoQuality getSelectedVideoQuality() {
        // AUTO_QUALITY until a change is confirmed, and again after casting stops or the source
        // unloads.
        return selectedQuality;
    }

    @Override
    public VideoQuality getPlaybackVideoQuality() {
        // Null before the first player state event and after reset, since the base class clears
        // playerState then.
        return playerState != null ? playerState.getPlaybackVideoData() : null;
    }
}
