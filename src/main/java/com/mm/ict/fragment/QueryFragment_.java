/*
 * Concrete subclass of QueryFragment that binds its clicks and can be built with arguments.
 * onCreate installs a private OnViewChangedNotifier, registers with it and runs afterInject, then
 * restores the previous notifier. onCreateView keeps the root view in contentView_, onViewCreated
 * fires the notifier, and onViewChanged attaches listeners to gongShang and tax before calling
 * afterViews. onDestroyView clears contentView_, so lookups work only while a view exists.
 */
package com.mm.ict.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.ict.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QueryFragment_
  extends QueryFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current lets init_'s static registration attach to it; the previous one
    // is restored so an outer notifier is not lost.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, so lookups outside the view's
    // lifetime find nothing.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A superclass may supply its own view; only if it returns null is fragment_query inflated,
    // unattached because the container adds it.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_query, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the reference drops the old hierarchy and makes lookups return null until a new
    // view is created.
    contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    afterInject();
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding waits for onViewCreated, when contentView_ is already set, so internalFindViewById
    // can find the views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static QueryFragment_.FragmentBuilder_ builder() {
    return new QueryFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    View view_gongShang = hasViews.internalFindViewById(R.id.gongShang);
    View view_tax = hasViews.internalFindViewById(R.id.tax);
    if (view_gongShang!= null) {
      view_gongShang.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Both views route to the one handler, which tells them apart by id.
          QueryFragment_.this.onClick(view);
        }

      }
      );
    }
    if (view_tax!= null) {
      view_tax.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          QueryFragment_.this.onClick(view);
        }

      }
      );
    }
    afterViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<QueryFragment_.FragmentBuilder_, QueryFragment>
  {


    @Override
    public QueryFragment build() {
      QueryFragment_ fragment_ = new QueryFragment_();
      // The arguments gathered by the builder are passed to the new fragment as its arguments.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
