// Stand-in for ExoPlayer 2.12 (com.google.android.exoplayer2): where media is read from, and the
// User-Agent sent for http(s) media.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public final Context context;
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }
}
