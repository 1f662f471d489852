/*
 * Adds view lookup, extras handling and intent building on top of ModifyPassActivity for the
 * password-change screen. onCreate registers this activity as the listener of its own notifier and
 * runs the extras and afterInject hooks, then runs super.onCreate and loads activity_modify_pass.
 * Loading the layout notifies the listener, so onViewChanged fills the view fields, wires the back
 * click and calls afterViews. IntentBuilder_ starts this screen from a Context or a support
 * Fragment.
 */
package com.mm.ict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public final class ModifyPassActivity_
        extends ModifyPassActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call in init_ adds the listener to whichever notifier is current, so
        // this activity's notifier is made current first; the previous one is put back once
        // super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call, because setContentView is what fires
        // onViewChanged and then afterViews.
        setContentView(R.layout.activity_modify_pass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each later setContentView call looks the views up again and runs afterViews again.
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

    public static ModifyPassActivity_.IntentBuilder_ intent(Context context) {
        return new ModifyPassActivity_.IntentBuilder_(context);
    }

    public static ModifyPassActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ModifyPassActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        aaa = ((TextView) hasViews.internalFindViewById(R.id.aaa));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        oldPass = ((EditText) hasViews.internalFindViewById(R.id.oldPass));
        newPass = ((EditText) hasViews.internalFindViewById(R.id.newPass));
        confirmPass = ((EditText) hasViews.internalFindViewById(R.id.confirmPass));
        ok = ((Button) hasViews.internalFindViewById(R.id.ok));
        twoH = ((ImageView) hasViews.internalFindViewById(R.id.twoH));
        threeH = ((ImageView) hasViews.internalFindViewById(R.id.threeH));
        // Only the back row gets a click handler; a layout without llBack leaves it unwired
        // instead of throwing.
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llBack();
                }
            });
        }
        afterViews();
    }

    private void injectExtras_() {
        // No extras are read for this screen, but afterExtras still runs at each injection: once
        // from init_ and again after every setIntent.
        this.getIntent().getExtras();
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ModifyPassActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ModifyPassActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), ModifyPassActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When started from a fragment, the fragment's onActivityResult gets the result;
            // otherwise an Activity context gets it, along with any options set on the builder.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context can't receive a result, so the request code is
                    // dropped and a plain start is made.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
