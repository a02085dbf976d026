/*
 * Ties a MediaPlayer's lifetime to a SurfaceHolder. surfaceCreated stores the holder and calls
 * startWallpaper, which releases any earlier player, reads the path for its mode from AppPrefs and
 * prepares a new player asynchronously. surfaceDestroyed releases the player and drops the holder.
 * The prepared flag is set only in the prepared listener and cleared by releasePlayer. onResume
 * and onPause act only while it is set.
 */
package com.taldatec.wallpaper.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.AppPrefs;

/**
 * Plays a video wallpaper, looping and muted, on the surface it is registered for. The preview
 * plays "wallpaper_media_path_preview", the wallpaper "wallpaper_media_path_applied".
 * <p>
 */

public class WallpaperVideoManager extends BaseWallpaperManager implements SurfaceHolder.Callback {
    /**
     * Picks which preference key startWallpaper reads: the preview key when true, the applied key
     * otherwise.
     */
    public boolean preview;
    public SurfaceHolder holder;
    public MediaPlayer mediaPlayer;
    /**
     * True from the prepared callback until releasePlayer; it implies mediaPlayer is non-null,
     * since releasePlayer clears both together.
     */
    public boolean prepared;

    public WallpaperVideoManager(@NonNull Context context, boolean preview) {
        super(context);
        this.preview = preview;
    }

    /**
     * Stores the path that WallpaperVideoService plays.
     */
    public void setMediaPath(String path) {
        AppPrefs.getInstance(context).prefs.edit().putString("wallpaper_media_path_applied", path).apply();
    }

    /**
     * (Re)starts playback of the saved path. Without a surface yet, surfaceCreated starts it.
     */
    public void startWallpaper() {
        // Releasing first keeps at most one player per manager, so a repeat call does not leave an
        // old player on the surface.
        releasePlayer();
        String path = AppPrefs.getInstance(context).prefs.getString(preview ? "wallpaper_media_path_preview" : "wallpaper_media_path_applied", null);
        // This return comes after the release, so a missing holder or path leaves nothing playing.
        if (holder == null || path == null) {
            return;
        }
        try {
            MediaPlayer player = new MediaPlayer();
            // Assigned before setDataSource, so the catch's releasePlayer frees this player if any
            // setup call throws.
            mediaPlayer = player;
            player.setDataSource(path);
            player.setSurface(holder.getSurface());
            player.setLooping(true);
            player.setVolume(0f, 0f);
            player.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
            });
            // prepareAsync returns at once; playback starts in the listener, and prepared stays
            // false until then.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        this.holder = holder;
        startWallpaper();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        releasePlayer();
        // Cleared so that a startWallpaper call before the next surfaceCreated returns without
        // creating a player.
        this.holder = null;
    }

    @Override
    public void onResume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onPause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
    }
}
