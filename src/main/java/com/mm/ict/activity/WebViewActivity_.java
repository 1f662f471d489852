/*
 * Subclass of WebViewActivity that fills in its injected state and views. onCreate installs its
 * own view-change notifier around super.onCreate so that init_ can register this activity on it,
 * read the url and title extras, and call afterInject. Every setContentView overload then fires
 * that notifier, and onViewChanged binds the title-bar views and the web view, wires the back row
 * to llBack, and calls afterViews. setIntent reads the extras again. The nested IntentBuilder_
 * writes the same extras into an intent and starts the activity from a Context or a Fragment.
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

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_
    extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys for the intent extras: IntentBuilder_ writes under them and injectExtras_ reads them
     * back, so both sides stay paired through these constants.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String URL_EXTRA = "url";
    /**
     * Owned by this instance and fired by each setContentView overload; it dispatches to the
     * listeners registered while it was the current notifier, which here is this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so the registration in init_ attaches to it, and
        // keeps the old one for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so url, title and afterInject are already done when the base
        // onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back once the base onCreate has run, so later registrations
        // elsewhere do not land on this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating goes through the overridden setContentView, which notifies and so triggers
        // onViewChanged to bind the view fields.
        setContentView(R.layout.activity_sign);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup that onViewChanged uses through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the content is set so that onViewChanged can find the
        // views; the same holds for the two overloads below.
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

    /**
     * Intent builder for the {@link WebViewActivity} activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Intent builder for the {@link WebViewActivity} activity.
     */
    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the id exists in the layout with this widget type: a missing id leaves
        // the field null, and a wrong type throws ClassCastException.
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        webView = ((BridgeWebView) hasViews.internalFindViewById(R.id.webView));
        {
            View view = hasViews.internalFindViewById(R.id.llBack);
            // The back-row click handler is attached only when the layout contains that view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WebViewActivity_.this.llBack();
                    }

                }
                );
            }
        }
        // afterViews runs last, after every view field and the click listener are in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras, url and title keep their earlier values; afterExtras is called either
        // way.
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads url and title again from the new intent and runs afterExtras again; the views are
        // not rebound.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; startForResult uses it to decide which object
         * starts the activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Built from a fragment, the fragment starts the activity so its result goes back to
            // that fragment; from an Activity the request code and lastOptions are passed; any
            // other Context starts it with no request code, so no result returns.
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

        public WebViewActivity_.IntentBuilder_ url(String url) {
            // Both setters store an extra under the shared key and return the builder for
            // chaining, e.g. WebViewActivity_.intent(context).url(u).title(t).startForResult(1).
            return super.extra(URL_EXTRA, url);
        }

        public WebViewActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
