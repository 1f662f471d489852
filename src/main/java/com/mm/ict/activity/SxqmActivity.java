/*
 * Shows the image at URLManager.picturePrefix plus the user's SxqmUrl; tapping the image opens
 * DisPictureActivity_. btnRewrite sets Constant.ReWrite, opens HandActivity_ with the card id, its
 * encodeDes form and its last four characters as key, then closes this screen.
 */
package com.mm.ict.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.data.Constant;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.DesUtil;

public class SxqmActivity extends BaseActivityFit implements View.OnClickListener {

    ImageView sx;
    @Override
    protected void afterViews() {
        Glide.with(context).load(URLManager.picturePrefix + AppUtils.getUser(context).getSxqmUrl()).into(sx);
        sx.setOnClickListener(this);
    }

    void btnRewrite() {
        String sfzjhm = AppUtils.getUser(context) != null ? AppUtils.getUser(context).getCardId() : "";
        // Card ids shorter than 5 characters are ignored; for "123456" the key becomes "3456".
        if (sfzjhm.length() < 5)
            return;
        Constant.ReWrite = true;
        String key = sfzjhm.substring(sfzjhm.length() - 4, sfzjhm.length());
        HandActivity_.intent(context).sfzjhm(sfzjhm).sign1(DesUtil.encodeDes(sfzjhm)).key(key).start();
        finish();
    }

    void click(View v) {
        switch (v.getId()) {
            case R.id.backs:
                finish();
                break;
        }
    }

    LinearLayout backs;

    @Override
    public void onClick(View v) {
        DisPictureActivity_.intent(context).start();
    }
}
