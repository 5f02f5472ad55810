/*
 * Manages offline download for one source item: builds the storage config and the format handler,
 * sends download and remove actions to BitmovinDownloadService, and runs AsyncTasks that load
 * track options and renew the Widevine license. Handler events come in through downloadListener
 * and, like task results, go to the manager listener together with the source item. Public methods
 * are synchronized on the controller. release nulls config and context, so any method that reads
 * them must not run after release.
 */
package com.bitmovin.player.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Pair;

import com.bitmovin.player.DrmLicenseKeyExpiredException;
import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.PlayerException;
import com.bitmovin.player.UnsupportedDrmException;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.download.DownloadListener;
import com.bitmovin.player.offline.download.OfflineHandler;
import com.bitmovin.player.offline.drm.DrmStorage;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.bitmovin.player.offline.service.OfflineLicenseTask;
import com.bitmovin.player.offline.track.TrackState;
import com.bitmovin.player.offline.track.TrackStateStore;
import com.bitmovin.player.services.config.DefaultConfigProvider;
import com.bitmovin.player.services.error.ErrorMessages;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.offline.DownloadAction;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineContentController {


    private static final Logger log = LoggerFactory.getLogger(OfflineContentController.class);

    private OfflineContentConfig config;
    private OfflineContentManagerListener listener;
    private Context context;

    private String userAgent;

    /**
     * Never null after the constructor, which throws when the factory returns no handler.
     */
    private OfflineHandler downloader;
    /**
     * Each task field holds at most one live task; starting a new one of the same kind cancels the
     * previous one if it has not finished.
     */
    private AsyncTask<Void, Void, ?> optionsTask;
    /**
     * This field holds the OptionsTask started when a download completes, not a download itself.
     */
    private AsyncTask<Void, Void, ?> downloadTask;
    private AsyncTask<Void, Void, ?> licenseTask;

    OfflineContentController(SourceItem sourceItem, String baseDownloadPath, String identifier,
                             OfflineContentManagerListener listener, Context context) {

        Validate.notNull(sourceItem);
        Validate.notNull(baseDownloadPath);
        Validate.notNull(identifier);
        Validate.notNull(context);

        this.config = new OfflineContentConfig(sourceItem, baseDownloadPath, identifier);
        this.listener = listener;
        this.context = context;
        // Built once and reused for the handler and for every license request.
        userAgent = new DefaultConfigProvider(null, this.context).getUserAgent();
        downloader = DownloaderFactory.createDownloader(config, userAgent, this.context);

        if(downloader == null) {
            throw new IllegalArgumentException("The provided SourceItem can not be handled");
        }
        else {
            // The listener is attached only after the null check, so an unsupported source never
            // gets events.
            downloader.setListener(downloadListener);
        }
    }

    public synchronized void release() {
        // The listener is removed before the handler is released, so events raised while releasing
        // are not forwarded.
        downloader.setListener(null);
        downloader.release();

        cancelTask(downloadTask);
        downloadTask = null;

        cancelTask(optionsTask);
        optionsTask = null;

        cancelTask(licenseTask);
        licenseTask = null;

        config = null;
        context = null;
    }

    public synchronized void download(OfflineContentOptions options) throws NoConnectionException {

        // Without a network, the call fails only when some entry asks to DOWNLOAD; entries that
        // ask for any other action still go through offline.
        if(!isNetworkAvailable()) {
            for(OfflineOptionEntry option : DrmLicenseUtils.getAllOptionEntries(options)) {
                if( option.getAction() == OfflineOptionEntryAction.DOWNLOAD ) {
                    throw new NoConnectionException("No network connection available");
                }
            }
        }

        // The service is started once per action, and each start carries the config so the service
        // knows where the item is stored.
        for (DownloadAction downloadRequest : downloader.getDownloadRequests(options)) {
            BitmovinDownloadService.startWithAction(context, BitmovinDownloadService.class, downloadRequest, config, true);
        }
    }

    public synchronized void suspend() {
        downloader.pauseDownloads();
    }

    public synchronized void resume() {
        downloader.resumeDownloads();
    }

    public synchronized void deleteAll() {
        // Deletion goes through the same service path as downloads, as a single remove action
        // built by the handler.
        DownloadAction removeAction = downloader.createRemoveAction();
        BitmovinDownloadService.startWithAction(context, BitmovinDownloadService.class, removeAction, config, true);
    }

    public synchronized void renewLicense() throws NoConnectionException {
        // Unlike download, license renewal always needs a network, whatever the options are.
        if(!isNetworkAvailable()) {
            throw new NoConnectionException("No network connection available");
        }

        if(licenseTask != null && licenseTask.getStatus() != AsyncTask.Status.FINISHED) {
            licenseTask.cancel(true);
        }

        // The callbacks run from onPostExecute, so listener notices for license results arrive on
        // the main thread.
        licenseTask = new LicenseTask(config, userAgent, context, new LicenseTask.LicenseCallback() {
            @Override
            public void onError(ErrorEvent error) {
                notifyError(error);
            }

            @Override
            public void onLicenseUpdated() {
                notifyDrmLicenseUpdated();
            }
        });

        licenseTask.execute();
    }

    public synchronized void fetchOptions() {
        if(optionsTask != null && optionsTask.getStatus() != AsyncTask.Status.FINISHED) {
            optionsTask.cancel(true);
        }

        optionsTask = new OptionsTask(downloader, new OptionsTask.OptionsCallback() {

            @Override
            public void onOptionsLoaded(OfflineContentOptions options) {
                // Null means the downloader failed to prepare, and it is reported as error 4007.
                if( options == null ) {
                    // error, inform user
                    String message = ErrorMessages.getMessage(context, 4007);
                    // Code 4007 is looked up through ErrorMessages like every other error code
                    // here.
                    notifyError(new ErrorEvent(4007, message));
                }
                else {
                    notifyOptionsAvailable(options);
                }
            }
        });

        optionsTask.execute();
    }

    public synchronized DrmLicenseInformation getRemainingLicenseDuration() throws UnsupportedDrmException, PlayerException, IOException {
        // Reads the key set id saved in the item's .drm directory; a missing or unreadable file
        // surfaces as IOException.
        DrmStorage drmStorage = new DrmStorage(config.getDrmDirectory());
        byte[] keySetId = drmStorage.readDrmData();

        return queryLicense(keySetId);
    }

    private synchronized DrmLicenseInformation queryLicense(byte[] keySetId) throws UnsupportedDrmException, PlayerException {
        try {
            // Only the Widevine configuration is consulted; any other DRM configuration alone
            // leads to UnsupportedDrmException.
            DRMConfiguration widevineConfig = config.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);
            if(widevineConfig == null) {
                throw new UnsupportedDrmException("Only Widevine DRM protection is supported");
            }

            Pair<Long, Long> result = DrmLicenseUtils.queryLicenseStatus(keySetId,
                    widevineConfig.getLicenseUrl(), userAgent);

            // result.first is the remaining license time and result.second the remaining playback
            // time, both in seconds.
            return new DrmLicenseInformation(result.first, result.second);
        } catch (DrmSession.DrmSessionException e) {
            // The DRM session error is rethrown as PlayerException, with its cause kept.
            throw new PlayerException(e.getCause());
        } catch (com.bitmovin.player.UnsupportedDrmException e) {
            throw new UnsupportedDrmException(e.getCause());
        }
    }

    public synchronized OfflineSourceItem getOfflineSourceItem() throws IOException {
        // Public callers always get an item restricted to offline playback.
        return buildOfflineSourceItem(true);
    }

    /**
     * Returns null unless at least one stored track state satisfies hasCompletedDownload.
     */
    public synchronized OfflineSourceItem buildOfflineSourceItem(boolean restricted) throws IOException {

        // Starts from a copy of the source item, then points it at this item's data directory and
        // track state file.
        OfflineSourceItem offlineSourceItem = OfflineSourceItem.fromSourceItem(config.getSourceItem());

        offlineSourceItem.setDataFile(config.getDataDirectory());
        offlineSourceItem.setStateFile(config.getDataFile());
        offlineSourceItem.setRestrictToOffline(restricted);

        TrackStateStore store = new TrackStateStore(config.getDataFile());
        DrmStorage drmStorage = new DrmStorage(config.getDrmDirectory());

        // The stored track states are decoded with the factory's track key deserializers; with no
        // completed track the result is null and the DRM steps are skipped.
        if( !hasCompletedDownload(store.load(DownloaderFactory.trackKeyDeserializers)) ) {
            return null;
        }

        // Any DRM configuration at all makes the item need a stored key set id; an IOException
        // while reading it propagates to the caller.
        if(this.config.getSourceItem().getDrmConfigurations().size() > 0) {
            offlineSourceItem.setDrmId(drmStorage.readDrmData());

            try {
                long remainingTime = queryLicense(offlineSourceItem.getDrmId()).getLicenseDuration();

                // A license with zero seconds left counts as expired, the same as a negative
                // value.
                if(remainingTime <= 0) {
                    throw new DrmLicenseKeyExpiredException();
                }
            } catch (UnsupportedDrmException e) {
                notifyError(
                        new ErrorEvent(3021,
                                ErrorMessages.getMessage(context, 3021)));
            } catch (PlayerException e) {
                notifyError(
                        new ErrorEvent(4000,
                                ErrorMessages.getMessage(context, 4000, e.getMessage())));
            }
        }

        return offlineSourceItem;
    }

    /**
     * Returns true on the first state equal to 2 that is not a remove action. An empty array gives
     * false.
     */
    private static boolean hasCompletedDownload(TrackState[] states) {

        for( TrackState state : states ) {
            if( state.getState() == 2 && !state.isRemoveAction() ) {
                return true;
            }
        }

        return false;
    }

    private synchronized boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network, or one that is not connected, both count as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Turns handler callbacks into listener notices for this source item.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(float progress) {
            notifyProgress(progress);
        }

        @Override
        public void onPaused() {
            notifySuspended();
        }

        @Override
        public void onResumed() {
            notifyResumed();
        }

        @Override
        public void onDownloadCompleted() {
            // A completion that comes while an earlier completion task is still running cancels
            // that task, so only the newest options reach onCompleted.
            cancelTask(downloadTask);

            // Options are reloaded after completion so the listener receives track states that
            // include the finished download.
            downloadTask = new OptionsTask(downloader, new OptionsTask.OptionsCallback() {

                @Override
                public void onOptionsLoaded(OfflineContentOptions options) {
                    notifyCompleted(options);
                }
            });

            downloadTask.execute();
        }

        @Override
        public void onFetchOptions() {
            // The handler can ask for a fresh options load; this takes the same path as a public
            // fetchOptions call.
            fetchOptions();
        }

        @Override
        public void onError(int errorCode, String... args) {
            // The handler's args are passed on to ErrorMessages to fill in the message for the
            // given code.
            String message = ErrorMessages.getMessage(context, errorCode, args);
            notifyError(new ErrorEvent(errorCode, message));
        }
    };

    /**
     * Every notify helper does nothing when no listener was given, so the listener may be null.
     */
    private void notifyOptionsAvailable(OfflineContentOptions options) {
        if (listener != null) {
            listener.onOptionsAvailable(config.getSourceItem(), options);
        }
    }

    private void notifyError(ErrorEvent error) {
        if (listener != null) {
            listener.onError(config.getSourceItem(), error);
        }
    }

    private void notifyCompleted(OfflineContentOptions options) {
        if (listener != null) {
            listener.onCompleted(config.getSourceItem(), options);
        }
    }

    private void notifyProgress(float progress) {
        if (listener != null) {
            listener.onProgress(config.getSourceItem(), progress);
        }
    }

    private void notifyDrmLicenseUpdated() {
        if (listener != null) {
            listener.onDrmLicenseUpdated(config.getSourceItem());
        }
    }

    private void notifySuspended() {
        if (listener != null) {
            listener.onSuspended(config.getSourceItem());
        }
    }

    private void notifyResumed() {
        if (listener != null) {
            listener.onResumed(config.getSourceItem());
        }
    }

    /**
     * Accepts null; a task that has already finished is left alone, and cancel(true) may interrupt
     * one that is running.
     */
    private static void cancelTask(AsyncTask task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    /**
     * Loads track options off the main thread once the handler has finished preparing, then hands
     * them to the callback on the main thread.
     */
    public static class OptionsTask extends AsyncTask<Void, Void, OfflineContentOptions> {
        private OfflineHandler downloader;
        private OptionsCallback callback;

        public OptionsTask(OfflineHandler downloader, OptionsCallback callback) {
            this.downloader = downloader;
            this.callback = callback;
        }

        @Override
        protected OfflineContentOptions doInBackground(Void... params) {
            return loadOptions(params);
        }

        @Override
        protected void onPostExecute(OfflineContentOptions options) {
            deliverOptions(options);
        }

        protected OfflineContentOptions loadOptions(Void... params) {
            // Spins, yielding the thread, until the handler reports either prepared or prepare
            // failed; there is no timeout.
            while (!downloader.isPrepared() && !downloader.isPrepareFailed()) {
                Thread.yield();
            }

            if (downloader.isPrepareFailed()) {
                // A failed prepare gives null, which fetchOptions reports as error 4007 and the
                // completion path passes on as it is.
                return null;
            }

            return downloader.getOfflineOptions();
        }

        protected void deliverOptions(OfflineContentOptions options) {
            // A null callback silently drops the loaded options.
            if(callback == null) return;

            callback.onOptionsLoaded(options);
        }


        public interface OptionsCallback {
            void onOptionsLoaded(OfflineContentOptions options);
        }
    }

    /**
     * Downloads or renews the offline license through OfflineLicenseTask in the background, then
     * reports the error or the success through LicenseCallback.
     */
    public static class LicenseTask extends AsyncTask<Void, Void, ErrorEvent> {
        private OfflineContentConfig config;
        private String userAgent;
        /**
         * The context is held weakly, so a pending task does not keep it alive.
         */
        private WeakReference<Context> contextRef;
        /**
         * Set on the background thread and read in onPostExecute; it stays false when
         * downloadLicense throws or returns false.
         */
        private boolean licenseAcquired = false;
        private LicenseCallback listener;

        public LicenseTask(OfflineContentConfig config, String userAgent, Context context, LicenseCallback listener) {

            this.config = config;
            this.userAgent = userAgent;
            this.contextRef = new WeakReference<>(context);
            this.listener = listener;
        }

        @Override
        protected ErrorEvent doInBackground(Void... params) {
            return fetchLicense(params);
        }

        @Override
        protected void onPostExecute(ErrorEvent error) {
            deliverResult(error);
        }

        protected ErrorEvent fetchLicense(Void... params) {

            OfflineLicenseTask offlineLicenseTask = new OfflineLicenseTask(config, userAgent);

            try {
                licenseAcquired = offlineLicenseTask.downloadLicense();
            } catch (IOException e) {
                // When the context is already gone, no message can be built, so the error is
                // dropped and nothing is reported.
                if(contextRef.get() == null) return null;
                String message = ErrorMessages.getMessage(contextRef.get(),
                        4001, config.getDataFile().getPath());
                return new ErrorEvent(4001, message);
            } catch (DrmSession.DrmSessionException e) {
                if(contextRef.get() == null) return null;
                String message = ErrorMessages.getMessage(contextRef.get(),
                        4000, e.getMessage());
                return new ErrorEvent(4000, message);
            } catch (com.bitmovin.player.UnsupportedDrmException e) {
                if(contextRef.get() == null) return null;
                String message = ErrorMessages.getMessage(contextRef.get(),
                        3021);
                return new ErrorEvent(3021, message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void deliverResult(ErrorEvent error) {
            if(listener == null) {
                return;
            }

            // An error and a success notice never both fire, because licenseAcquired is only set
            // when downloadLicense returns normally.
            if(error != null) {
                listener.onError(error);
            }

            if(licenseAcquired) {
                listener.onLicenseUpdated();
            }
        }

        public interface LicenseCallback {
            void onLicenseUpdated();
            void onError(ErrorEvent error);
        }
    }
}
