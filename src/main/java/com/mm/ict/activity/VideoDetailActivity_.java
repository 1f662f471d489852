/*
 * Subclass of VideoDetailActivity that is its launchable form. It reads the launch extras into the
 * parent's fields, looks up the views and wires their clicks, then calls afterViews. onCreate
 * swaps in this instance's OnViewChangedNotifier while init_ registers the listener, so the later
 * setContentView notifies this activity. That order puts extras injection before view binding, and
 * afterViews sees both. IntentBuilder_ stores values under the same keys that injectExtras_ reads,
 * so callers start the screen through intent(...).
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerView;
import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoDetailActivity_
    extends VideoDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys used by both the IntentBuilder_ setters and injectExtras_, so a value stored by a
     * setter is read back into the field of the same name.
     */
    public final static String RL_URL_EXTRA = "rlUrl";
    public final static String ZM_URL_EXTRA = "zmUrl";
    public final static String SFZJHM_EXTRA = "sfzjhm";
    public final static String STATUS_EXTRA = "status";
    public final static String SX_STATE_EXTRA = "sxState";
    public final static String SXQ_EXTRA = "sxq";
    public final static String DIS_EXTRA = "dis";
    /**
     * Holds the listener registered in init_; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Builder from a Context; the result path then goes through that Context.
     */
    public static VideoDetailActivity_.IntentBuilder_ intent(Context context) {
        return new VideoDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Builder from a Fragment, so that the fragment's own startActivityForResult is used.
     */
    public static VideoDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VideoDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach this activity to its own notifier; the
        // previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which runs onViewChanged and then
        // afterViews.
        setContentView(R.layout.activity_video_detail);
    }

    /**
     * Unchecked cast: the type the caller expects decides T, so a wrong view type fails with a
     * ClassCastException at the assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload rebinds the views and runs afterViews again after the new
        // content is set.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The inherited title-bar fields are looked up too; any id that is absent from this layout
        // leaves its field null.
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        aaa = ((TextView) hasViews.internalFindViewById(R.id.aaa));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        preview = ((PlayerView) hasViews.internalFindViewById(R.id.preview));
        btnGo = ((ImageView) hasViews.internalFindViewById(R.id.btnGo));
        sfzj = ((ImageView) hasViews.internalFindViewById(R.id.sfzj));
        sxqm = ((ImageView) hasViews.internalFindViewById(R.id.sxqm));
        tit = ((TextView) hasViews.internalFindViewById(R.id.tit));
        titeng = ((TextView) hasViews.internalFindViewById(R.id.titeng));
        btns = ((LinearLayout) hasViews.internalFindViewById(R.id.btns));
        one = ((LinearLayout) hasViews.internalFindViewById(R.id.one));
        three = ((LinearLayout) hasViews.internalFindViewById(R.id.three));
        v_tip = ((LinearLayout) hasViews.internalFindViewById(R.id.v_tip));
        backs = ((LinearLayout) hasViews.internalFindViewById(R.id.backs));
        two = ((RelativeLayout) hasViews.internalFindViewById(R.id.two));
        four = ((RelativeLayout) hasViews.internalFindViewById(R.id.four));
        // pass and reject have no fields; they are looked up only to attach clicks.
        View view_pass = hasViews.internalFindViewById(R.id.pass);
        View view_reject = hasViews.internalFindViewById(R.id.reject);
        // Each listener is attached only when its view exists. llBack goes to llBack(), and every
        // other view goes to clickEvent, which switches on the id.
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.llBack();
                }

            });
        }
        if (btnGo!= null) {
            btnGo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.clickEvent(view);
                }

            });
        }
        if (view_pass!= null) {
            view_pass.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.clickEvent(view);
                }

            });
        }
        if (view_reject!= null) {
            view_reject.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.clickEvent(view);
                }

            });
        }
        if (sfzj!= null) {
            sfzj.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.clickEvent(view);
                }

            });
        }
        if (backs!= null) {
            backs.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.clickEvent(view);
                }

            });
        }
        // Runs after every field is bound, so afterViews can use the views together with the
        // extras injected earlier.
        afterViews();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields; a missing key leaves the default. Example:
        // with no dis extra, dis stays false and the screen opens in audit mode.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RL_URL_EXTRA)) {
                rlUrl = extras_.getString(RL_URL_EXTRA);
            }
            if (extras_.containsKey(ZM_URL_EXTRA)) {
                zmUrl = extras_.getString(ZM_URL_EXTRA);
            }
            if (extras_.containsKey(SFZJHM_EXTRA)) {
                sfzjhm = extras_.getString(SFZJHM_EXTRA);
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getString(STATUS_EXTRA);
            }
            if (extras_.containsKey(SX_STATE_EXTRA)) {
                sxState = extras_.getString(SX_STATE_EXTRA);
            }
            if (extras_.containsKey(SXQ_EXTRA)) {
                sxq = extras_.getString(SXQ_EXTRA);
            }
            if (extras_.containsKey(DIS_EXTRA)) {
                dis = extras_.getBoolean(DIS_EXTRA);
            }
        }
        // Called even when the Intent carries no extras.
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideoDetailActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; it decides which object starts the activity.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VideoDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context for the Intent.
            super(fragment.getActivity(), VideoDetailActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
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
         * Each setter stores its value under the matching key and returns the builder for
         * chaining.
         */
        public VideoDetailActivity_.IntentBuilder_ rlUrl(String rlUrl) {
            return super.extra(RL_URL_EXTRA, rlUrl);
        }

        public VideoDetailActivity_.IntentBuilder_ zmUrl(String zmUrl) {
            return super.extra(ZM_URL_EXTRA, zmUrl);
        }

        public VideoDetailActivity_.IntentBuilder_ sfzjhm(String sfzjhm) {
            return super.extra(SFZJHM_EXTRA, sfzjhm);
        }

        public VideoDetailActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public VideoDetailActivity_.IntentBuilder_ sxState(String sxState) {
            return super.extra(SX_STATE_EXTRA, sxState);
        }

        public VideoDetailActivity_.IntentBuilder_ sxq(String sxq) {
            return super.extra(SXQ_EXTRA, sxq);
        }

        public VideoDetailActivity_.IntentBuilder_ dis(boolean dis) {
            return super.extra(DIS_EXTRA, dis);
        }

    }

}
