// Stand-in for ExoPlayer 2.12 (com.google.android.exoplayer2): buffering settings (the platform
// MediaPlayer's own are used).
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
