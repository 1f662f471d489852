/*
 * AndroidAnnotations subclass of HomeFragment that inflates fragment_home and binds its
 * pull-to-refresh view, title texts, status bar spacer and five layouts before calling afterViews.
 * onCreate registers this fragment on its own notifier, onViewCreated triggers it, onViewChanged
 * performs the lookups, and onDestroyView clears them.
 */
package com.mm.ict.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.mm.ict.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public HomeFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ registers the fragment; the earlier notifier
        // is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null when no root view is held, so lookups before creation or after destruction give
        // null.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when HomeFragment's own onCreateView returns null; attachToRoot is false,
            // so the view is not added to the container here.
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping every bound view releases the destroyed view tree; the views are rebound on the
        // next onViewCreated.
        pull = null;
        enterSub = null;
        tvTitle = null;
        stbg = null;
        one = null;
        two = null;
        three = null;
        four = null;
        five = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is cast to its declared type; an id absent from the layout leaves that field
        // null.
        pull = ((XRefreshView) hasViews.internalFindViewById(R.id.pull));
        enterSub = ((TextView) hasViews.internalFindViewById(R.id.enterSub));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        stbg = ((TextView) hasViews.internalFindViewById(R.id.stbg));
        one = ((LinearLayout) hasViews.internalFindViewById(R.id.one));
        two = ((LinearLayout) hasViews.internalFindViewById(R.id.two));
        three = ((LinearLayout) hasViews.internalFindViewById(R.id.three));
        four = ((LinearLayout) hasViews.internalFindViewById(R.id.four));
        five = ((LinearLayout) hasViews.internalFindViewById(R.id.five));
        // Called after all nine fields are assigned, so afterViews can use them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // The builder's arguments are set on the new instance before it is returned.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
