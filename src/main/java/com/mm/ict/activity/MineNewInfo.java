/*
 * Screen showing the signed-in user's name, card id, a stored address and two stored image paths
 * loaded into the front and back image views with rounded corners. Tapping either image opens
 * DisPicture1Activity_ with that image's path; the backs row closes the screen.
 */
package com.mm.ict.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mm.ict.R;
import com.mm.ict.bean.UserBean;
import com.mm.ict.common.URLManager;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.GlideRoundTransform;
import com.mm.ict.utils.PreferencesUtils;

public class MineNewInfo extends BaseActivityFit implements View.OnClickListener {
	ImageView front, back;

	TextView tvName, tvCardId, tvMobile;

	LinearLayout backs;
	/**
	 * Paths read from preferences in afterViews; they stay empty strings when nothing is stored,
	 * so the load uses the prefix alone.
	 */
	String fm = "", zm = "";

	/**
	 * Bound to the backs view by MineNewInfo_; any other id is ignored.
	 */
	void click(View view) {
		if (view.getId() == R.id.backs) {
			finish();
		}
	}

	@Override
	protected void afterViews() {
		UserBean userBean = AppUtils.getUser(context);
		tvName.setText(userBean.getName());
		tvCardId.setText(userBean.getCardId());
		String address = PreferencesUtils.getString(context, "address", "");
		// The stored address is shown in tvMobile.
		tvMobile.setText(address);
		fm = PreferencesUtils.getString(context, "zjfmUrl", "");
		zm = PreferencesUtils.getString(context, "zjzmUrl", "");
		// Both images route to onClick below, which picks the path by view id.
		back.setOnClickListener(this);
		front.setOnClickListener(this);

		Glide.with(context).load(URLManager.picturePrefix + fm).transform(new GlideRoundTransform(context)).into(back);
		Glide.with(context).load(URLManager.picturePrefix + zm).transform(new GlideRoundTransform(context)).into(front);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.front:
			// zm is the path loaded into front, so each image opens the same path it displays.
			DisPicture1Activity_.intent(context).pictureUrl(zm).start();
			break;

		case R.id.back:
			DisPicture1Activity_.intent(context).pictureUrl(fm).start();
			break;
		}
	}
}
