/*
 * Exposes player, user-interface and remote-control operations to JavaScript in an Android WebView
 * through methods annotated with JavascriptInterface. Each method forwards to one of three
 * collaborators supplied in the constructor. Playback, track, quality and VR calls go to the
 * player, fullscreen and picture-in-picture calls go to the user interface, and cast calls go to
 * remote control. Numbers and booleans cross the bridge as they are. Structured values are turned
 * into JSON strings by the shared JsonConverter, and VR inputs arrive as JSON and are parsed
 * before forwarding. uiReady and setUiSizes are passed on to a separate listener.
 */
package com.bitmovin.player.ui;

import android.webkit.JavascriptInterface;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.UserInterfaceAPI;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.json.JsonConverter;

/**
 * The javascript adapter used for communicating between native player code and the web UI layer.
 * The interface implements {@link PlayerUIListener}
 */
public class PlayerUIJavaScriptInterface implements PlayerUIListener {

    /**
     * The four collaborators are set once in the constructor and are not null-checked, so each
     * must be supplied for its group of methods to work.
     */
    private PlayerAPI player;
    private UserInterfaceAPI userInterface;
    private PlayerUIListener listener;
    private RemoteControlAPI remoteControl;

    public PlayerUIJavaScriptInterface(PlayerAPI player,
                                       UserInterfaceAPI userInterface,
                                       PlayerUIListener listener,
                                       RemoteControlAPI remoteControl) {
        this.player = player;
        this.userInterface = userInterface;
        this.listener = listener;
        this.remoteControl = remoteControl;
    }

    /**
     * WebView invokes annotated methods on its own background thread, not the Android main thread,
     * so every call here reaches the collaborators from that thread.
     */
    @JavascriptInterface
    @Override
    public void uiReady() {
        // Readiness of the web UI is relayed to the listener rather than handled here.
        listener.uiReady();
    }

    @JavascriptInterface
    public void play() {
        player.play();
    }

    @JavascriptInterface
    public void pause() {
        player.pause();
    }

    @JavascriptInterface
    public void seek(double position) {
        // The position is passed through unchanged; no range check is made here.
        player.seek(position);
    }

    @JavascriptInterface
    public double getCurrentTime() {
        return player.getCurrentTime();
    }

    @JavascriptInterface
    public double getDuration() {
        return player.getDuration();
    }

    @JavascriptInterface
    public boolean isMuted() {
        return player.isMuted();
    }

    @JavascriptInterface
    public boolean isPaused() {
        return player.isPaused();
    }

    @JavascriptInterface
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @JavascriptInterface
    public void mute() {
        player.mute();
    }

    @JavascriptInterface
    public void unmute() {
        player.unmute();
    }

    @JavascriptInterface
    public void setVolume(int volume) {
        // The integer volume is forwarded without clamping.
        player.setVolume(volume);
    }

    @JavascriptInterface
    public int getVolume() {
        return player.getVolume();
    }

    @JavascriptInterface
    public boolean isLive() {
        return player.isLive();
    }

    @JavascriptInterface
    public double getTimeShift() {
        return player.getTimeShift();
    }

    @JavascriptInterface
    public void timeShift(double offset) {
        // The offset is passed straight to the player's time-shift handling.
        player.timeShift(offset);
    }

    @JavascriptInterface
    public double getMaxTimeShift() {
        return player.getMaxTimeShift();
    }

    @JavascriptInterface
    public void enterFullscreen() {
        // Fullscreen requests go to the user interface collaborator, not the player.
        userInterface.enterFullscreen();
    }

    @JavascriptInterface
    public void exitFullscreen() {
        userInterface.exitFullscreen();
    }

    @JavascriptInterface
    public boolean isFullscreen() {
        return userInterface.isFullscreen();
    }

    @JavascriptInterface
    public boolean isPictureInPicture() {
        return userInterface.isPictureInPicture();
    }

    @JavascriptInterface
    public boolean isPictureInPictureAvailable() {
        return userInterface.isPictureInPictureAvailable();
    }

    @JavascriptInterface
    public void enterPictureInPicture() {
        userInterface.enterPictureInPicture();
    }

    @JavascriptInterface
    public void exitPictureInPicture() {
        userInterface.exitPictureInPicture();
    }

    @JavascriptInterface
    public void castStop() {
        // Cast control is delegated to the remote control collaborator.
        remoteControl.castStop();
    }

    @JavascriptInterface
    public void castVideo() {
        remoteControl.castVideo();
    }

    @JavascriptInterface
    public boolean isCasting() {
        return remoteControl.isCasting();
    }

    @JavascriptInterface
    public boolean isCastAvailable() {
        return remoteControl.isCastAvailable();
    }

    @JavascriptInterface
    public String getAvailableSubtitles() {
        // Structured results are returned as JSON text because the bridge carries only strings and
        // primitives, so the script side must parse them.
        return JsonConverter.getInstance()
                .toJson(player.getAvailableSubtitles());
    }

    @JavascriptInterface
    public String getAvailableVideoQualities() {
        return JsonConverter.getInstance()
                .toJson(player.getAvailableVideoQualities());
    }

