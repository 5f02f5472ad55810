package com.bitmovin.player.services.thumbnail;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.bitmovin.player.api.WarningCodes;
import com.bitmovin.player.config.Thumbnail;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.text.webvtt.WebvttSubtitle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads and parses thumbnail tracks on background threads.
 */
public class ThumbnailTrackLoader extends AsyncTask<String, Void, List<Thumbnail>> {

    private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ThumbnailTrackLoader.class);

    /**
     * Zero means success. The value is set on the worker thread and read in deliverResult after
     * the task finishes.
     */
    private int errorCode = 0;

    private AssetManager assets;
    private WebvttDecoder parser;
    private LoadCallback callback;

    public interface LoadCallback {
        void onLoaded(List<Thumbnail> thumbnails, int errorCode);
    }

    public ThumbnailTrackLoader(AssetManager assets, WebvttDecoder parser, LoadCallback callback) {
        this.assets = assets;
        this.parser = parser;
        this.callback = callback;
    }

    /**
     * Fetches the thumbnail track and parses the thumbnails. Executed on worker thread.
     *
     * @param strings Expects uris to files
     * @return The list of {@link Thumbnail}s or an empty list
     */
    @Override
    protected List<Thumbnail> doInBackground(String... strings) {
        // Only the first argument is used; any further URLs are ignored.
        String trackUrl = strings[0];
        ArrayList<Thumbnail> thumbnails = new ArrayList<>();

        if (trackUrl == null) {
            errorCode = WarningCodes.COULD_NOT_LOAD_TRACK;
            return thumbnails;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            // Network URLs are fetched through URLConnection. Any other string is opened as a path
            // inside the app's assets.
            if (URLUtil.isNetworkUrl(trackUrl)) {
                URL url = new URL(trackUrl);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(10000);
                inputStream = connection.getInputStream();
            } else {
                inputStream = assets.open(trackUrl);
            }

            // The whole track is buffered in memory, because the parser takes a byte array plus
            // its length.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            log.warn("Could not download thumbnail track", e);
            // Any read failure yields an empty list with code COULD_NOT_LOAD_TRACK; the finally block
            // still closes the stream.
            errorCode = WarningCodes.COULD_NOT_LOAD_TRACK;
            return thumbnails;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.warn("Could not close input stream", e);
                }
            }
        }

        try {
            WebvttSubtitle parsedTrack = parser.decode(outputStream.toByteArray(), outputStream.size(), true);
            // This drops the last path segment so that image paths resolve next to the track, e.g.
            // "thumbs/track.vtt" gives "thumbs", and "track.vtt" at the assets root gives ".".
            String relativeTo = trackUrl.lastIndexOf("/") < 0 ? "." : trackUrl.substring(0, trackUrl.lastIndexOf("/"));
            return ThumbnailParser.parseThumbnailTrack(parsedTrack, relativeTo);
        } catch (SubtitleDecoderException e) {
            // UNSUPPORTED_CODEC_OR_FORMAT marks a parse failure, distinct from the
            // COULD_NOT_LOAD_TRACK used for a missing URL or a failed read.
            errorCode = WarningCodes.UNSUPPORTED_CODEC_OR_FORMAT;
            log.warn("Could not parse thumbnail track", e);
            return thumbnails;
        }
    }

    /**
     * Delivers the result once the thumbnails are downloaded and parsed.
     *
     * @param thumbnails The parsed list of {@link Thumbnail}s or an empty list.
     */
    @Override
    protected void onPostExecute(List<Thumbnail> thumbnails) {
        deliverResult(thumbnails);
    }

    /**
     * Returns the thumbnails through the callback interface.
     *
     * @param thumbnails List of thumbnails to be returned
     */
    protected void deliverResult(List<Thumbnail> thumbnails) {
        // A null result becomes an empty list, so the callback never receives null.
        List<Thumbnail> resultList = (thumbnails != null ? thumbnails : new ArrayList<Thumbnail>());
        callback.onLoaded(resultList, errorCode);
    }
}
