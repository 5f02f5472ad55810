// Stand-in for the IMA SDK (older API): reads the VAST of each ads request and answers it with an ads manager or an
// ad error.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {
    // VAST error codes: the response is no XML; the tag could not be read; no media file in it.
    private static final int VAST_XML_ERROR = 100;
    private static final int VAST_LOAD_ERROR = 301;
    private static final int VAST_NO_MEDIA_FILE = 403;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> adsLoadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> adErrorListeners = new CopyOnWriteArrayList<>();

    AdsLoader() {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        adsLoadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        adsLoadedListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.remove(listener);
    }

    /**
     * Reads the tag (http(s) or file URL) on a worker thread and answers on the main thread, once:
     * with an ads manager for the first media file of the VAST, or with an ad error.
     */
    public void requestAds(final AdsRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object answer = load(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(answer);
                    }
                });
            }
        }, "AdsLoader").start();
    }

    /**
     * Post-rolls of ad rules (VMAP) wait for this in the real SDK; single VAST ads have none.
     */
    public void contentComplete() {
    }

    private Object load(AdsRequest request) {
        Object context = request.getUserRequestContext();
        String mediaUrl;
        try {
            mediaUrl = readFirstMediaFile(request.getAdTagUrl(), request.getVastLoadTimeout());
        } catch (XmlPullParserException e) {
            return new AdErrorEvent(new AdError(VAST_XML_ERROR, "VAST response is not valid XML: " + e.getMessage()), context);
        } catch (IOException e) {
            return new AdErrorEvent(new AdError(VAST_LOAD_ERROR, "VAST tag could not be read: " + e), context);
        }
        if (mediaUrl == null) {
            return new AdErrorEvent(new AdError(VAST_NO_MEDIA_FILE, "VAST response holds no media file"), context);
        }
        return new AdsManagerLoadedEvent(new AdsManager(request.getAdDisplayContainer(), mediaUrl), context);
    }

    private void answer(Object answer) {
        if (answer instanceof AdsManagerLoadedEvent) {
            for (AdsLoadedListener listener : adsLoadedListeners) {
                listener.onAdsManagerLoaded((AdsManagerLoadedEvent) answer);
            }
        } else {
            for (AdErrorEvent.AdErrorListener listener : adErrorListeners) {
                listener.onAdError((AdErrorEvent) answer);
            }
        }
    }

    private static String readFirstMediaFile(String tagUrl, int timeoutMs) throws IOException, XmlPullParserException {
        URLConnection connection = new URL(tagUrl).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        InputStream in = connection.getInputStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "MediaFile".equals(parser.getName())) {
                    String url = parser.nextText().trim();
                    return url.isEmpty() ? null : url;
                }
            }
            return null;
        } finally {
            in.close();
        }
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
