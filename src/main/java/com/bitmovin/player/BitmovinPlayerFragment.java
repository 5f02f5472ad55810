package com.bitmovin.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.ui.DefaultFullscreenHandler;

/**
 * A fragment holding a player and its view. It creates the player when it is created, the view
 * when its view is created, and forwards the lifecycle to both.
 */
public class BitmovinPlayerFragment extends Fragment {

    private BitmovinPlayer player;
    private BitmovinPlayerView playerView;

    public static BitmovinPlayerFragment newInstance() {
        return new BitmovinPlayerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new BitmovinPlayer(getActivity(), new PlayerConfiguration(), true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new BitmovinPlayerView(getActivity(), player);
        playerView.setFullscreenHandler(new DefaultFullscreenHandler(getActivity(), playerView));
        return playerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (playerView != null) {
            playerView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.destroy();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * @return the player, once the fragment is created
     */
    public BitmovinPlayer getPlayer() {
        return player;
    }

    /**
     * @return the player view, or null while the fragment has no view
     */
    public BitmovinPlayerView getPlayerView() {
        return playerView;
    }
}
