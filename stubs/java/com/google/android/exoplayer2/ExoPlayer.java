// Stand-in for ExoPlayer 2.12 (com.google.android.exoplayer2): the player interface's repeat modes.
package com.google.android.exoplayer2;

public interface ExoPlayer {
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;
}
