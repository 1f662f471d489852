/*
 * Wires VideoActivity to its layout through AndroidAnnotations: onCreate registers this instance
 * with a view-change notifier, and each setContentView call makes the notifier call onViewChanged,
 * which looks up every view, attaches the back handler and then runs afterViews. Extras are read
 * before super.onCreate and again whenever setIntent is called. IntentBuilder_ starts the screen
 * from a context or fragment.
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


public final class VideoActivity_
    extends VideoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so listeners registered
        // during that window go to this instance, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate; this call triggers onViewChanged and so
        // afterViews.
        setContentView(R.layout.activity_video);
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

    public static VideoActivity_ .IntentBuilder_ intent(Context context) {
        return new VideoActivity_ .IntentBuilder_(context);
    }

    public static VideoActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new VideoActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All view fields must be assigned before afterViews runs, since it uses them immediately.
        titleBar = hasViews.internalFindViewById(R.id.titleBar);
        llBack = hasViews.internalFindViewById(R.id.llBack);
        btn_right = hasViews.internalFindViewById(R.id.btn_right);
        aaa = hasViews.internalFindViewById(R.id.aaa);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        iv_right = hasViews.internalFindViewById(R.id.iv_right);
        mSurfaceView = hasViews.internalFindViewById(R.id.preview);
        mButton = hasViews.internalFindViewById(R.id.start);
        headImg = hasViews.internalFindViewById(R.id.icon_head);
        time = hasViews.internalFindViewById(R.id.time);
        tip = hasViews.internalFindViewById(R.id.tip);
        upload = hasViews.internalFindViewById(R.id.upload);
        texts = hasViews.internalFindViewById(R.id.texts);
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The back bar calls llBack, which releases the camera, recorder and player
                    // before finishing.
                    VideoActivity_.this.llBack();
                }
            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        getIntent().getExtras();
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent reruns the extras step so afterExtras sees it.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideoActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VideoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VideoActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-started request delivers its result to the fragment; a context that is
            // not an Activity cannot receive a result and just starts the screen.
            if (fragment_!= null) {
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

    }

}
