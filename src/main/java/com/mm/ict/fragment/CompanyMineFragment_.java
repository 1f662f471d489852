/*
 * AndroidAnnotations subclass of CompanyMineFragment that inflates fragment_company_mine, binds
 * its views and click listeners, and then calls afterViews. onCreate registers this fragment on
 * its own notifier, onViewCreated fires it, and onViewChanged looks up each view by id before
 * wiring clicks; onDestroyView drops the root and every bound view.
 */
package com.mm.ict.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.ict.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompanyMineFragment_
    extends CompanyMineFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public CompanyMineFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier around init_ makes the registration in init_ target
        // it; the previous notifier is restored afterwards.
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
        // Lookups return null whenever no root view exists, before onCreateView or after
        // onDestroyView.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the superclass supplied no view; it is not attached to the
            // container here.
            contentView_ = inflater.inflate(R.layout.fragment_company_mine, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the bound views keeps the fragment from holding a destroyed view tree, and the
        // next onViewChanged rebinds them.
        name = null;
        setting = null;
        rzString = null;
        imgHead = null;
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

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the id resolves to the view type declared in the layout; a missing id
        // leaves the field null.
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        setting = ((TextView) hasViews.internalFindViewById(R.id.setting));
        rzString = ((TextView) hasViews.internalFindViewById(R.id.rzString));
        imgHead = ((ImageView) hasViews.internalFindViewById(R.id.imgHead));
        stbg = ((TextView) hasViews.internalFindViewById(R.id.stbg));
        View view_rlLoginOut = hasViews.internalFindViewById(R.id.rlLoginOut);
        View view_us = hasViews.internalFindViewById(R.id.us);
        View view_btnModify = hasViews.internalFindViewById(R.id.btnModify);
        // A listener is set only when its view exists in the layout.
        if (view_rlLoginOut!= null) {
            view_rlLoginOut.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyMineFragment_.this.rlLoginOut();
                }
            });
        }
        if (view_us!= null) {
            view_us.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Both us and btnModify share clickEvent, which tells them apart by the
                    // clicked view's id.
                    CompanyMineFragment_.this.clickEvent((view));
                }
            });
        }
        if (view_btnModify!= null) {
            view_btnModify.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompanyMineFragment_.this.clickEvent((view));
                }
            });
        }
        // Runs last, so afterViews sees every field already bound.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CompanyMineFragment>
    {


        @Override
        public CompanyMineFragment build() {
            // Arguments collected by the builder are set before the instance is handed back.
            CompanyMineFragment_ fragment_ = new CompanyMineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
