/*
 * Shows one picture full screen: afterViews builds the URL from URLManager.picturePrefix and the
 * getSxqmUrl() value of the user object that AppUtils.getUser(context) returns, loads it into dis
 * with Glide, and finishes on tap.
 */
package com.mm.ict.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.mm.ict.common.URLManager;
import com.mm.ict.utils.AppUtils;

public class DisPictureActivity extends BaseActivity {
    PhotoView dis;

    @Override
    protected void afterViews() {
        dis.isZoomEnabled();
        Glide.with(context).load(URLManager.picturePrefix + AppUtils.getUser(context).getSxqmUrl()).into(dis);
        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
