/*
 * Implements the player API on top of an ExoPlayer-based PlayerAdapter and a ServiceManager
 * registry that holds the playback, ad, track, quality, VR, thumbnail and licence services. The
 * constructor builds the adapter and the track selector first, then registers services that share
 * them, then loads the configured source. loadSource turns the configured SourceItem into a DASH,
 * HLS, progressive or Smooth Streaming media source, merges in side-loaded subtitles, attaches an
 * optional DRM session manager and prepares the adapter. Failures are reported as
 * ErrorEventException. Most public methods look up a service on each call and fall back to a no-op
 * or a neutral value when it is missing, and while an ad plays, playback controls go to the ad
 * service instead of content.
 */
package com.bitmovin.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.WarningCodes;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.config.track.TrackType;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.core.PlayerAdapter;
import com.bitmovin.player.abr.BitmovinTrackSelector;
import com.bitmovin.player.abr.CustomAdaptiveTrackSelection;
import com.bitmovin.player.dash.CompositeLoaderFactory;
import com.bitmovin.player.dash.contentprotection.ContentProtectionManifestParser;
import com.bitmovin.player.network.datasource.PreprocessingDataSourceFactory;
import com.bitmovin.player.network.datasource.SchemeDispatchingDataSourceFactory;
import com.bitmovin.player.offline.OfflineSourceFiles;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.download.CacheRegistry;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.ads.AdService;
import com.bitmovin.player.services.ads.ImaAdService;
import com.bitmovin.player.services.audio.AudioService;
import com.bitmovin.player.services.audio.LocalAudioService;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.error.ErrorService;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.impression.ImpressionManager;
import com.bitmovin.player.services.impression.ImpressionService;
import com.bitmovin.player.services.license.LicenseApi;
import com.bitmovin.player.services.license.LicenseService;
import com.bitmovin.player.services.metadata.MetadataApi;
import com.bitmovin.player.services.metadata.MetadataService;
import com.bitmovin.player.services.playback.LocalPlaybackService;
import com.bitmovin.player.services.playback.LiveService;
import com.bitmovin.player.services.quality.audio.AudioQualityControl;
import com.bitmovin.player.services.quality.audio.LocalAudioQualityService;
import com.bitmovin.player.services.quality.video.LocalVideoQualityService;
import com.bitmovin.player.services.quality.video.VideoQualityService;
import com.bitmovin.player.services.subtitle.ExoSubtitleController;
import com.bitmovin.player.services.subtitle.SubtitleService;
import com.bitmovin.player.services.thumbnail.ThumbnailProvider;
import com.bitmovin.player.services.thumbnail.ThumbnailService;
import com.bitmovin.player.services.time.PlaybackInfo;
import com.bitmovin.player.services.time.PlaybackTimeService;
import com.bitmovin.player.services.vr.VrService;
import com.bitmovin.player.services.vr.VrServiceImpl;
import com.bitmovin.player.util.MediaUtils;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Package-private, so instances are created from inside this package. It owns the adapter and the
 * selector objects that its services share with it.
 */
class PlayerImpl implements PlayerAPI {
    private static final Logger LOG = LoggerFactory.getLogger(PlayerImpl.class);

    /**
     * Registry behind every service lookup. The getters query it on every call instead of caching,
     * so a service removed by unregisterServices is no longer reached.
     */
    private ServiceManager services;
    /**
     * Playback engine. It is null after releasePlayer, which is why the surface setters and unload
     * check it before use.
     */
    private PlayerAdapter player;

    private Context context;
    /**
     * One meter is shared by the adaptive track selection factory and the data source factories
     * built in loadSource, so both work from the same bandwidth estimate.
     */
    private DefaultBandwidthMeter bandwidthMeter;
    /**
     * Handed to the adapter and to the subtitle, audio and quality services. applyTrackSettings
     * and setMaxSelectableVideoBitrate change its parameters in place.
     */
    private BitmovinTrackSelector trackSelector;

    /**
     * True once setup has loaded without throwing. setup resets first when it is already set, and
     * every failure path in loadSource clears it.
     */
    private boolean configured = false;
    /**
     * Set only after prepare succeeds and cleared by unload. load and resetConfiguration read it
     * to decide whether to unload before loading again.
     */
    private boolean sourceLoaded = false;

    /**
     * Created in initPlayer. The same factory object feeds the track selector and the audio,
     * video-quality and audio-quality services.
     */
    private TrackSelection.Factory trackSelectionFactory;
    /**
     * These four fields keep values the caller supplies, so they can still be handed on or
     * returned when the matching service is absent. The orientation getters fall back to the
     * provider fields when no VrService is registered.
     */
    private VrRenderer vrRenderer;
    private OrientationProvider gyroscopicOrientationProvider;
    private OrientationProvider touchOrientationProvider;
    private ViewGroup adViewGroup;

