/*
 * Extends CompanyMainActivity with AndroidAnnotations wiring that binds views once a layout is
 * set, injects intent extras and offers an intent builder for starting this screen. onCreate makes
 * its own OnViewChangedNotifier current while init_ registers this activity, then restores the
 * previous notifier and sets activity_company_main. That setContentView call notifies
 * onViewChanged, which binds the title bar views and fragment_container and then calls afterViews.
 * So the parent's afterViews runs only after the layout exists.
 */
package com.mm.ict.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompanyMainActivity_
    extends CompanyMainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ goes to whichever notifier is current, so this
        // notifier must be swapped in before init_ and the previous one restored afterwards;
        // otherwise onViewChanged would never be called for this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the base class setup has run before views are bound and
        // afterViews is reached.
        setContentView(R.layout.activity_company_main);
    }

    @SuppressLint("ResourceType")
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

    public static CompanyMainActivity_.IntentBuilder_ intent(Context context) {
        return new CompanyMainActivity_.IntentBuilder_(context);
    }

    public static CompanyMainActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CompanyMainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        aaa = ((TextView) hasViews.internalFindViewById(R.id.aaa));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        fragment_container = ((RelativeLayout) hasViews.internalFindViewById(R.id.fragment_container));
        // The click handler is attached only when the layout contains llBack; a layout without it
        // leaves the field null and skips this.
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View target) {
                    llBack();
                }

            });
        }
        afterViews();
    }

    /**
     * No extras are declared for this screen, so the bundle is read and discarded, but afterExtras
     * still runs on every injection.
     */
    private void injectExtras_() {
        getIntent().getExtras();
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-runs extra injection, so afterExtras also runs for the new
        // intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CompanyMainActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CompanyMainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, while startForResult still goes
            // through the fragment so the result is delivered to it.
            super(fragment.getActivity(), CompanyMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

    }

}
