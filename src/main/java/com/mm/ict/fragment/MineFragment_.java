/*
 * Subclass that does MineFragment's view binding and click wiring. onCreate registers this
 * instance with its own OnViewChangedNotifier, and onCreateView supplies the fragment_mine root.
 * onViewCreated then fires the notifier, which calls onViewChanged: it looks up each view field by
 * id, attaches listeners that route to rlLoginOut or clickEvent, and finally runs afterViews.
 * onDestroyView drops the root and every field reference until the next view is built.
 * FragmentBuilder_ creates instances that carry arguments.
 */
package com.mm.ict.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.ict.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment_
    extends MineFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only this fragment's listener is registered on it, so
     * notifyViewChanged reaches this fragment alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view, kept so that internalFindViewById can search it; null outside the created-view
     * span.
     */
    private View contentView_;

    public void onCreate(Bundle savedInstanceState) {
        // The own notifier must be current while init_ registers the listener, and the previous
        // one is put back afterwards so that other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no tree to search, so lookups give
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates fragment_mine only when the parent class supplied no view; attachToRoot is
            // false because the framework adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view keeps no reference to a destroyed view tree.
        contentView_ = null;
        name = null;
        setting = null;
        rzString = null;
        gongshang = null;
        tax = null;
        rz = null;
        imgHead = null;
        stbg = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the binding pass once the view exists, so lookups in onViewChanged search the new
        // root.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MineFragment_ .FragmentBuilder_ builder() {
        return new MineFragment_ .FragmentBuilder_();
    }

    /**
     * The field lookups come first, so the listeners below and afterViews see bound views; an id
     * absent from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        setting = ((TextView) hasViews.internalFindViewById(R.id.setting));
        rzString = ((TextView) hasViews.internalFindViewById(R.id.rzString));
        gongshang = ((LinearLayout) hasViews.internalFindViewById(R.id.gongshang));
        tax = ((LinearLayout) hasViews.internalFindViewById(R.id.tax));
        rz = ((ImageView) hasViews.internalFindViewById(R.id.rz));
        imgHead = ((ImageView) hasViews.internalFindViewById(R.id.imgHead));
        stbg = ((TextView) hasViews.internalFindViewById(R.id.stbg));
        // These clickable views are kept only as locals, since nothing but their listener needs
        // them.
        View view_rlLoginOut = hasViews.internalFindViewById(R.id.rlLoginOut);
        View view_unRe = hasViews.internalFindViewById(R.id.unRe);
        View view_us = hasViews.internalFindViewById(R.id.us);
        View view_bill = hasViews.internalFindViewById(R.id.bill);
        View view_cards = hasViews.internalFindViewById(R.id.cards);
        View view_enter = hasViews.internalFindViewById(R.id.enter);
        View view_btnModify = hasViews.internalFindViewById(R.id.btnModify);
        // A null check per view means a layout without that id simply gets no listener.
        if (view_rlLoginOut!= null) {
            view_rlLoginOut.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.rlLoginOut();
                }
            }
            );
        }
        if (view_unRe!= null) {
            view_unRe.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.clickEvent(view);
                }
            }
            );
        }
        if (view_us!= null) {
            view_us.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.clickEvent(view);
                }
            }
            );
        }
        if (view_bill!= null) {
            view_bill.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.clickEvent(view);
                }
            }
            );
        }
        if (view_cards!= null) {
            view_cards.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.clickEvent(view);
                }
            }
            );
        }
        if (view_enter!= null) {
            view_enter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.clickEvent(view);
                }
            }
            );
        }
        if (view_btnModify!= null) {
            view_btnModify.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.clickEvent(view);
                }
            }
            );
        }
        // Reuses the already bound tax and gongshang fields instead of looking them up again.
        if (tax!= null) {
            tax.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.clickEvent(view);
                }
            }
            );
        }
        if (gongshang!= null) {
            gongshang.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.clickEvent(view);
                }
            }
            );
        }
        // Runs last, after every field is bound and every listener attached, and again on each
        // view recreation.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MineFragment_ .FragmentBuilder_, MineFragment>
    {


        @Override
        public MineFragment build() {
            MineFragment_ fragment_ = new MineFragment_();
            // Copies the builder's arguments bundle onto the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
