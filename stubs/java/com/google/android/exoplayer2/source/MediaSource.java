// Stand-in for ExoPlayer 2.12 (com.google.android.exoplayer2): a piece of media a player can prepare.
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {

    /** points the platform player at this media */
    void setDataSource(MediaPlayer player) throws IOException;
}
