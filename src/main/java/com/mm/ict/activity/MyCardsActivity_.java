/*
 * Runs the card screen. onCreate reads extras and runs afterInject, then super.onCreate, then
 * inflates activity_cards. Inflating fires onViewChanged, which binds tvBank, tvAccount, banklogo
 * and the title-bar views, wires the back and modify clicks, and then calls afterViews. Every
 * setContentView overload notifies this instance's notifier, so views are bound again after any
 * layout swap. IntentBuilder_ starts the screen from a Context or a Fragment.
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

public final class MyCardsActivity_
        extends MyCardsActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only around init_ and super.onCreate. During that window the listener
        // registered in init_ lands on this activity's notifier, and other components get their
        // previous notifier back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate, so afterViews sees both the bound views and the
        // already-read extras.
        setContentView(R.layout.activity_cards);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T is inferred from the field being assigned, so a view of another
        // type throws ClassCastException at that assignment.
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
        // These assign the superclass's view fields; an id absent from the layout leaves its field
        // null.
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        llBack = hasViews.internalFindViewById(R.id.llBack);
        btn_right = hasViews.internalFindViewById(R.id.btn_right);
        aaa = hasViews.internalFindViewById(R.id.aaa);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        iv_right = hasViews.internalFindViewById(R.id.iv_right);
        tvBank = hasViews.internalFindViewById(R.id.tvBank);
        tvAccount = hasViews.internalFindViewById(R.id.tvAccount);
        banklogo = hasViews.internalFindViewById(R.id.banklogo);
        rl = hasViews.internalFindViewById(R.id.rl);
        // The modify button is only wired to btnModify() and not kept in a field; each null check
        // skips wiring when the layout lacks that id.
        View view_btnModify = hasViews.internalFindViewById(R.id.btnModify);
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    llBack();
                }

            }
            );
        }

        if ( view_btnModify!= null) {
             view_btnModify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    btnModify();
                }

            }
            );
        }

        // This is called last, so afterViews sees every field above already assigned.
        afterViews();
    }

    private void injectExtras_() {
        // No extras are declared for this screen, so only afterExtras runs; setIntent repeats this
        // when a new intent arrives.
        getIntent().getExtras();
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyCardsActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, MyCardsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyCardsActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result itself, and an Activity context receives it with any
            // options set on the builder. Any other Context cannot receive results, so the screen
            // starts plainly and requestCode is dropped.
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

    }

}
