/*
 * Extends TaxInfoActivity to bind its layout views, attach click handlers and offer an intent
 * builder for starting it. onCreate installs this instance's notifier while init_ registers the
 * activity as a listener and runs extras handling and afterInject. It then restores the previous
 * notifier and sets the tax layout. Every setContentView overload fires the notifier, and
 * onViewChanged binds the views, including the RecyclerView, wires the back controls and calls
 * afterViews, which starts the info request.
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

public final class TaxInfoActivity_
    extends TaxInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as a listener in init_ and is fired by each setContentView overload,
     * so binding and afterViews run again whenever content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Running init_ first means afterInject and afterExtras complete before the superclass
        // onCreate.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content after the restore triggers onViewChanged, so contents is bound before
        // afterViews uses it.
        setContentView(R.layout.activity_tax);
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

    public static TaxInfoActivity_.IntentBuilder_ intent(Context context) {
        return new TaxInfoActivity_.IntentBuilder_(context);
    }

    public static TaxInfoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new TaxInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        llBack = hasViews.internalFindViewById(R.id.llBack);
        btn_right = hasViews.internalFindViewById(R.id.btn_right);
        aaa = hasViews.internalFindViewById(R.id.aaa);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        iv_right = hasViews.internalFindViewById(R.id.iv_right);
        // contents must be assigned before afterViews below, which calls setLayoutManager on it
        // without a null check.
        contents = hasViews.internalFindViewById(R.id.contents);
        backs = hasViews.internalFindViewById(R.id.backs);
        {
            View view = llBack;
            // A layout lacking one of these views skips its listener rather than throwing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaxInfoActivity_.this.llBack();
                    }

                }

                );
            }
        }
        {
            View view = backs;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Passing the clicked view lets click check its id; only backs finishes
                        // the screen.
                        TaxInfoActivity_.this.click(view);
                    }

                }

                );
            }
        }
        afterViews();
    }

    /**
     * Called at creation and again from setIntent, so afterExtras runs for each new intent.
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
        extends ActivityIntentBuilder<TaxInfoActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder is made from a fragment. It routes startForResult through
         * that fragment so the result is delivered there.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaxInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's current activity becomes the builder's context.
            super(fragment.getActivity(), TaxInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // An Activity context starts for a result with lastOptions. Other contexts start
                // plainly and drop requestCode, since only activities get results.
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
