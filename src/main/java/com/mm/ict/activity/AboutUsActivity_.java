/*
 * Concrete subclass of AboutUsActivity that uses AndroidAnnotations view binding. onCreate makes
 * its own OnViewChangedNotifier current while init_ and the base onCreate run, then inflates
 * activity_about_us; that setContentView notifies onViewChanged, which looks up the title bar
 * views and tvCardId, wires the back and privacy-policy clicks and calls afterViews. Other code
 * starts this screen through the static intent methods, whose builder can launch from a Context or
 * a Fragment.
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

public final class AboutUsActivity_ extends AboutUsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes the registerOnViewChangedListener call inside init_
        // attach this activity to onViewChangedNotifier_; the previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must follow super.onCreate, because BaseActivityFit.onCreate sets context, which
        // setTitle in afterViews passes on for the status bar work.
        setContentView(R.layout.activity_about_us);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        afterInject();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the layout changes, so view lookup and
        // afterViews run again on every call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AboutUsActivity_.IntentBuilder_ intent(Context context) {
        return new AboutUsActivity_ .IntentBuilder_(context);
    }

    public static AboutUsActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new AboutUsActivity_.IntentBuilder_(fragmentSupport);
    }

    public void onViewChanged(HasViews hasViews) {
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        aaa = ((TextView) hasViews.internalFindViewById(R.id.aaa));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        tvCardId = ((TextView) hasViews.internalFindViewById(R.id.tvCardId));
        View view_rlAgree = hasViews.internalFindViewById(R.id.rlAgree);

        // A view missing from the layout gets no listener instead of causing a crash, so without
        // llBack the title bar has no back action.
        if (llBack != null) {
            llBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AboutUsActivity_.this.llBack();
                }
            });
        }
        if (view_rlAgree!= null) {
            view_rlAgree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view_rlAgree) {
                    AboutUsActivity_.this.rlAgree(view_rlAgree);
                }
            });
        }
        // Runs last so that tvCardId and the title bar fields are already bound when afterViews
        // uses them.
        afterViews();
    }

    private void injectExtras_() {
        // This screen declares no extras, so the bundle is read without being stored and only the
        // afterExtras hook runs.
        this.getIntent().getExtras();
        afterExtras();
    }

    /**
     * Replacing the intent runs extra injection again, so afterExtras sees the new intent.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutUsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutUsActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // The fragment's host activity supplies the context, and the fragment is kept so that
            // a result goes back to it.
            super(fragmentSupport.getActivity(), AboutUsActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        /**
         * Launch order is the fragment first, then an Activity context with the last options; with
         * any other Context the request code is dropped and a plain start is made, so no result
         * comes back.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
