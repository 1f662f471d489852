/*
 * Connects DisPicture1Activity to its layout and launch intent. onCreate reads the pictureUrl
 * extra, then inflates the layout, which makes the notifier call onViewChanged; that callback
 * binds the title-bar fields and dis and then runs afterViews. IntentBuilder_ is the launch side:
 * it puts pictureUrl under PICTURE_URL_EXTRA and starts the activity from a Context or a support
 * Fragment. The static notifier swap in onCreate routes the view callback to this instance, so
 * init_ must run while that notifier is installed.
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

import com.github.chrisbanes.photoview.PhotoView;
import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisPicture1Activity_
    extends DisPicture1Activity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent key for pictureUrl. The IntentBuilder_ writes it and injectExtras_ reads it, so both sides use
     * this one constant.
     */
    public final static String PICTURE_URL_EXTRA = "s";
    /**
     * Per-instance notifier. Every setContentView overload calls notifyViewChanged on it, and that
     * call reaches the onViewChanged of the listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier as the static current one and returns
        // the old one, so registerOnViewChangedListener inside init_ attaches this activity to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so pictureUrl is already set when afterViews later
        // reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous static notifier so that later registrations elsewhere do not land
        // on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout runs notifyViewChanged, then onViewChanged, then afterViews, so
        // Glide starts loading only after dis has been looked up.
        setContentView(R.layout.activity_dis_picture);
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
        // Each overload notifies again, so a second setContentView call rebinds the views and runs
        // afterViews once more, which reloads the picture and resets its click listener.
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
        // A lookup gives null when the layout lacks that id, and a view of another type at that id
        // makes the cast throw ClassCastException.
        titleBar = ((LinearLayout) hasViews.internalFindViewById(R.id.titleBar));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        btn_right = ((TextView) hasViews.internalFindViewById(R.id.btn_right));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        dis = ((PhotoView) hasViews.internalFindViewById(R.id.dis));
        // Only a layout that contains llBack gets the back handler, which delegates to the
        // inherited llBack().
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llBack();
                }

            }
            );
        }
        // Runs last, after dis and the title-bar fields are assigned, because afterViews
        // dereferences dis.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras or no "s" key, pictureUrl keeps its previous value, which is null on first create.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PICTURE_URL_EXTRA)) {
                pictureUrl = extras_.getString(PICTURE_URL_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes pictureUrl, but afterViews is not run again, so the picture already shown
        // is not reloaded.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DisPicture1Activity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DisPicture1Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's context. fragmentSupport_ is
            // kept so that startForResult can route the result back to the fragment itself.
            super(fragment.getActivity(), DisPicture1Activity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three launch paths. A fragment launch lets the fragment receive
            // onActivityResult. An Activity context goes through ActivityCompat with lastOptions.
            // Any other context uses plain startActivity, where requestCode and lastOptions are
            // not used.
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
         * Stores the value under PICTURE_URL_EXTRA, which DisPicture1Activity_ reads back into pictureUrl.
         */
        public DisPicture1Activity_.IntentBuilder_ pictureUrl(String pictureUrl) {
            return super.extra(PICTURE_URL_EXTRA, pictureUrl);
        }

    }

}
