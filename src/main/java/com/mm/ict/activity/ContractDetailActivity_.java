/*
 * Extends ContractDetailActivity with AndroidAnnotations wiring: intent extras fill the parent's
 * fields, the layout's views are bound, and an intent builder lets callers set those extras.
 * onCreate makes its own notifier current while init_ registers this activity and injects extras,
 * then restores the previous notifier and sets activity_contract_detail, which triggers
 * onViewChanged. onViewChanged binds pdfview and the update button, attaches the back and update
 * click handlers, and then calls afterViews. So fileId, stateS and the other extras are already
 * set when the parent starts loading the contract.
 */
package com.mm.ict.activity;

import android.annotation.SuppressLint;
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

import com.github.barteksc.pdfviewer.PDFView;
import com.mm.ict.R;
import com.mm.ict.widgets.DraggingButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContractDetailActivity_
    extends ContractDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys, each equal to the name that the builder methods below pass to extra, so a value
     * set through the builder lands in the parent field of the same name.
     */
    public static final String COMPANY_NAME_EXTRA = "companyName";
    public static final String CONTRACT_TYPE_EXTRA = "contractType";
    public static final String CREATE_TIME_EXTRA = "createTime";
    public static final String FILE_ID_EXTRA = "fileId";
    public static final String RECORD_ID_EXTRA = "recordId";
    public static final String STATE_S_EXTRA = "stateS";
    public static final String TI_EXTRA = "ti";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets the current notifier, so it must be this one; the previous
        // notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the extras are injected, so afterViews, reached through onViewChanged, can
        // already read fileId and stateS.
        setContentView(R.layout.activity_contract_detail);
    }

    @SuppressLint("ResourceType")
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
        // Every setContentView overload notifies the listener, so replacing the content binds the
        // views again and runs afterViews again, which downloads the contract once more.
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

    public static ContractDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ContractDetailActivity_.IntentBuilder_(context);
    }

    public static ContractDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ContractDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        aaa = ((TextView) hasViews.internalFindViewById(R.id.aaa));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        pdfview = ((PDFView) hasViews.internalFindViewById(R.id.pdfview));
        update = ((DraggingButton) hasViews.internalFindViewById(R.id.update));
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View target) {
                    llBack();
                }

            });
        }
        // The click handler is attached only when the layout contains the update button. Its
        // clicks go to update, which then decides between the popup and direct signing.
        if (update!= null) {
            update.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View target) {
                    update();
                }

            });
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A field is assigned only when its key is present. A missing key leaves the field
        // unchanged, which on first creation means null. When setIntent supplies a new intent,
        // values absent from it keep those of the previous intent.
        if (extras_!= null) {
            if (extras_.containsKey(STATE_S_EXTRA)) {
                stateS = extras_.getString(STATE_S_EXTRA);
            }
            if (extras_.containsKey(FILE_ID_EXTRA)) {
                fileId = extras_.getString(FILE_ID_EXTRA);
            }
            if (extras_.containsKey(CONTRACT_TYPE_EXTRA)) {
                contractType = extras_.getString(CONTRACT_TYPE_EXTRA);
            }
            if (extras_.containsKey(RECORD_ID_EXTRA)) {
                recordId = extras_.getString(RECORD_ID_EXTRA);
            }
            if (extras_.containsKey(COMPANY_NAME_EXTRA)) {
                companyName = extras_.getString(COMPANY_NAME_EXTRA);
            }
            if (extras_.containsKey(CREATE_TIME_EXTRA)) {
                createTime = extras_.getString(CREATE_TIME_EXTRA);
            }
            if (extras_.containsKey(TI_EXTRA)) {
                ti = extras_.getString(TI_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Injects extras from the new intent but does not reload the contract, because afterViews
        // is not called from here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContractDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContractDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContractDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result directly, and an Activity context uses ActivityCompat
            // with the stored options. Any other context just starts the activity, so requestCode
            // is unused and a result such as the 1 set on cancel never comes back.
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

        /**
         * Each setter stores its value under the matching key and returns the builder, so several
         * extras can be chained before the activity is started.
         */
        public ContractDetailActivity_.IntentBuilder_ stateS(String stateS) {
            return super.extra("stateS", stateS);
        }

        public ContractDetailActivity_.IntentBuilder_ fileId(String fileId) {
            return super.extra("fileId", fileId);
        }

        public ContractDetailActivity_.IntentBuilder_ contractType(String contractType) {
            return super.extra("contractType", contractType);
        }

        public ContractDetailActivity_.IntentBuilder_ recordId(String recordId) {
            return super.extra("recordId", recordId);
        }

        public ContractDetailActivity_.IntentBuilder_ companyName(String companyName) {
            return super.extra("companyName", companyName);
        }

        public ContractDetailActivity_.IntentBuilder_ createTime(String createTime) {
            return super.extra("createTime", createTime);
        }

        public ContractDetailActivity_.IntentBuilder_ ti(String ti) {
            return super.extra("ti", ti);
        }

    }

}
