/*
 * Wraps MyContractActivity. onCreate reads the optional boolean "sto" extra and runs afterInject
 * before super.onCreate, then inflates activity_my_contract. Inflating triggers onViewChanged,
 * which binds the title bar, the list (id tasks) and the pull view, and then calls afterViews.
 * Because views are bound first, the RecyclerView and XRefreshView fields are set when afterViews
 * uses them. IntentBuilder_ builds the launching intent and can carry the sto flag.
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

public final class MyContractActivity_
        extends MyContractActivity
        implements HasViews, OnViewChangedListener {

    /**
     * injectExtras_ reads this key; IntentBuilder_.sto writes the same literal directly.
     */
    public static final String STO_EXTRA = "sto";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the listener registered in init_ attaches to it.
        // Restored afterwards so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout must contain tasks and pull, because afterViews in MyContractActivity calls
        // methods on both without checks.
        setContentView(R.layout.activity_my_contract);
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
        aaa = hasViews.internalFindViewById(R.id.aaa);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        iv_right = hasViews.internalFindViewById(R.id.iv_right);
        // The RecyclerView's layout id is tasks, not recyclerView.
        recyclerView = hasViews.internalFindViewById(R.id.tasks);
        pull = hasViews.internalFindViewById(R.id.pull);
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    llBack();
                }

            }
            );
        }

        // afterViews builds the adapters and the polling timer, and onResume, which runs after
        // onCreate, relies on the emptyAdapter created there.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent with no extras, and this check then leaves sto at
        // its default of false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STO_EXTRA)) {
                // Only a present key overwrites sto. setIntent runs this again, so a later intent
                // without the key keeps the earlier value.
                sto = extras_.getBoolean(STO_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyContractActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, MyContractActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyContractActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A Fragment receives onActivityResult itself, and an Activity context receives it
            // with the builder's options. Any other Context starts the screen without a result.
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

        public MyContractActivity_.IntentBuilder_ sto(boolean sto) {
            // Stores the flag under the key injectExtras_ reads and returns the builder for
            // chaining.
            return super.extra("sto", sto);
        }

    }

}