    @JavascriptInterface
    public String getVideoQuality() {
        return JsonConverter.getInstance()
                .toJson(player.getVideoQuality());
    }

    @JavascriptInterface
    public void setVideoQuality(String id) {
        // Quality, subtitle and audio selections take the identifier string chosen in the web UI.
        player.setVideoQuality(id);
    }

    @JavascriptInterface
    public String getPlaybackVideoData() {
        return JsonConverter.getInstance()
                .toJson(player.getPlaybackVideoData());
    }

    @JavascriptInterface
    public void setSubtitle(String id) {
        player.setSubtitle(id);
    }

    @JavascriptInterface
    public String getSubtitle() {
        return JsonConverter.getInstance()
                .toJson(player.getSubtitle());
    }

    @JavascriptInterface
    public String getAvailableAudio() {
        return JsonConverter.getInstance()
                .toJson(player.getAvailableAudio());
    }

    @JavascriptInterface
    public String getAudio() {
        return JsonConverter.getInstance()
                .toJson(player.getAudio());
    }

    @JavascriptInterface
    public void setAudio(String id) {
        player.setAudio(id);
    }

    @JavascriptInterface
    public void setPlaybackSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    @JavascriptInterface
    public float getPlaybackSpeed() {
        return player.getPlaybackSpeed();
    }

    @JavascriptInterface
    public String getThumbnail(double time) {
        // The thumbnail for the given time is looked up first and then serialised to JSON.
        Thumbnail thumbnail = player.getThumbnail(time);
        return JsonConverter.getInstance()
                .toJson(thumbnail);
    }

    @JavascriptInterface
    public double getVideoBufferLength() {
        return player.getVideoBufferLength();
    }

    @JavascriptInterface
    public double getAudioBufferLength() {
        return player.getAudioBufferLength();
    }

    @JavascriptInterface
    public void setStereo(boolean stereo) {
        // Stereo and gyroscope calls go through the player API rather than straight to the VR
        // service.
        player.setStereo(stereo);
    }

    @JavascriptInterface
    public void enableGyroscope() {
        player.enableGyroscope();
    }

    @JavascriptInterface
    public void disableGyroscope() {
        player.disableGyroscope();
    }

    @JavascriptInterface
    public boolean isGyroscopeEnabled() {
        return player.isGyroscopeEnabled();
    }

    @JavascriptInterface
    public boolean getStereo() {
        // Exposed to scripts as getStereo, although it reads the player's isStereo.
        return player.isStereo();
    }

    @JavascriptInterface
    public String getViewingDirection() {
        return JsonConverter.getInstance()
                .toJson(player.getViewingDirection());
    }

    @JavascriptInterface
    public void setViewingDirection(String viewingDirection) {
        // The viewing direction arrives as a JSON string and is parsed into a ViewingDirection;
        // the parsed object is passed on as is.
        ViewingDirection vd = JsonConverter.getInstance()
                .fromJson(viewingDirection, ViewingDirection.class);
        player.setViewingDirection(vd);
    }

    @JavascriptInterface
    public void moveViewingDirection(String viewingDirectionOffset) {
        // The offset is parsed as a Vector3 and handed to moveViewingDirection, which changes the
        // direction by that delta.
        Vector3 vec = JsonConverter.getInstance()
                .fromJson(viewingDirectionOffset, Vector3.class);
        player.moveViewingDirection(vec);
    }

    @JavascriptInterface
    public void setViewingDirectionChangeEventInterval(double interval) {
        // Interval and threshold tune how often viewing-direction change events are sent; both
        // values are forwarded unchanged.
        player.setViewingDirectionChangeEventInterval(interval);
    }

    @JavascriptInterface
    public double getViewingDirectionChangeEventInterval() {
        return player.getViewingDirectionChangeEventInterval();
    }

    @JavascriptInterface
    public void setViewingDirectionChangeThreshold(double threshold) {
        player.setViewingDirectionChangeThreshold(threshold);
    }

    @JavascriptInterface
    public double getViewingDirectionChangeThreshold() {
        return player.getViewingDirectionChangeThreshold();
    }

    @JavascriptInterface
    public String getConfig() {
        // The whole player configuration is serialised so the web UI can read its settings.
        return JsonConverter.getInstance()
                .toJson(player.getConfig());
    }

    @JavascriptInterface
    @Override
    public void setUiSizes(double width, double height) {
        // The width and height measured by the web UI are relayed to the listener.
        listener.setUiSizes(width, height);
    }

    @JavascriptInterface
    public void setAudioQuality(String id) {
        // Audio quality follows the same pattern as video quality: it is set by identifier and
        // read back as JSON.
        player.setAudioQuality(id);
    }

    @JavascriptInterface
    public String getAudioQuality() {
        return JsonConverter.getInstance().toJson(player.getAudioQuality());
    }

    @JavascriptInterface
    public String getAvailableAudioQualities() {
        return JsonConverter.getInstance()
                .toJson(player.getAvailableAudioQualities());
    }
}
