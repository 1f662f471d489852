/*
 * Subclass of MineNewInfo that supplies its layout, fills the view fields and binds the back
 * controls once content is set. onCreate makes this instance's notifier current while init_
 * registers the activity and runs the extras and afterInject hooks, then restores the previous
 * notifier before setting the layout. Every setContentView overload fires notifyViewChanged, which
 * calls onViewChanged to look up the views and run afterViews. IntentBuilder_ builds and starts
 * intents aimed at this class from a Context or a Fragment.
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

import com.mm.ict.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineNewInfo_ extends MineNewInfo
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
public void onCreate(Bundle savedInstanceState)
  {
    // Registration inside init_ goes to whichever notifier is current, so this swap must come
    // first and the restore must follow super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Until this line the fields are null; the parent's afterViews runs from here, after the
    // lookups.
    setContentView(R.layout.activity_mine_new_info);
  }

  @Override
public <T extends View> T internalFindViewById(int id) {
    // Gives null for ids absent from the layout; that is why listeners below are attached only
    // when the view was found.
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
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
public void setContentView(View view) {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.titleBar = ((LinearLayout)hasViews.internalFindViewById(R.id.titleBar));
    this.llBack = ((LinearLayout)hasViews.internalFindViewById(R.id.llBack));
    this.btn_right = ((TextView)hasViews.internalFindViewById(R.id.btn_right));
    this.aaa = ((TextView)hasViews.internalFindViewById(R.id.aaa));
    this.tvTitle = ((TextView)hasViews.internalFindViewById(R.id.tvTitle));
    this.iv_right = ((ImageView)hasViews.internalFindViewById(R.id.iv_right));
    // Fields are not null-checked; afterViews in the parent calls methods on tvName, tvCardId,
    // tvMobile, front and back directly.
    this.tvName = ((TextView)hasViews.internalFindViewById(R.id.tvName));
    this.tvCardId = ((TextView)hasViews.internalFindViewById(R.id.tvCardId));
    this.tvMobile = ((TextView)hasViews.internalFindViewById(R.id.tvMobile));
    // front and back get their listeners in the parent's afterViews, not here.
    this.front = ((ImageView)hasViews.internalFindViewById(R.id.front));
    this.back = ((ImageView)hasViews.internalFindViewById(R.id.back));
    this.backs = ((LinearLayout)hasViews.internalFindViewById(R.id.backs));
    if (this.llBack != null) {
      this.llBack.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View view) {
          MineNewInfo_.this.llBack();
        }
      });
    }
    // backs forwards to click(View), which finishes the activity when the id matches.
    if (this.backs != null) {
      this.backs.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View view) {
          MineNewInfo_.this.click(view);
        }
      });
    }
    // Runs last, so every field and listener set above is available to it.
    afterViews();
  }

  private void injectExtras_() {
    // The bundle is read and discarded; the step's effect is calling afterExtras.
    getIntent().getExtras();
    afterExtras();
  }

  @Override
public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-runs the hook whenever a new intent replaces the current one.
    injectExtras_();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context)
    {
      super(context, MineNewInfo_.class);
    }

    public IntentBuilder_(Fragment fragmentSupport)
    {
      // getActivity is null for a detached fragment, leaving the builder without a context.
      super(fragmentSupport.getActivity(), MineNewInfo_.class);
      this.fragmentSupport_ = fragmentSupport;
    }

    @Override
	public PostActivityStarter startForResult(int requestCode)
    {
      // Fragment first so its onActivityResult receives the result; then an Activity context with
      // the saved options; a non-Activity Context can only start the activity, so no result comes
      // back and requestCode is lost.
      if (this.fragmentSupport_ != null) {
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      }
      else {
        if ((this.context instanceof Activity)) {
          ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        }
        else
        {
          this.context.startActivity(this.intent);
        }
        
      }

      return new PostActivityStarter(this.context);
    }
  }
}