    /**
     * Added to the adapter in initPlayer and removed in releasePlayer. Only session errors are
     * handled: each one is mapped to an error code and dispatched through the ErrorService, and
     * the key events are ignored.
     */
    private DefaultDrmSessionEventListener drmListener = new DefaultDrmSessionEventListener() {
        @Override
        public void onDrmSessionManagerError(Exception e) {
            LOG.error("DRM Session error: ", e);
            ErrorService errorService = getErrorService();
            int errorCode;
            String errorMessage;

            // An HTTP failure while fetching keys puts the status code into the message. For
            // example, a 403 response becomes code 3011 formatted with "403".
            if (e instanceof HttpDataSource.InvalidResponseCodeException) {
                // HTTP error response
                int responseCode = ((HttpDataSource.InvalidResponseCodeException) e).responseCode;
                errorCode = 3011;
                errorMessage = errorService.formatMessage(errorCode, String.valueOf(responseCode));
            } else if (e instanceof KeysExpiredException) {
                // DRM key error
                errorCode = 4004;
                errorMessage = errorService.formatMessage(errorCode);
            } else {
                // Any other exception falls back to code 4000, with the exception's own message as
                // the format argument; that message can be null.
                errorCode = 4000;
                errorMessage = errorService.formatMessage(errorCode, e.getMessage());
            }

           // The error is dispatched instead of thrown, so this callback returns normally to the
           // adapter that called it.
           errorService.dispatchError(new ErrorEvent(errorCode, errorMessage));
        }

        @Override
        public void onDrmKeysLoaded() {
            // no-op
        }

        @Override
        public void onDrmKeysRemoved() {
            // no-op
        }

        @Override
        public void onDrmKeysRestored() {
            // no-op
        }
    };

    /**
     * Call order matters here. initPlayer must run first, because registerServices passes player,
     * trackSelector and trackSelectionFactory to the services, which would otherwise get null.
     * setup runs last, because loading reads configuration and sends events through the registry.
     * ConfigProvider, ErrorService and EventBus are never registered in this class, so the
     * ServiceManager passed in must already hold them, or getConfig fails here with a
     * NullPointerException.
     */
    PlayerImpl(Context context, ServiceManager services, boolean analyticsEnabled) {
        this.context = context;
        // Created before initPlayer, which passes it to the adaptive track selection factory.
        this.bandwidthMeter = new DefaultBandwidthMeter();
        this.services = services;

        initPlayer();
        registerServices(analyticsEnabled);
        setup(getConfig());
    }

    /**
     * Services are registered in the order listed. ImpressionManager is added only when analytics
     * is enabled, and the ad service only when ImaAdService.isImaAvailable returns true, so
     * getAdService can return null and every ad path checks for it.
     */
    private void registerServices(boolean analyticsEnabled) {
        PlaybackTimeService playbackTimeService = new PlaybackTimeService(services, player);
        this.services.register(playbackTimeService);

        LicenseService licenseService = new LicenseService(services);
        this.services.register(licenseService);

        if (analyticsEnabled) {
            // Impression data goes to a private SharedPreferences file whose name is fixed here.
            // Renaming it would start from an empty store.
            SharedPreferences sharedPreferences = context.getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", Context.MODE_PRIVATE);
            ImpressionManager impressionManager = new ImpressionManager(sharedPreferences, services);
            services.register(impressionManager);
        }

        LocalPlaybackService playbackService = new LocalPlaybackService(services, player);
        this.services.register(playbackService);

        MetadataService metadataService = new MetadataService(services, player);
        this.services.register(metadataService);

        ExoSubtitleController subtitleService = new ExoSubtitleController(services, player, trackSelector);
        this.services.register(subtitleService);

        LocalAudioService audioService = new LocalAudioService(services, player, trackSelector, trackSelectionFactory);
        this.services.register(audioService);

        VideoQualityService videoQualityService = new LocalVideoQualityService(services, player, trackSelector, trackSelectionFactory);
        this.services.register(videoQualityService);
        // Video quality is capped by the reported screen size. For example, a screen reported as
        // Point(1080, 1920) passes 1080 and 1920 as the limits.
        Point screenSize = MediaUtils.getScreenSize(context);
        videoQualityService.setResolutionLimits(screenSize.x, screenSize.y);

        LocalAudioQualityService audioQualityService = new LocalAudioQualityService(services, player, trackSelector, trackSelectionFactory);
        this.services.register(audioQualityService);

        ThumbnailService thumbnailService = new ThumbnailService(context, services);
        this.services.register(thumbnailService);

        if (ImaAdService.isImaAvailable()) {
            LOG.debug("IMA SDK is available");
            AdService adService = new ImaAdService(services, context);

            // A container already stored by setAdViewGroup is handed to the new ad service. Later
            // changes are forwarded by setAdViewGroup itself.
            if (adViewGroup != null) {
                adService.setAdContainer(adViewGroup);
            }

            this.services.register(adService);
        }

        VrService vrService = new VrServiceImpl(services, context);
        // Passes the renderer stored by setVrRenderer, which may still be null. setVrRenderer
        // forwards later values to the registered service.
        vrService.setRenderer(vrRenderer);
        this.services.register(vrService);
    }

    /**
     * Removes each service by the type it is looked up under. destroy calls this before
     * releasePlayer, so services leave the registry before the adapter they share is released.
     */
    private void unregisterServices() {
        services.unregister(AdService.class);
        services.unregister(LiveService.class);
        services.unregister(ImpressionService.class);
        services.unregister(LicenseApi.class);
        services.unregister(PlaybackInfo.class);
        services.unregister(MetadataApi.class);
        services.unregister(SubtitleService.class);
        services.unregister(AudioService.class);
        services.unregister(VideoQualityService.class);
        services.unregister(AudioQualityControl.class);
        services.unregister(VrService.class);
        services.unregister(ThumbnailProvider.class);
    }

