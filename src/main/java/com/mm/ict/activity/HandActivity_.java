/*
 * Subclass of HandActivity that injects its three string extras and view fields through the
 * AndroidAnnotations runtime. onCreate makes this instance's notifier current while init_
 * registers the listener and copies the extras, then restores the previous notifier and sets
 * activity_hand. Setting the layout fires onViewChanged, which looks up each view used by
 * HandActivity, attaches the back handler and then calls afterViews. IntentBuilder_ puts the
 * extras under the same keys that injectExtras_ reads.
 */
package com.mm.ict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.mm.ict.R;
import com.mm.ict.widgets.DisableScrollView;
import com.mm.ict.widgets.EnShape;
import com.mm.ict.widgets.SignView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HandActivity_ extends HandActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by the builder setters and injectExtras_, so the two sides always match.
     */
    public static final String SIGN1_EXTRA = "sign1";
    public static final String KEY_EXTRA = "key";
    public static final String SFZJHM_EXTRA = "sfzjhm";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach to this instance's
        // notifier; the old one is restored at 438.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so sign1, key and sfzjhm are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged; HandActivity's view fields are null until this point.
        setContentView(R.layout.activity_hand);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the assigned field's type decides T.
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
        // Notifies only after the layout is attached, so the lookups see the new views.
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

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = (LinearLayout) hasViews.internalFindViewById(R.id.titleBar);
        llBack = (LinearLayout) hasViews.internalFindViewById(R.id.llBack);
        btn_right = (TextView) hasViews.internalFindViewById(R.id.btn_right);
        aaa = (TextView) hasViews.internalFindViewById(R.id.aaa);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        iv_right = (ImageView) hasViews.internalFindViewById(R.id.iv_right);
        // These ids must exist in activity_hand, or the matching fields stay null and afterViews
        // fails when it uses them.
        sign = (SignView) hasViews.internalFindViewById(R.id.sign);
        signbg = (EnShape) hasViews.internalFindViewById(R.id.signbg);
        clear = (ImageView) hasViews.internalFindViewById(R.id.clear);
        ok = (ImageView) hasViews.internalFindViewById(R.id.ok);
        up = (ImageView) hasViews.internalFindViewById(R.id.up);
        down = (ImageView) hasViews.internalFindViewById(R.id.down);
        one = (LinearLayout) hasViews.internalFindViewById(R.id.one);
        downup = (LinearLayout) hasViews.internalFindViewById(R.id.downup);
        two = (LinearLayout) hasViews.internalFindViewById(R.id.two);
        xxx = (DisableScrollView) hasViews.internalFindViewById(R.id.xxx);
        btnSign = (Button) hasViews.internalFindViewById(R.id.btnSign);
        // A layout without llBack yields null, and the back handler is then skipped.
        if (llBack != null) {
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HandActivity_.this.llBack();
                }
            });
        }
        // Called after every field is assigned, because afterViews uses them all straight away.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle the three fields keep their current values, which start as null.
        if (extras_ != null) {
            // Only keys that are present overwrite a field, so a new intent without a key keeps
            // the earlier value.
            if (extras_.containsKey(SIGN1_EXTRA)) {
                sign1 = extras_.getString(SIGN1_EXTRA);
            }
            if (extras_.containsKey(KEY_EXTRA)) {
                key = extras_.getString(KEY_EXTRA);
            }
            if (extras_.containsKey(SFZJHM_EXTRA)) {
                sfzjhm = extras_.getString(SFZJHM_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injection means a later intent's extras replace the fields used by the next upload.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * When set, results are delivered to this fragment rather than the host activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HandActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HandActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first, then an Activity context with launch options, and otherwise a plain
            // start, since a non-activity context cannot receive a result.
            if (fragmentSupport_ != null) {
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

        /**
         * Each setter returns the builder, so calls chain, for example
         * intent(ctx).sign1(a).key(b).sfzjhm(c).start().
         */
        public IntentBuilder_ sign1(String sign1) {
            return super.extra(SIGN1_EXTRA, sign1);
        }

        public IntentBuilder_ key(String key) {
            return super.extra(KEY_EXTRA, key);
        }

        public IntentBuilder_ sfzjhm(String sfzjhm) {
            return super.extra(SFZJHM_EXTRA, sfzjhm);
        }

    }

}
