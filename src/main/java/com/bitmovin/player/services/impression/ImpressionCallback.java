package com.bitmovin.player.services.impression;

/**
 * Receives the outcome of one impression request.
 */
public interface ImpressionCallback {
    void onSuccess(ImpressionData data);

    void onFailure(ImpressionData data);
}
