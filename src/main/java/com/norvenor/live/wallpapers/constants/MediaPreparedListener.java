package com.norvenor.live.wallpapers.constants;

import android.media.MediaPlayer;

/**
 * Ignores onPrepared and does not keep the AdPreviewView passed in.
 */
public class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public MediaPreparedListener(AdPreviewView adPreviewView) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }
}
