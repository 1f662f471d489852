/*
 * Subclasses LoginPassActivity to wire it into AndroidAnnotations. It reads the optional phone
 * extra, binds the login screen's views to the parent's fields, and attaches click handlers that
 * call the parent's methods. onCreate installs this instance's notifier while the parent's
 * onCreate runs, then inflates activity_login_pass. Every setContentView overload fires that
 * notifier, which calls onViewChanged to look up views and then afterViews. The nested
 * IntentBuilder_ builds the launch intent, storing phone under the same key that injectExtras_
 * reads, and starts it from a fragment, an activity or a plain context.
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

public final class LoginPassActivity_
    extends LoginPassActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by the builder's phone setter and injectExtras_, so a value written on one
     * side is found on the other.
     */
    public final static String PHONE_EXTRA = "phone";
    /**
     * Notifier owned by this instance. init_ registers onViewChanged on it, and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the one it replaced,
        // so the registration inside init_ attaches here; the old notifier is put back once the
        // parent's onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so phone is set and afterInject has run before the
        // parent's creation code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so every view field stays null until this
        // call returns.
        setContentView(R.layout.activity_login_pass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Uses the activity's own lookup; an id missing from the layout returns null, which the
        // null checks in onViewChanged allow for.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before afterInject, so that hook can already read phone.
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change re-binds the view fields whenever the content is
        // replaced, not only for the first layout.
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
        // Each field is looked up by id in the current content; an id absent from the layout
        // leaves its field null.
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        aaa = ((TextView) hasViews.internalFindViewById(R.id.aaa));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        edt_account = ((EditText) hasViews.internalFindViewById(R.id.edt_account));
        edt_code = ((EditText) hasViews.internalFindViewById(R.id.edt_code));
        tvAgree = ((TextView) hasViews.internalFindViewById(R.id.tvAgree));
        loginCode = ((TextView) hasViews.internalFindViewById(R.id.loginCode));
        forgetPass = ((TextView) hasViews.internalFindViewById(R.id.forgetPass));
        checkbox = ((CheckBox) hasViews.internalFindViewById(R.id.checkbox));
        btnLogin = ((Button) hasViews.internalFindViewById(R.id.btnLogin));
        // A listener is attached only when its view was found, so a layout without one of these
        // ids skips that handler instead of throwing.
        if (llBack != null) {
            llBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginPassActivity_.this.llBack();
                }

            });
        }
        if (loginCode != null) {
            loginCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginPassActivity_.this.loginCode();
                }

            });
        }
        if (forgetPass != null) {
            forgetPass.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginPassActivity_.this.forgetPass();
                }

            });
        }
        if (btnLogin != null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginPassActivity_.this.btnLogin();
                }

            });
        }
        // afterViews runs last, after every field is bound and every available listener is
        // attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or no phone key, phone keeps its previous value; afterExtras runs in
        // every case.
        if (extras_!= null) {
            if (extras_.containsKey(PHONE_EXTRA)) {
                phone = extras_.getString(PHONE_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting after a new intent is set lets it update phone; if the new intent lacks the
        // key, the old value stays.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, the result of startForResult is
         * delivered to the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginPassActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), LoginPassActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in this order: the fragment, then an Activity context with
            // lastOptions, then a plain context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain context cannot receive a result, so requestCode is dropped and the
                    // intent is started normally.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ phone(String phone) {
            // Stores phone under PHONE_EXTRA and returns the builder for chaining, as in
            // intent(ctx).phone(value).start().
            return super.extra(PHONE_EXTRA, phone);
        }

    }

}
