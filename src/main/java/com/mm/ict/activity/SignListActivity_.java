/*
 * Prepares a SignListActivity screen. onCreate installs this instance's OnViewChangedNotifier,
 * reads the daiban extra and runs afterInject before the superclass onCreate, then restores the
 * previous notifier and sets the activity_list_sign layout. Any setContentView call leads to
 * onViewChanged, which looks up the title bar, list, text views and BridgeWebView by id, wires the
 * back row to llBack and only then calls afterViews, so afterViews sees bound views and the
 * injected flag. Other screens open it through IntentBuilder_, which carries that flag.
 */
package com.mm.ict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignListActivity_ extends SignListActivity implements HasViews, OnViewChangedListener {
	public static final String DAIBAN_EXTRA = "daiban";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier swap wraps init_ and super.onCreate so that registerOnViewChangedListener
		// in init_ attaches this activity to onViewChangedNotifier_; the previous notifier is put
		// back once creation is done.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set last, so the notify path through the overridden setContentView binds
		// views and calls afterViews after the rest of onCreate has run.
		setContentView(R.layout.activity_list_sign);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The unchecked cast lets onViewChanged assign results straight to typed fields; if a view
		// has the wrong type for its id, that assignment throws ClassCastException.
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
		// Each setContentView overload re-runs onViewChanged, so replacing the content rebinds
		// every field and calls afterViews again.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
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

	public static IntentBuilder_ intent(Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		titleBar = (LinearLayout) hasViews.internalFindViewById(R.id.titleBar);
		llBack = (LinearLayout) hasViews.internalFindViewById(R.id.llBack);
		btn_right = (TextView) hasViews.internalFindViewById(R.id.btn_right);
		aaa = (TextView) hasViews.internalFindViewById(R.id.aaa);
		tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
		iv_right = (ImageView) hasViews.internalFindViewById(R.id.iv_right);
		recycleView = (RecyclerView) hasViews.internalFindViewById(R.id.recycleView);
		signBtn = (TextView) hasViews.internalFindViewById(R.id.signBtn);
		tvTitleName = (TextView) hasViews.internalFindViewById(R.id.tvTitleName);
		tvYw = (TextView) hasViews.internalFindViewById(R.id.tvYw);
		tvTime = (TextView) hasViews.internalFindViewById(R.id.tvTime);
		tvNum = (TextView) hasViews.internalFindViewById(R.id.tvNum);
		webView = (BridgeWebView) hasViews.internalFindViewById(R.id.webView);
		// findViewById yields null when the layout lacks the llBack id; in that case the back row
		// simply gets no listener.
		if (llBack != null) {
			llBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SignListActivity_.this.llBack();
				}
			});
		}
		afterViews();
	}

	private void injectExtras_() {
		// A missing bundle or key leaves daiban at its current value, but afterExtras still runs.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(DAIBAN_EXTRA)) {
				daiban = extras_.getBoolean(DAIBAN_EXTRA);
			}
		}
		afterExtras();
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads the extras so daiban follows the replacement intent.
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragmentSupport_;
		public IntentBuilder_(Context context) {
			super(context, SignListActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// Uses the fragment's host activity as the context but keeps the fragment, so the
			// result goes back to it.
			super(fragment.getActivity(), SignListActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A fragment start sends onActivityResult to the fragment, and an Activity context
			// uses ActivityCompat with any stored options. Any other context cannot receive a
			// result, so the screen starts plainly and requestCode is dropped.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

		public IntentBuilder_ daiban(boolean daiban) {
			// Stores the flag under DAIBAN_EXTRA, the key injectExtras_ reads back.
			return super.extra(DAIBAN_EXTRA, daiban);
		}
	}
}
