/*
 * Wraps PdfActivity. onCreate copies the "url" string extra into url and runs afterInject before
 * super.onCreate, then inflates activity_pdf. Inflating fires onViewChanged, which binds the title
 * bar, the back icon and the PDF pager, and then calls afterViews. Extras are injected first, so
 * url is already set when afterViews chooses between downloading and direct display.
 * IntentBuilder_ adds the url extra and starts the screen.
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

public final class PdfActivity_
        extends PdfActivity
        implements HasViews, OnViewChangedListener {

    /**
     * injectExtras_ reads this key; IntentBuilder_.url writes the same literal.
     */
    public static final String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here is what binds the views and runs afterViews; nothing is shown before this
        // call.
        setContentView(R.layout.activity_pdf);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        llBack = hasViews.internalFindViewById(R.id.llBack);
        btn_right = hasViews.internalFindViewById(R.id.btn_right);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        iv_right = hasViews.internalFindViewById(R.id.iv_right);
        // PdfActivity closes the screen with icon_back. Both it and the pager must exist in
        // activity_pdf, since afterViews uses them without checks.
        icon_back = hasViews.internalFindViewById(R.id.icon_back);
        pdfViewPager = hasViews.internalFindViewById(R.id.pdfViewPager);
        // llBack may be absent from this layout; the null check then skips wiring it.
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    llBack();
                }

            }
            );
        }

        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // If the key is missing, url stays null. PdfActivity.afterViews calls url.startsWith,
            // so callers set url through url(...).
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads url again from a newly delivered intent. afterViews does not run again, so the
        // document already shown does not change.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PdfActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, PdfActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PdfActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launcher is preferred so that its own onActivityResult receives the
            // result; otherwise only an Activity context can receive one.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public PdfActivity_.IntentBuilder_ url(String url) {
            // Accepts a local path or an http address; PdfActivity.afterViews decides how each one
            // is shown.
            return super.extra("url", url);
        }

    }

}
