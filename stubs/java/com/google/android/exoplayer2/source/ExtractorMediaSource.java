// Stand-in for ExoPlayer 2.12 (com.google.android.exoplayer2): a media file at a Uri, read through the
// factory's context with its User-Agent.
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.Collections;

public class ExtractorMediaSource implements MediaSource {
    private final DefaultDataSourceFactory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public void setDataSource(MediaPlayer player) throws IOException {
        // Passes the Uri to the platform MediaPlayer; ExoPlayer reads and demuxes the media itself
        // through the factory's data source.
        player.setDataSource(dataSourceFactory.context, uri, Collections.singletonMap("User-Agent", dataSourceFactory.userAgent));
    }

    public static class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
