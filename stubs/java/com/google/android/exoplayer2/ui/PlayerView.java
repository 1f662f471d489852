// Stand-in for ExoPlayer 2.12 (com.google.android.exoplayer2): a frame with a SurfaceView that shows the
// video of the player set on it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Only a SurfaceView; ExoPlayer's PlayerView also holds a shutter, a subtitle view and playback
 * controls, shown by default.
 */
public class PlayerView extends FrameLayout implements SurfaceHolder.Callback {
    private SimpleExoPlayer player;
    private SurfaceHolder createdHolder;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.setVideoSurfaceHolder(null);
        }
        this.player = player;
        if (player != null && createdHolder != null) {
            player.setVideoSurfaceHolder(createdHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        createdHolder = holder;
        if (player != null) {
            player.setVideoSurfaceHolder(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        createdHolder = null;
        if (player != null) {
            player.setVideoSurfaceHolder(null);
        }
    }
}
