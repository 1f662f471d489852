/*
 * Adds view lookup, extras handling and intent building on top of MyBillActivity for the bill
 * screen. onCreate registers this activity on its own notifier and reads the money extra before
 * super.onCreate, then loads activity_bill. That load fires onViewChanged, which fills the list,
 * amount, month and back views. It wires clicks for llBack and downMonth and then calls
 * afterViews, which relies on both the views and money being set. IntentBuilder_ starts the screen
 * from a Context or a support Fragment and can attach the money amount.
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
import androidx.recyclerview.widget.RecyclerView;

import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyBillActivity_
        extends MyBillActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra key for the amount shown in money1; the builder's money method writes under the same
     * key.
     */
    public final static String MONEY_EXTRA = "money";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call in init_ adds the listener to the current notifier, so this
        // activity's notifier is made current first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout fires onViewChanged; until then every view field is null.
        setContentView(R.layout.activity_bill);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read here, before super.onCreate and before the layout is set, so money is
        // already in place when afterViews puts it into money1.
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

    public static MyBillActivity_.IntentBuilder_ intent(Context context) {
        return new MyBillActivity_.IntentBuilder_(context);
    }

    public static MyBillActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MyBillActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        aaa = ((TextView) hasViews.internalFindViewById(R.id.aaa));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        // recycle, money1, ooo, backs and downMonth are used directly by afterViews, which runs
        // after these lookups.
        recycle = ((RecyclerView) hasViews.internalFindViewById(R.id.recycle));
        money1 = ((TextView) hasViews.internalFindViewById(R.id.money1));
        ooo = ((TextView) hasViews.internalFindViewById(R.id.ooo));
        backs = ((ImageView) hasViews.internalFindViewById(R.id.backs));
        downMonth = ((TextView) hasViews.internalFindViewById(R.id.downMonth));
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llBack();
                }
            });
        }
        if (downMonth!= null) {
            downMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delegates to MyBillActivity.onClick, which opens the month picker for this
                    // view.
                    MyBillActivity_.this.onClick(view);
                }
            });
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras or no "money" key, money keeps its earlier value, which is null on first
        // creation.
        if (extras_!= null) {
            if (extras_.containsKey(MONEY_EXTRA)) {
                money = extras_.getString(MONEY_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent reads the money extra again, but money1 is only set in afterViews, so the
        // shown amount changes only when the views are bound again.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyBillActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyBillActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), MyBillActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start sends the result to the fragment; otherwise an Activity context
            // receives it, with any options set on the builder.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context can't return a result, so the request code is
                    // dropped.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * For example, MyBillActivity_.intent(context).money("12.50").start() puts "12.50" under
         * "money", which injectExtras_ then copies into money.
         */
        public MyBillActivity_.IntentBuilder_ money(String money) {
            return super.extra("money", money);
        }

    }

}
