/*
 * Extends LoginActivity to connect the activity_login layout to the parent's view fields and click
 * handlers through the AndroidAnnotations view-change notifier. In onCreate it installs its own
 * notifier so that init_ registers this activity on it, runs extras handling and afterInject,
 * calls the parent's onCreate, and then puts the previous notifier back. Each setContentView
 * override fires the notifier, which calls onViewChanged to look up the views, attach four click
 * listeners and finally call afterViews. The nested IntentBuilder_ starts this activity from a
 * Context or from a support Fragment.
 */
package com.mm.ict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so it can be restored below;
        // the registration in init_ reaches onViewChangedNotifier_ only because it is current at
        // that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, so the view fields are still null
        // during afterInject and the parent's onCreate; they are filled once this call notifies
        // onViewChanged.
        setContentView(R.layout.activity_login);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-runs extras handling so that afterExtras also runs for an intent replaced after
        // creation, not only for the launch intent.
        injectExtras_();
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

    private void injectExtras_() {
        getIntent().getExtras();
        afterExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the parent has inflated the layout, so the lookups in
        // onViewChanged find the new views; the two overloads below follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginActivity_ .IntentBuilder_ intent(Context context) {
        return new LoginActivity_ .IntentBuilder_(context);
    }

    public static LoginActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new LoginActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Any lookup returns null if the current layout lacks that id, so a listener is attached only
     * to a view that was found; afterViews runs last so it can rely on every field assigned here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        aaa = ((TextView) hasViews.internalFindViewById(R.id.aaa));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        edt_account = ((EditText) hasViews.internalFindViewById(R.id.edt_account));
        edt_code = ((EditText) hasViews.internalFindViewById(R.id.edt_code));
        tvAgree = ((TextView) hasViews.internalFindViewById(R.id.tvAgree));
        loginPass = ((TextView) hasViews.internalFindViewById(R.id.loginPass));
        imgCode = ((ImageView) hasViews.internalFindViewById(R.id.imgCode));
        checkbox = ((CheckBox) hasViews.internalFindViewById(R.id.checkbox));
        btnCode = ((TextView) hasViews.internalFindViewById(R.id.btnCode));
        btnLogin = ((Button) hasViews.internalFindViewById(R.id.btnLogin));
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_ .this.llBack();
                }

            }
            );
        }
        if (btnCode!= null) {
            btnCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_ .this.btnCode();
                }

            }
            );
        }
        if (loginPass!= null) {
            loginPass.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_ .this.loginPass();
                }

            }
            );
        }
        if (btnLogin!= null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_ .this.btnLogin();
                }

            }
            );
        }
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Context; keeping the fragment makes
            // startForResult return the result to the fragment rather than to the activity.
            super(fragment.getActivity(), LoginActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the fragment starts the activity; with an Activity context,
            // ActivityCompat starts it with lastOptions; with any other Context the activity is
            // started plainly and requestCode is ignored, so no result comes back.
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
