/*
 * Sets up SignTaskActivity. onCreate installs this instance's notifier, reads the daiban extra and
 * runs afterInject before the superclass onCreate, restores the previous notifier, then sets
 * activity_sign_task. That setContentView call reaches onViewChanged, which binds the title bar,
 * tab row, task list, single summary and person views by id. It routes left and right to
 * clickEvent, single to single and the back row to llBack, and calls afterViews last. Because
 * daiban is injected before afterViews, the first getInfoNew already filters by it. IntentBuilder_
 * opens the screen with the flag and a request code.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignTaskActivity_ extends SignTaskActivity implements HasViews, OnViewChangedListener {
	public static final String DAIBAN_EXTRA = "daiban";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init_ must run while onViewChangedNotifier_ is installed so that
		// registerOnViewChangedListener attaches this activity to it; the previous notifier is put
		// back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set last, so the notify path through setContentView binds the views and
		// calls afterViews once creation has finished.
		setContentView(R.layout.activity_sign_task);
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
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
		// Every content change rebinds all fields and re-runs afterViews, which issues the first
		// network load again.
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
		// The list field is bound to the layout id tasks.
		recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.tasks);
		single = (LinearLayout) hasViews.internalFindViewById(R.id.single);
		tab = (RelativeLayout) hasViews.internalFindViewById(R.id.tab);
		imgNone = (TextView) hasViews.internalFindViewById(R.id.imgNone);
		topLeft = (LinearLayout) hasViews.internalFindViewById(R.id.topLeft);
		topRight = (LinearLayout) hasViews.internalFindViewById(R.id.topRight);
		left = (TextView) hasViews.internalFindViewById(R.id.left);
		right = (TextView) hasViews.internalFindViewById(R.id.right);
		person = (RelativeLayout) hasViews.internalFindViewById(R.id.person);
		dai = (LinearLayout) hasViews.internalFindViewById(R.id.dai);
		tvTitleName = (TextView) hasViews.internalFindViewById(R.id.tvTitleName);
		name = (TextView) hasViews.internalFindViewById(R.id.name);
		date = (TextView) hasViews.internalFindViewById(R.id.date);
		if (llBack!= null) {
			llBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SignTaskActivity_.this.llBack();
				}
			});
		}
		// Left and right share clickEvent, which tells them apart by view id; the null checks skip
		// ids the layout lacks.
		if (left!= null) {
			left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SignTaskActivity_.this.clickEvent(view);
				}
			});
		}
		if (right!= null) {
			right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SignTaskActivity_.this.clickEvent(view);
				}
			});
		}
		if (single!= null) {
			single.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SignTaskActivity_.this.single(view);
				}
			});
		}
		// afterViews runs only after every field above is bound, since it immediately touches dai,
		// person, recyclerView and tab.
		afterViews();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(DAIBAN_EXTRA)) {
				// An absent key leaves daiban unchanged, which is false on first creation.
				daiban = extras_.getBoolean(DAIBAN_EXTRA);
			}
		}
		afterExtras();
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A replaced intent updates daiban, but tasks are not reloaded here; the next getInfoNew
		// picks up the new value.
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragmentSupport_;
		public IntentBuilder_(Context context) {
			super(context, SignTaskActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), SignTaskActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A fragment start sends the result to the fragment, and an Activity context uses
			// ActivityCompat. Any other context gets a plain start that cannot deliver a result.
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
			// Written under the same key that injectExtras_ reads.
			return super.extra(DAIBAN_EXTRA, daiban);
		}
	}
}
