// Stand-in for ExoPlayer 2.12 (com.google.android.exoplayer2): track choice (the platform MediaPlayer
// picks its own tracks).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
