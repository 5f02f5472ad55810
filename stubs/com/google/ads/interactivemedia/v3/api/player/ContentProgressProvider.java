// Stand-in for the IMA SDK (older API): the content position that an app reports for ad rules.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
