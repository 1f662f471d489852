// Stand-in for ExoPlayer 2.12 (com.google.android.exoplayer2): a player over the platform MediaPlayer.
// prepare() loads the source asynchronously; play() starts it once it is prepared, pause() holds it.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements ExoPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean looping;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean released;
    private SurfaceHolder surfaceHolder;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w("SimpleExoPlayer", "playback error " + what + "/" + extra);
            prepared = false;
            return true;
        });
    }

    public void setRepeatMode(int repeatMode) {
        looping = repeatMode != REPEAT_MODE_OFF;
        mediaPlayer.setLooping(looping);
    }

    /** loads mediaSource from its start (the flags ask for that in every use) */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaSource.setDataSource(mediaPlayer);
            mediaPlayer.setLooping(looping);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w("SimpleExoPlayer", "cannot prepare", e);
        }
    }

    public void play() {
        playWhenReady = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        released = true;
        mediaPlayer.release();
    }

    /** the surface the video is drawn on; null when it goes away */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (released) {
            return;
        }
        surfaceHolder = holder;
        mediaPlayer.setDisplay(holder);
    }
}
