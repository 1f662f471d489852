/*
 * Subclass of MineInfoActivity that supplies the layout, fills the parent's view fields and
 * attaches its click handlers once content is set. onCreate makes this instance's notifier current
 * while init_ registers the activity as listener and runs the extras and afterInject hooks. It
 * then restores the previous notifier and sets the layout. Each setContentView overload fires
 * notifyViewChanged, which calls onViewChanged to look up views, bind listeners and finally run
 * afterViews. IntentBuilder_ builds and starts intents aimed at this class from a Context or a
 * Fragment.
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

public final class MineInfoActivity_ extends MineInfoActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
public void onCreate(Bundle savedInstanceState)
  {
    // The swap makes the registration inside init_ land on this instance's notifier. Restoring the
    // old one afterwards leaves whatever notifier was current before unchanged.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate, so the view fields stay null during onCreate of the parent; they
    // are filled only when this call triggers onViewChanged.
    setContentView(R.layout.activity_mine_info);
  }

  @Override
public <T extends View> T internalFindViewById(int id) {
    // Returns null when the id is not in the current layout, which is why onViewChanged checks for
    // null before attaching listeners.
    return findViewById(id);
  }

  /**
   * Must run while this instance's notifier is current, so it is called only between the two
   * replaceNotifier calls in onCreate.
   */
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
    // Fields are assigned without null checks; an id missing from the layout leaves its field null
    // for afterViews to meet.
    this.titleBar = ((LinearLayout)hasViews.internalFindViewById(R.id.titleBar));
    this.llBack = ((LinearLayout)hasViews.internalFindViewById(R.id.llBack));
    this.btn_right = ((TextView)hasViews.internalFindViewById(R.id.btn_right));
    this.aaa = ((TextView)hasViews.internalFindViewById(R.id.aaa));
    this.tvTitle = ((TextView)hasViews.internalFindViewById(R.id.tvTitle));
    this.iv_right = ((ImageView)hasViews.internalFindViewById(R.id.iv_right));
    this.tvWh = ((TextView)hasViews.internalFindViewById(R.id.tvWh));
    this.tvZz = ((TextView)hasViews.internalFindViewById(R.id.tvZz));
    this.tvName = ((TextView)hasViews.internalFindViewById(R.id.tvName));
    this.tvSex = ((TextView)hasViews.internalFindViewById(R.id.tvSex));
    this.tvCardId = ((TextView)hasViews.internalFindViewById(R.id.tvCardId));
    this.tvMobile = ((TextView)hasViews.internalFindViewById(R.id.tvMobile));
    this.imgRz = ((TextView)hasViews.internalFindViewById(R.id.imgRz));
    View view_rlXy = hasViews.internalFindViewById(R.id.rlXy);
    View view_rlZz = hasViews.internalFindViewById(R.id.rlZz);
    View view_rlWh = hasViews.internalFindViewById(R.id.rlwH);
    if (this.llBack != null) {
      this.llBack.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View view) {
          MineInfoActivity_.this.llBack();
        }
      });
    }
    // All three rows forward to the parent's onClick(View), which has to tell them apart by the
    // clicked view's id.
    if (view_rlXy != null) {
      view_rlXy.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View view) {
          MineInfoActivity_.this.onClick(view);
        }
      });
    }
    if (view_rlZz != null) {
      view_rlZz.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View view) {
          MineInfoActivity_.this.onClick(view);
        }
      });
    }
    if (view_rlWh != null) {
      view_rlWh.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View view) {
          MineInfoActivity_.this.onClick(view);
        }
      });
    }
    // Called last, so afterViews sees every field and listener already in place.
    afterViews();
  }

  private void injectExtras_() {
    // The bundle is fetched and dropped; the visible effect of this step is running the
    // afterExtras hook.
    getIntent().getExtras();
    afterExtras();
  }

  @Override
public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-running the hook lets the parent react when a new intent replaces the one it started
    // with.
    injectExtras_();
  }

  /**
   * Fluent builder; callers chain options and then start or startForResult.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context)
    {
      super(context, MineInfoActivity_.class);
    }

    public IntentBuilder_(Fragment fragmentSupport)
    {
      // getActivity returns null for a fragment that is not attached, which would leave the
      // builder with a null context.
      super(fragmentSupport.getActivity(), MineInfoActivity_.class);
      this.fragmentSupport_ = fragmentSupport;
    }

    @Override
	public PostActivityStarter startForResult(int requestCode)
    {
      // A fragment is preferred so that the result returns to that fragment; otherwise an Activity
      // context gets the result with the saved options. A plain Context (for example an
      // application context) starts the activity without a result and the requestCode is dropped.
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