    /**
     * Does nothing when a player already exists, so the selector and factory the services hold are
     * never replaced behind their backs. The track selector is built on the adaptive factory and
     * handed to the adapter with a default load control.
     */
    private void initPlayer() {
        if (player == null) {
            this.trackSelectionFactory = new CustomAdaptiveTrackSelection.Factory(this.bandwidthMeter);
            this.trackSelector = new BitmovinTrackSelector(this.trackSelectionFactory);
            DefaultLoadControl loadControl   = new DefaultLoadControl();
            player = new PlayerAdapter(context, trackSelector, loadControl);
            // Adding the DRM listener here pairs with removing it in releasePlayer.
            player.addDrmEventListener(drmListener);
        }
    }

    /**
     * Removes the listener before releasing, then clears the field so that setSurface and unload
     * skip the adapter. A second call does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.removeDrmEventListener(drmListener);
            player.release();
            player = null;
        }
    }

    /**
     * Takes the SourceItem from the current configuration and returns quietly when none is set,
     * leaving sourceLoaded unchanged. Each failure below clears configured and throws
     * ErrorEventException carrying its code, so the caller has to handle it.
     */
    private void loadSource() {
        SourceItem sourceItem = getConfig().getSourceItem();

        if (sourceItem == null) {
            return;
        }

        // The base factory chooses a data source by URI scheme and reports transfers to the shared
        // bandwidth meter. The user agent is built from the app name resource.
        DataSource.Factory dataSourceFactory = new SchemeDispatchingDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)), bandwidthMeter);

        // Offline items read through the cache registered for their data file, with the scheme
        // factory as the upstream for anything that is not cached.
        if (sourceItem instanceof OfflineSourceItem) {
            com.google.android.exoplayer2.upstream.cache.SimpleCache cache = CacheRegistry.getInstance().getCache(OfflineSourceFiles.getDataFile((OfflineSourceItem) sourceItem));
            dataSourceFactory = new CacheDataSourceFactory(cache, dataSourceFactory);
        }

        CompositeLoaderFactory compositeLoaderFactory = new CompositeLoaderFactory();
        AdsMediaSource.MediaSourceFactory mediaSourceFactory = null;
        Uri sourceUri;

        try {
            // Each adaptive type gets its manifest parser wrapped by wrapOfflineTrackSource and
            // shares compositeLoaderFactory, which is later set on the player. A
            // progressive source uses only the first entry of getProgressiveSources. An unknown
            // type leaves mediaSourceFactory null, so no media source is built.
            switch (sourceItem.getType()) {
                case DASH:
                    // Segments load through the chunk source factory and the manifest through
                    // dataSourceFactory.
                    DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
                    sourceUri = Uri.parse(sourceItem.getDashSource().getUrl());
                    DashMediaSource.Factory dashFactory = new DashMediaSource.Factory(dashChunkSourceFactory, dataSourceFactory);
                    mediaSourceFactory = dashFactory;
                    // Each adaptive format passes its own key class to the same helper:
                    // RepresentationKey for DASH, RenditionKey for HLS and TrackKey for Smooth
                    // Streaming.
                    dashFactory.setManifestParser(MediaUtils.wrapOfflineTrackSource(sourceItem, new ContentProtectionManifestParser(), com.google.android.exoplayer2.source.dash.manifest.RepresentationKey.class));
                    dashFactory.setCompositeSequenceableLoaderFactory(compositeLoaderFactory);
                    break;
                case HLS:
                    sourceUri = Uri.parse(sourceItem.getHlsSource().getUrl());
                    HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(dataSourceFactory);
                    mediaSourceFactory = hlsFactory;
                    hlsFactory.setPlaylistParser(MediaUtils.wrapOfflineTrackSource(sourceItem, new HlsPlaylistParser(), com.google.android.exoplayer2.source.hls.playlist.RenditionKey.class));
                    hlsFactory.setCompositeSequenceableLoaderFactory(compositeLoaderFactory);
                    break;
                case PROGRESSIVE:
                    // Only the first progressive entry is played. An empty list throws
                    // IndexOutOfBoundsException, which is not one of the caught types, so it
                    // reaches the caller unchanged.
                    ProgressiveSource video = sourceItem.getProgressiveSources().get(0);
                    sourceUri = Uri.parse(video.getUrl());
                    mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
                    break;
                case SMOOTH:
                    DefaultSsChunkSource.Factory ssChunkSourceFactory = new DefaultSsChunkSource.Factory(dataSourceFactory);
                    sourceUri = Uri.parse(sourceItem.getSmoothSource().getUrl());
                    SsMediaSource.Factory ssFactory = new SsMediaSource.Factory(ssChunkSourceFactory, dataSourceFactory);
                    mediaSourceFactory = ssFactory;
                    ssFactory.setManifestParser(MediaUtils.wrapOfflineTrackSource(sourceItem, new SsManifestParser(), com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey.class));
                    ssFactory.setCompositeSequenceableLoaderFactory(compositeLoaderFactory);
                    break;
                default:
                    sourceUri = null;
                    break;
            }
        } catch (IOException | IllegalArgumentException exc) {
            String errorMessage = getErrorService().formatMessage(4005, exc.toString());
            LOG.debug("could not create media source factory", exc);
            configured = false;
            throw new ErrorEventException(new ErrorEvent(4005, errorMessage));
        }

        // create media source
        MediaSource mediaSource = null;
        if (mediaSourceFactory != null) {
            // The subtitle sources use the same dataSourceFactory, so for offline items they also
            // read through the cache.
            mediaSource = mergeWithSubtitles(mediaSourceFactory.createMediaSource(sourceUri), createSubtitleSources(sourceItem, dataSourceFactory));
        }

        // create DRM session manager
        DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
        try {
            // setDrmSessionManager runs even without DRM, receiving null, so every load sets the
            // adapter's manager for the new source.
            if (sourceItem.getDrmConfigurations().size() > 0) {
                drmSessionManager = createDrmSessionManager(sourceItem);
            }

            player.setDrmSessionManager(drmSessionManager);
        } catch (UnsupportedDrmException e) {
            String errorMessage = getErrorService().formatMessage(3021);
            LOG.error(errorMessage);
            configured = false;
            throw new ErrorEventException(new ErrorEvent(3021, errorMessage));
        }

        // The adapter receives the same factory object that the adaptive source factories were
        // given in the switch.
        player.setCompositeLoaderFactory(compositeLoaderFactory);

        // Track preferences are applied before prepare, so the first track selection already
        // follows them.
        applyTrackSettings();

        // sourceLoaded is set and the loaded event is sent only after prepare returns. Any
        // exception from prepare becomes error 4005 with its text.
        try {
            player.prepare(mediaSource);
            sourceLoaded = true;
            getEventBus().dispatch(OnSourceLoadedListener.class, new SourceLoadedEvent(sourceItem));
        } catch (Exception exc) {
            String errorMessage = getErrorService().formatMessage(4005, exc.toString());
            LOG.debug("could not prepare video source", exc);
            configured = false;
            throw new ErrorEventException(new ErrorEvent(4005, errorMessage));
        }
    }

    /**
     * On every load, copies the codec priorities and the maximum video bitrate from configuration
     * onto the track selector. When tunneling is disabled, the selector's existing tunneling
     * setting is left as it is.
     */
    private void applyTrackSettings() {
        ConfigProvider configService = getConfigService();

        int maxVideoBitrate = configService.getPlayerConfiguration()
                .getAdaptationConfiguration().getMaxSelectableVideoBitrate();
        trackSelector.setPreferredVideoCodecs(configService.getVideoCodecPriorities());
        trackSelector.setPreferredAudioCodecs(configService.getAudioCodecPriorities());
        setMaxSelectableVideoBitrate(maxVideoBitrate);

        if (configService.isTunnelingEnabled()) {
            DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
            // Tunneling needs an audio session id, so a new one is generated for each load that
            // enables it.
            builder.setTunnelingAudioSessionId(C.generateAudioSessionIdV21(context));
            trackSelector.setParameters(builder);
        }
    }

    /**
     * Builds a manager from the first DRM configuration only; any further entries are ignored. It
     * throws UnsupportedDrmException below API 18 (JELLY_BEAN_MR2) before creating any network
     * objects.
     */
    private DefaultDrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(SourceItem item) throws UnsupportedDrmException {
        if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }

        // add user agent to DRM requests
        DRMConfiguration drmConfiguration = item.getDrmConfigurations().get(0);
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        DefaultHttpDataSourceFactory httpDataSource = new DefaultHttpDataSourceFactory(userAgent);
        NetworkConfiguration networkConfiguration = getConfig().getNetworkConfiguration();
        // License requests use an HTTP factory wrapped with the Widevine-license request type and
        // the network configuration. That type is applied whatever UUID the configuration names.
        PreprocessingDataSourceFactory dataSourceFactory = new PreprocessingDataSourceFactory(HttpRequestType.DRM_LICENSE_WIDEVINE, httpDataSource, networkConfiguration);
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(drmConfiguration.getLicenseUrl(), dataSourceFactory);

        // Headers are optional. An entry with a null key or value is skipped on its own: for
        // example, {"A":"1","B":null} sends only A.
        if (drmConfiguration.getHttpHeaders() != null) {
            for (Map.Entry<String, String> entry : drmConfiguration.getHttpHeaders().entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    LOG.debug("one DRM http header is null and will be skipped.");
                    continue;
                }
                drmCallback.setKeyRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // Opens the platform MediaDrm for the configured UUID. If the device does not support the
        // scheme, UnsupportedDrmException is thrown here and handled in loadSource.
        FrameworkMediaDrm mediaDrm = FrameworkMediaDrm.newInstance(drmConfiguration.getUuid());

        // Only Widevine configurations can ask for a security level, and only when one is given.
        // The value is set as the "securityLevel" property before the session manager is built on
        // this MediaDrm.
        if (drmConfiguration instanceof WidevineConfiguration) {
            WidevineConfiguration widevineConfiguration = (WidevineConfiguration) drmConfiguration;
            if (widevineConfiguration.getPreferredSecurityLevel() != null) {
                mediaDrm.setPropertyString("securityLevel", widevineConfiguration.getPreferredSecurityLevel());
            }
        }

        // The last argument is null, so no optional key request parameters are sent.
        DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = new DefaultDrmSessionManager<>(drmConfiguration.getUuid(), mediaDrm, drmCallback, null);

        // An offline item with a stored DRM id switches to playback mode with that id, so the keys
        // saved with the download are used instead of a new license request.
        if (item instanceof OfflineSourceItem) {
            OfflineSourceItem offlineSourceItem = (OfflineSourceItem) item;
            if (offlineSourceItem.getDrmId() != null) {
                drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, offlineSourceItem.getDrmId());
            }
        }

        return drmSessionManager;
    }

    /**
     * Returns the main source unchanged when there are no subtitles. Otherwise the main source
     * goes first and the subtitles follow in list order; for example, two subtitles give a
     * MergingMediaSource over [main, sub0, sub1].
     */
    private MediaSource mergeWithSubtitles(MediaSource mediaSource, List<MediaSource> subtitleMediaSources) {
        if (subtitleMediaSources.isEmpty()) {
            return mediaSource;
        }

        MediaSource[] mediaSources = new MediaSource[subtitleMediaSources.size() + 1];
        mediaSources[0] = mediaSource;

        for (int i = 0; i < subtitleMediaSources.size() && i+1 < mediaSources.length; i++) {
            mediaSources[i+1] = subtitleMediaSources.get(i);
        }

        return new MergingMediaSource(mediaSources);
    }

    /**
     * Builds one single-sample source for each usable side-loaded text track. Tracks that are not
     * TEXT, or have a null or empty URL, are skipped silently. A track whose MIME type cannot be
     * resolved emits a warning and is skipped. A null item gives an empty list.
     */
    private List<MediaSource> createSubtitleSources(SourceItem sourceItem, DataSource.Factory dataSourceFactory) {
        List<MediaSource> sources = new ArrayList<>();

        if (sourceItem == null) {
            return sources;
        }

        for (Track track : sourceItem.getSubtitleTracks()) {
            if (track.getType() != TrackType.TEXT || track.getUrl() == null ||
                    track.getUrl().isEmpty()) {
                continue;
            }

            // The cast depends on every TEXT track from getSubtitleTracks being a SubtitleTrack.
            SubtitleTrack subtitle = (SubtitleTrack) track;
            Uri url = Uri.parse(subtitle.getUrl());
            Format format = toSubtitleFormat(subtitle);

            if (format == null) {
                getErrorService().emitError(WarningCodes.UNSUPPORTED_CODEC_OR_FORMAT, track.getUrl());
                continue;
            }

            // The duration is passed as C.TIME_UNSET, meaning it is not known in advance.
            MediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(url, format, C.TIME_UNSET);
            sources.add(subtitleSource);
        }

        return sources;
    }

    /**
     * An explicit MIME type is used first; otherwise the type is inferred from the URL, and null
     * is returned when neither gives one. A default track gets SELECTION_FLAG_DEFAULT and any
     * other track gets SELECTION_FLAG_AUTOSELECT.
     */
    private Format toSubtitleFormat(SubtitleTrack subtitle) {
        String mimeType = subtitle.getMimeType();

        if (mimeType == null) {
            mimeType = MediaUtils.getSubtitleMimeType(subtitle.getUrl());
        }

        if (mimeType == null) {
            return null;
        }

        return Format.createTextSampleFormat(subtitle.getId(), mimeType,
                subtitle.getDefault() ? C.SELECTION_FLAG_DEFAULT : C.SELECTION_FLAG_AUTOSELECT,
                subtitle.getLanguage());
    }

    /**
     * Calls play only while an ad is active, and play then routes the call to the ad service.
     */
    public void resumeIfAd() {
        if (isAd()) {
            play();
        }
    }

    /**
     * Apart from the null check, the source comes from getConfig, which is the ConfigProvider's
     * current configuration. When already configured, a loaded source is unloaded first.
     * configured becomes true only if loadSource returns without throwing.
     */
    @Override
    public void setup(PlayerConfiguration playerConfiguration) {
        if (playerConfiguration == null) {
            throw new IllegalArgumentException("playerConfiguration must not be null");
        }

        if (configured) {
            resetConfiguration();
        }

        loadSource();
        configured = true;
    }

    /**
     * Unloads only when a source is loaded, then clears configured; setup sets it again after a
     * successful load.
     */
    private void resetConfiguration() {
        if (sourceLoaded) {
            unload();
        }
        configured = false;
    }

    /**
     * The argument is only null-checked; loadSource again reads the source from the configuration.
     * A loaded source is unloaded first, and configured is left unchanged.
     */
    @Override
    public void load(SourceConfiguration sourceConfiguration) {
        if (sourceConfiguration == null) {
            throw new IllegalArgumentException("SourceConfiguration must not be null");
        }

        if (sourceLoaded) {
            unload();
        }

        loadSource();
    }

    /**
     * Pauses whichever side is active, then pauses the adapter directly and seeks it to 0. The
     * unloaded event is sent even when nothing was loaded.
     */
    @Override
    public void unload() {
        pause();

        if (player != null) {
            player.pause();
            player.seekTo(0L);
        }

        sourceLoaded = false;
        getEventBus().dispatch(OnSourceUnloadedListener.class, new SourceUnloadedEvent());
    }

    @Override
    public void preload() {
    }

    /**
     * Afterwards the player field is null, so the surface setters and unload no longer reach an
     * adapter, and getters for removed services return their fallback values.
     */
    @Override
    public void destroy() {
        unregisterServices();
        releasePlayer();
    }

    /**
     * A surface is dropped silently once the adapter has been released.
     */
    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * The container is stored as well as forwarded, so registerServices can pass it on when it
     * creates an ad service.
     */
    @Override
    public void setAdViewGroup(ViewGroup adViewGroup) {
        this.adViewGroup = adViewGroup;

        AdService adService = getAdService();
        if (adService != null) {
            adService.setAdContainer(adViewGroup);
        }
    }

    /**
     * Reads through the ConfigProvider on every call, so loadSource and callers always see its
     * current configuration.
     */
    @Override
    public PlayerConfiguration getConfig() {
        return getConfigService().getPlayerConfiguration();
    }

    /**
     * Goes to the ad service while isAd reports an ad playing and to the content service
     * otherwise. If that service is missing, the call does nothing.
     */
    @Override
    public void play() {
        if (isAd()) {
            playAd();
        } else {
            playContent();
        }
    }

    private void playContent() {
        LiveService playbackService = getPlaybackControlService();
        if (playbackService != null) {
            playbackService.play();
        }
    }

    private void playAd() {
        AdService adService = getAdService();
        if (adService != null) {
            adService.playAd();
        }
    }

    /**
     * Uses the same routing as play, so pausing during an ad leaves content playback untouched.
     */
    @Override
    public void pause() {
        if (isAd()) {
            pauseAd();
        } else {
            pauseContent();
        }
    }

    private void pauseContent() {
        LiveService playbackService = getPlaybackControlService();
        if (playbackService != null) {
            playbackService.pause();
        }
    }

    private void pauseAd() {
        AdService adService = getAdService();
        if (adService != null) {
            adService.pauseAd();
        }
    }

    /**
     * Seeking is ignored while an ad plays. Otherwise the time is passed to the content service
     * unchanged.
     */
    @Override
    public void seek(double time) {
        if (isAd()) {
            return;
        }

        LiveService playbackService = getPlaybackControlService();
        if (playbackService != null) {
            playbackService.seek(time);
        }
    }

    /**
     * The time getters return 0 when no PlaybackInfo service is registered, for example after
     * destroy.
     */
    @Override
    public double getCurrentTime() {
        PlaybackInfo playbackInfo = getPlaybackTimeService();
        return playbackInfo != null ? playbackInfo.getCurrentTime() : 0;
    }

    @Override
    public double getDuration() {
        PlaybackInfo playbackInfo = getPlaybackTimeService();
        return playbackInfo != null ? playbackInfo.getDuration() : 0;
    }

    /**
     * Mute, pause and playing state come from whichever side is active, and read false when that
     * service is missing.
     */
    @Override
    public boolean isMuted() {
        return isAd() ? isAdMuted() : isContentMuted();
    }

    private boolean isAdMuted() {
        AdService adService = getAdService();
        return adService != null && adService.isMuted();
    }

    private boolean isContentMuted() {
        LiveService playbackService = getPlaybackControlService();
        return playbackService != null && playbackService.isMuted();
    }

    @Override
    public boolean isPaused() {
        return isAd() ? isAdPaused() : isContentPaused();
    }

    private boolean isAdPaused() {
        AdService adService = getAdService();
        return adService != null && adService.isPaused();
    }

    private boolean isContentPaused() {
        LiveService playbackService = getPlaybackControlService();
        return playbackService != null && playbackService.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return isAd() ? isAdPlaying() : isContentPlaying();
    }

    private boolean isAdPlaying() {
        AdService adService = getAdService();
        return adService != null && adService.isPlaying();
    }

    private boolean isContentPlaying() {
        LiveService playbackService = getPlaybackControlService();
        return playbackService != null && playbackService.isPlaying();
    }

    /**
     * Unlike the other state checks, stalling always reads the content service, even during an ad.
     */
    @Override
    public boolean isStalled() {
        LiveService playbackService = getPlaybackControlService();
        return playbackService != null && playbackService.isStalled();
    }

    /**
     * Applied to both the content and ad services regardless of isAd, so both share the same mute
     * state; unmute and setVolume do the same.
     */
    @Override
    public void mute() {
        LiveService playbackService = getPlaybackControlService();
        if (playbackService != null) {
            playbackService.mute();
        }

        AdService adService = getAdService();
        if (adService != null) {
            adService.mute();
        }
    }

    @Override
    public void unmute() {
        LiveService playbackService = getPlaybackControlService();
        if (playbackService != null) {
            playbackService.unmute();
        }

        AdService adService = getAdService();
        if (adService != null) {
            adService.unmute();
        }
    }

    @Override
    public void setVolume(int percentage) {
        LiveService playbackService = getPlaybackControlService();
        if (playbackService != null) {
            playbackService.setVolume(percentage);
        }

        AdService adService = getAdService();
        if (adService != null) {
            adService.setVolume(percentage);
        }
    }

    /**
     * Reads the volume from the active side; each helper returns 0 when its service is missing.
     */
    @Override
    public int getVolume() {
        return isAd() ? getAdVolume() : getContentVolume();
    }

    private int getAdVolume() {
        int volume = 0;
        AdService adService = getAdService();
        if (adService != null) {
            volume = adService.getVolume();
        }
        return volume;
    }

    private int getContentVolume() {
        int volume = 0;

        LiveService playbackService = getPlaybackControlService();
        if (playbackService != null) {
            volume = playbackService.getVolume();
        }

        return volume;
    }

    @Override
    public boolean isLive() {
        LiveService playbackService = getPlaybackControlService();
        return playbackService != null && playbackService.isLive();
    }

    /**
     * Returns an empty array instead of null when no subtitle service exists, as the other list
     * getters do for their services.
     */
    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        SubtitleService subtitleService = getSubtitleService();
        return subtitleService != null ? subtitleService.getTracks() : new SubtitleTrack[]{};
    }

    @Override
    public double getTimeShift() {
        PlaybackInfo playbackInfo = getPlaybackTimeService();
        return playbackInfo != null ? playbackInfo.getTimeShift() : 0;
    }

    @Override
    public void timeShift(double seconds) {
        LiveService playbackService = getPlaybackControlService();
        if (playbackService != null) {
            playbackService.timeShift(seconds);
        }
    }

    @Override
    public double getMaxTimeShift() {
        PlaybackInfo playbackInfo = getPlaybackTimeService();
        return playbackInfo != null ? playbackInfo.getMaxTimeShift() : 0;
    }

    /**
     * Buffer lengths use the same ad/content routing and read 0 when the service is missing.
     */
    @Override
    public double getVideoBufferLength() {
        return isAd() ? getAdVideoBufferLength() : getContentVideoBufferLength();
    }

    private double getAdVideoBufferLength() {
        double length = 0;
        AdService adService = getAdService();

        if (adService != null) {
            length = adService.getVideoBufferLength();
        }

        return length;
    }

    private double getContentVideoBufferLength() {
        double length = 0;
        LiveService playbackService = getPlaybackControlService();

        if (playbackService != null) {
            length = playbackService.getVideoBufferLength();
        }

        return length;
    }

    @Override
    public double getAudioBufferLength() {
        return isAd() ? getAdAudioBufferLength() : getContentAudioBufferLength();
    }

    private double getAdAudioBufferLength() {
        double length = 0;
        AdService adService = getAdService();

        if (adService != null) {
            length = adService.getAudioBufferLength();
        }

        return length;
    }

    private double getContentAudioBufferLength() {
        double length = 0;
        LiveService playbackService = getPlaybackControlService();

        if (playbackService != null) {
            length = playbackService.getAudioBufferLength();
        }

        return length;
    }

    /**
     * Drives all the routing above: true only when an ad service exists and reports an ad playing.
     */
    @Override
    public boolean isAd() {
        AdService adService = getAdService();
        return adService != null && adService.isAdPlaying();
    }

    @Override
    public void skipAd() {
        AdService adService = getAdService();
        if (adService != null) {
            adService.skipAd();
        }
    }

    /**
     * The request is dropped when no ad service was registered.
     */
    @Override
    public void scheduleAd(AdItem adItem) {
        AdService adService = getAdService();
        if (adService != null) {
            adService.requestAd(adItem);
        }
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        VideoQualityService videoQualityService = getVideoQualityService();
        return videoQualityService != null ? videoQualityService.getVideoQualities() : new VideoQuality[]{};
    }

    @Override
    public VideoQuality getVideoQuality() {
        VideoQualityService videoQualityService = getVideoQualityService();
        return videoQualityService != null ? videoQualityService.getSelectedVideoQuality() : null;
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        VideoQualityService videoQualityService = getVideoQualityService();
        return videoQualityService != null ? videoQualityService.getPlaybackVideoQuality() : null;
    }

    @Override
    public void setVideoQuality(String id) {
        VideoQualityService videoQualityService = getVideoQualityService();
        if (videoQualityService != null) {
            videoQualityService.selectVideoQuality(id);
        }
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        AudioQualityControl audioQualityService = getAudioQualityService();
        return audioQualityService != null ? audioQualityService.getAudioQualities() : new AudioQuality[]{};
    }

    @Override
    public void setAudioQuality(String id) {
        AudioQualityControl audioQualityService = getAudioQualityService();
        if (audioQualityService != null) {
            audioQualityService.selectAudioQuality(id);
        }
    }

    @Override
    public AudioQuality getAudioQuality() {
        AudioQualityControl audioQualityService = getAudioQualityService();
        return audioQualityService != null ? audioQualityService.getSelectedAudioQuality() : null;
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        ThumbnailProvider thumbnailService = getThumbnailService();
        return thumbnailService != null ? thumbnailService.getThumbnail(time) : null;
    }

    /**
     * Rebuilds the selector parameters with the new cap and applies them at once.
     * applyTrackSettings also calls this on every load, so each load resets the cap to the
     * configured value.
     */
    @Override
    public void setMaxSelectableVideoBitrate(int kbps) {
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        builder.setMaxVideoBitrate(kbps);
        trackSelector.setParameters(builder);
    }

    /**
     * Each VR call does nothing, and each VR query returns false, null or 0, when no VrService is
     * registered.
     */
    @Override
    public void disableGyroscope() {
        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.disableGyroscope();
        }
    }

    @Override
    public void enableGyroscope() {
        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.enableGyroscope();
        }
    }

    @Override
    public boolean isGyroscopeEnabled() {
       VrService vrService = getVrService();
       return vrService != null && vrService.isGyroscopeEnabled();
    }

    @Override
    public void disableTouchControl() {
        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.disableTouchControl();
        }
    }

    @Override
    public void enableTouchControl() {
        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.enableTouchControl();
        }
    }

    @Override
    public boolean isTouchControlEnabled() {
        VrService vrService = getVrService();
        return vrService != null && vrService.isTouchControlEnabled();
    }

    @Override
    public boolean isStereo() {
        VrService vrService = getVrService();
        return vrService != null && vrService.isStereo();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        VrService vrService = getVrService();
        return vrService != null ? vrService.getViewingDirection() : null;
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        VrService vrService = getVrService();
        return vrService != null ? vrService.getViewingDirectionChangeEventInterval() : 0f;
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        VrService vrService = getVrService();
        return vrService != null ? vrService.getViewingDirectionChangeThreshold() : 0f;
    }

    @Override
    public void moveViewingDirection(Vector3 vector3) {
        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.moveViewingDirection(vector3);
        }
    }

    @Override
    public void setStereo(boolean enabled) {
        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.setStereo(enabled);
        }
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.setViewingDirection(viewingDirection);
        }
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.setViewingDirectionChangeEventInterval(interval);
        }
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.setViewingDirectionChangeThreshold(threshold);
        }
    }

    /**
     * Stored as well as forwarded, so registerServices can pass it to a VrService it creates.
     */
    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
        this.vrRenderer = vrRenderer;

        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.setRenderer(vrRenderer);
        }
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        // Kept in a field, so the getter below can still return it when no VrService is
        // registered.
        this.gyroscopicOrientationProvider = orientationProvider;

        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.setGyroscopicOrientationProvider(gyroscopicOrientationProvider);
        }
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        this.touchOrientationProvider = orientationProvider;

        VrService vrService = getVrService();
        if (vrService != null) {
            vrService.setTouchOrientationProvider(touchOrientationProvider);
        }
    }

    /**
     * Returns the VrService's current provider when there is one, otherwise the provider last
     * stored here.
     */
    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        VrService vrService = getVrService();
        return vrService != null ? vrService.getGyroscopicOrientationProvider() : gyroscopicOrientationProvider;
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        VrService vrService = getVrService();
        return vrService != null ? vrService.getTouchOrientationProvider() : touchOrientationProvider;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        LiveService playbackService = getPlaybackControlService();
        if (playbackService != null) {
            playbackService.setPlaybackSpeed(speed);
        }
    }

    /**
     * Returns 0 when there is no content service, not the normal speed of 1.
     */
    @Override
    public float getPlaybackSpeed() {
        LiveService playbackService = getPlaybackControlService();

        if (playbackService != null) {
            return playbackService.getPlaybackSpeed();
        }

        return 0;
    }

    /**
     * Hands the track to the subtitle service and returns the track's own controller, or null when
     * there is no subtitle service; track must be non-null.
     */
    @Override
    public SubtitleTrackController addSubtitle(SubtitleTrack track) {
        SubtitleService subtitleService = getSubtitleService();
        if (subtitleService != null) {
            subtitleService.addTrack(track);
            return track.getController();
        }

        return null;
    }

    @Override
    public void removeSubtitle(String id) {
        SubtitleService subtitleService = getSubtitleService();
        if (subtitleService != null) {
            subtitleService.removeTrack(id);
        }
    }

    @Override
    public void setSubtitle(String id) {
        SubtitleService subtitleService = getSubtitleService();
        if (subtitleService != null) {
            subtitleService.selectTrack(id);
        }
    }

    @Override
    public SubtitleTrack getSubtitle() {
        SubtitleService subtitleService = getSubtitleService();
        return subtitleService != null ? subtitleService.getSelectedTrack() : null;
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        AudioService audioService = getAudioTrackService();
        return audioService != null ? audioService.getAudioTracks() : new AudioTrack[]{};
    }

    @Override
    public AudioTrack getAudio() {
        AudioService audioService = getAudioTrackService();
        return audioService != null ? audioService.getCurrentTrack() : null;
    }

    @Override
    public void setAudio(String id) {
        AudioService audioService = getAudioTrackService();
        if (audioService != null) {
            audioService.selectTrack(id);
        }
    }

    /**
     * Each lookup asks the registry by type and may return null. Every caller checks for that
     * except the users of getEventBus, getConfigService and getErrorService, which use the result
     * directly.
     */
    private EventBus getEventBus() {
        return services.getService(EventBus.class);
    }

    private PlaybackInfo getPlaybackTimeService() {
        return services.getService(PlaybackInfo.class);
    }

    private LiveService getPlaybackControlService() {
        return services.getService(LiveService.class);
    }

    private SubtitleService getSubtitleService() {
        return services.getService(SubtitleService.class);
    }

    private AudioService getAudioTrackService() {
        return services.getService(AudioService.class);
    }

    private AudioQualityControl getAudioQualityService() {
        return services.getService(AudioQualityControl.class);
    }

    private VideoQualityService getVideoQualityService() {
        return services.getService(VideoQualityService.class);
    }

    private ConfigProvider getConfigService() {
        return services.getService(ConfigProvider.class);
    }

    private ErrorService getErrorService() {
        return services.getService(ErrorService.class);
    }

    private AdService getAdService() {
        return services.getService(AdService.class);
    }

    private VrService getVrService() {
        return services.getService(VrService.class);
    }

    private ThumbnailProvider getThumbnailService() {
        return services.getService(ThumbnailProvider.class);
    }
}
