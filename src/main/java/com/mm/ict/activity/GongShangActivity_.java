/*
 * Subclass of GongShangActivity that fills in the view fields and lifecycle hooks through the
 * AndroidAnnotations runtime API. In onCreate the instance's own notifier is made current while
 * init_ registers this activity as its listener, and the previous notifier is put back afterwards.
 * Setting the layout then fires onViewChanged, which looks up each view, attaches the back click
 * handler and finally calls afterViews. IntentBuilder_ starts the screen from a Context or a
 * Fragment.
 */
package com.mm.ict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GongShangActivity_ extends GongShangActivity
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Making this instance's notifier current means the registerOnViewChangedListener call
		// inside init_ attaches here; restoring the previous one afterwards keeps other screens
		// from registering into it.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so afterInject and afterExtras run before the parent's
		// onCreate body.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Fields stay null until this call, because notifyViewChanged is what triggers
		// onViewChanged.
		setContentView(R.layout.activity_gongshang);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast: the caller's target type decides T, so a wrong type fails at the
		// assignment, not here.
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
		afterInject();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifies only after the layout is attached, so the lookups in onViewChanged can find the
		// new views.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view,
			ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Fields assigned without a cast rely on generic inference of T from the field's declared
		// type.
		titleBar = hasViews.internalFindViewById(R.id.titleBar);
		llBack = (LinearLayout) hasViews.internalFindViewById(R.id.llBack);
		btn_right = (TextView) hasViews.internalFindViewById(R.id.btn_right);
		aaa = (TextView) hasViews.internalFindViewById(R.id.aaa);
		tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
		iv_right = (ImageView) hasViews.internalFindViewById(R.id.iv_right);
		backs = hasViews.internalFindViewById(R.id.backs);
		one = hasViews.internalFindViewById(R.id.one);
		two = hasViews.internalFindViewById(R.id.two);
		three = hasViews.internalFindViewById(R.id.three);
		four = hasViews.internalFindViewById(R.id.four);
		five = hasViews.internalFindViewById(R.id.five);
		six = hasViews.internalFindViewById(R.id.six);
		seven = hasViews.internalFindViewById(R.id.seven);
		eight = hasViews.internalFindViewById(R.id.eight);
		nine = hasViews.internalFindViewById(R.id.nine);
		// A layout without llBack yields null, and the click handler is then skipped.
		if (llBack != null) {
			llBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GongShangActivity_.this.llBack();
				}
			});
		}
		// Called last so that every view field is already assigned when afterViews runs.
		afterViews();
	}

	private void injectExtras_() {
		// No extras are copied into fields here; only the afterExtras hook runs.
		getIntent().getExtras();
		afterExtras();
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-running injection lets the hook run again for the new intent.
		injectExtras_();
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		/**
		 * When set, the result is delivered to this fragment instead of the host activity.
		 */
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, GongShangActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's host activity serves as the context.
			super(fragment.getActivity(), GongShangActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Fragment first, then an Activity context (which can pass launch options), and
			// otherwise a plain start, because a non-activity context cannot receive a result.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult(((Activity) context),
							intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			// The starter wraps the context so transitions can be applied after launch.
			return new PostActivityStarter(context);
		}

	}

}
