/*
 * Subclass of VideoListFragment that inflates fragment_video_list, binds the four view fields by
 * id, then calls afterViews, and clears those fields when the view is destroyed. onCreate
 * registers this fragment with its own OnViewChangedNotifier, so onViewCreated can later trigger
 * onViewChanged, which does the binding. Instances come from builder(), whose build copies the
 * builder's arguments into a new fragment.
 */
package com.mm.ict.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.mm.ict.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoListFragment_
        extends VideoListFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private View contentView_;

    public static VideoListFragment_.FragmentBuilder_ builder() {
        return new VideoListFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so registration lands in
        // onViewChangedNotifier_; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView_ is unset.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates only when the parent returns no view; attachToRoot is false because the
            // fragment's view is attached by the fragment manager.
            contentView_ = inflater.inflate(R.layout.fragment_video_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting pull to null makes the request callbacks in VideoListFragment return early once
        // the view is gone.
        contentView_ = null;
        recyclerView = null;
        pull = null;
        condition = null;
        stbg = null;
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.tasks);
        pull = (XRefreshView) hasViews.internalFindViewById(R.id.pull);
        condition = (Spinner) hasViews.internalFindViewById(R.id.condition);
        stbg = (TextView) hasViews.internalFindViewById(R.id.stbg);
        // afterViews runs only after all four fields are set, because it dereferences each of
        // them.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<VideoListFragment_.FragmentBuilder_, VideoListFragment> {

        @Override
        public VideoListFragment build() {
            VideoListFragment_ fragment_ = new VideoListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
