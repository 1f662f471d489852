/*
 * Extends ScanCardActivity to bind the card-change layout, and offers an intent builder for
 * starting the screen. onCreate makes this instance's notifier current while init_ registers the
 * activity as listener, then restores the old notifier and sets activity_scan_card. The
 * setContentView overloads notify that notifier, and onViewChanged looks up the fields and hooks
 * llBack, btnCode, btnModify and btnScan to the parent's methods. It calls afterViews last, so the
 * parent code there sees bound views.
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

public final class ScanCardActivity_
  extends ScanCardActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the listener registered in init_; each setContentView overload notifies it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap must surround init_ so registration lands on this instance's notifier; the previous
    // one is put back right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call fires the binding and afterViews once the parent's onCreate is done.
    setContentView(R.layout.activity_scan_card);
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
    // Because every overload notifies, any new content view rebinds the fields and reruns
    // afterViews.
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

  public static ScanCardActivity_.IntentBuilder_ intent(Context context) {
    return new ScanCardActivity_.IntentBuilder_(context);
  }

  public static ScanCardActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new ScanCardActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    titleBar = hasViews.internalFindViewById(R.id.titleBar);
    llBack = hasViews.internalFindViewById(R.id.llBack);
    btn_right = hasViews.internalFindViewById(R.id.btn_right);
    aaa = hasViews.internalFindViewById(R.id.aaa);
    tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
    iv_right = hasViews.internalFindViewById(R.id.iv_right);
    name = hasViews.internalFindViewById(R.id.name);
    yhzh = hasViews.internalFindViewById(R.id.yhzh);
    yhmc = hasViews.internalFindViewById(R.id.yhmc);
    code = hasViews.internalFindViewById(R.id.code);
    btnCode = hasViews.internalFindViewById(R.id.btnCode);
    {
      View view = hasViews.internalFindViewById(R.id.llBack);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            ScanCardActivity_.this.llBack();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btnCode);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            ScanCardActivity_.this.btnCode();
          }
        });
      }
    }
    {
      // btnModify and btnScan are bound only as click targets, with no field; if either id is
      // missing from the layout the null check skips it and that action has no trigger.
      View view = hasViews.internalFindViewById(R.id.btnModify);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            ScanCardActivity_.this.btnModify();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btnScan);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            ScanCardActivity_.this.btnScan();
          }
        });
      }
    }
    afterViews();
  }

  private void injectExtras_() {
    // Nothing from the extras is kept; this only reaches afterExtras, which setIntent calls again
    // for a new intent.
    getIntent().getExtras();
    afterExtras();
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ScanCardActivity_ .IntentBuilder_ >
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ScanCardActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity is the context, and the fragment is kept so a result goes back to
      // it.
      super(fragment.getActivity(), ScanCardActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Fragment first, then an Activity context through ActivityCompat with the builder's
      // options; a plain context uses startActivity, which ignores requestCode.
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

  }

}
