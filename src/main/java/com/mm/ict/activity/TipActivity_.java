/*
 * Adds view lookup, click wiring, extras hooks and a launch builder to TipActivity. onCreate makes
 * this instance's notifier the current one around init_ and the base onCreate, then sets the
 * layout. Every setContentView override fires onViewChanged, which fills the view fields, attaches
 * the two click handlers and ends with afterViews. The extras hook runs at creation and again
 * whenever setIntent replaces the intent.
 */
package com.mm.ict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that looks up TipActivity's views and wires its click handlers. Start it through
 * intent(...) so that this subclass, not the base class, is the one launched.
 */
public final class TipActivity_
    extends TipActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity on the static current notifier, so it must run between the
        // two replaceNotifier calls. Restoring the previous notifier afterwards keeps later
        // registrations off this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after afterInject and the base onCreate. The overridden setContentView then
        // triggers onViewChanged.
        setContentView(R.layout.activity_tip);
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

    public static TipActivity_.IntentBuilder_ intent(Context context) {
        return new TipActivity_.IntentBuilder_(context);
    }

    public static TipActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new TipActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        llBack = hasViews.internalFindViewById(R.id.llBack);
        btn_right = hasViews.internalFindViewById(R.id.btn_right);
        aaa = hasViews.internalFindViewById(R.id.aaa);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        iv_right = hasViews.internalFindViewById(R.id.iv_right);
        // btnGo has no field and only gets a click handler. Any id missing from the layout is
        // skipped.
        View view_btnGo = hasViews.internalFindViewById(R.id.btnGo);
        {
            View view = llBack;
            // A null view means the layout lacks that id. In that case no listener is attached and
            // tapping does nothing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TipActivity_.this.llBack();
                    }

                }

                );
            }
        }
        {
            View view = view_btnGo;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TipActivity_.this.btnGo();
                    }

                }

                );
            }
        }
        // Called last, once every field is assigned and both listeners are set, so afterViews may
        // use them.
        afterViews();
    }

    /**
     * Reads no extra into a field; it only leads to afterExtras, both from init_ and from
     * setIntent.
     */
    private void injectExtras_() {
        this.getIntent().getExtras();
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TipActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TipActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment should be
            // attached when the builder is made.
            super(fragment.getActivity(), TipActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The branch decides who gets the result. With a fragment, its own
            // startActivityForResult is used. With an Activity context, ActivityCompat passes
            // lastOptions. With any other context, a plain startActivity is used, and requestCode
            // is dropped with no result coming back. For example,
            // intent(applicationContext).startForResult(5) takes the last branch.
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
