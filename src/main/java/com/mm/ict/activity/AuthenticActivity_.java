/*
 * Concrete subclass of AuthenticActivity bound with AndroidAnnotations. During onCreate a private
 * OnViewChangedNotifier is current so init_ can register this activity; then setContentView with
 * activity_hs_message triggers onViewChanged, which finds the title bar views and btnAuthentic,
 * forwards the back and verify clicks to the parent's methods and finally calls afterViews. The
 * static intent methods return a builder that launches this class from a Context or a Fragment,
 * with or without a request code.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuthenticActivity_ extends AuthenticActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current before is saved here and restored once super.onCreate
        // returns, so other activities keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate because afterViews passes context, set in
        // BaseActivityFit.onCreate, to the permission check and to setTitle.
        setContentView(R.layout.activity_hs_message);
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
        // Notifying after every layout change repeats the lookup, so afterViews and its permission
        // request run once per call.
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

    public static AuthenticActivity_.IntentBuilder_ intent(Context context) {
        return new AuthenticActivity_ .IntentBuilder_(context);
    }

    public static AuthenticActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new AuthenticActivity_.IntentBuilder_(fragmentSupport);
    }

    public void onViewChanged(HasViews hasViews) {
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        aaa = ((TextView) hasViews.internalFindViewById(R.id.aaa));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        btnAuthentic = ((Button) hasViews.internalFindViewById(R.id.btnAuthentic));

        if (llBack != null) {
            llBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AuthenticActivity_.this.llBack();
                }
            });
        }
        // The click forwards no view, because btnAuthentic takes no argument; a layout without
        // this button gets no listener.
        if (btnAuthentic != null) {
            btnAuthentic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AuthenticActivity_.this.btnAuthentic();
                }
            });
        }
        // afterViews calls setText on btnAuthentic, so it has to run after that field is bound.
        afterViews();
    }

    private void injectExtras_() {
        // No extras are declared for this screen, so only the afterExtras hook follows.
        this.getIntent().getExtras();
        afterExtras();
    }

    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Running injection again keeps afterExtras in step with the replaced intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AuthenticActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AuthenticActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), AuthenticActivity_.class);
            // Keeping the fragment sends startForResult through it, so the fragment gets the
            // result.
            fragmentSupport_ = fragmentSupport;
        }

        /**
         * With a non-Activity Context there is no way to return a result, so the request code is
         * dropped and the intent is started plainly.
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
