/*
 * Shows one picture full screen: afterViews loads URLManager.picturePrefix plus pictureUrl into
 * the PhotoView dis with Glide, and a tap on the picture finishes the activity. Both fields must
 * be set before afterViews runs.
 */
package com.mm.ict.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.mm.ict.common.URLManager;

public class DisPicture1Activity extends BaseActivity {
    PhotoView dis;
    String pictureUrl;

    @Override
    protected void afterViews() {
        dis.isZoomEnabled();
        Glide.with(context).load(URLManager.picturePrefix + pictureUrl).into(dis);
        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
