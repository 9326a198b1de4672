/*
 * Finds the lease settings screen's two optional rows and six text views in a root view and
 * assigns them to the activity's fields. It also sends clicks on the back button and the three
 * date buttons to the activity's handlers. unbind clears the fields, removes the four listeners
 * and nulls target first, so a second call throws IllegalStateException.
 */
package com.lorbenia.elink;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LeaseSettingActivity_ViewBinding implements Unbinder {
  private LeaseSettingActivity target;

  private View backBtnClick;

  private View centerBtnClick;

  private View leftBtnClick;

  private View rightBtnClick;

  public LeaseSettingActivity_ViewBinding(LeaseSettingActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public LeaseSettingActivity_ViewBinding(final LeaseSettingActivity target, View source) {
    this.target = target;

    View view;
    // These two rows are bound as plain View because the activity only toggles their visibility.
    target.leftExpiredView = Utils.findRequiredView(source, R.id.leftExpiredView, "field 'leftExpiredView'");
    target.rightExpiredView = Utils.findRequiredView(source, R.id.rightExpiredView, "field 'rightExpiredView'");
    target.centerExpiredAt = Utils.findRequiredViewAsType(source, R.id.centerExpiredAt, "field 'centerExpiredAt'", TextView.class);
    target.leftExpiredAt = Utils.findRequiredViewAsType(source, R.id.leftExpiredAt, "field 'leftExpiredAt'", TextView.class);
    target.rightExpiredAt = Utils.findRequiredViewAsType(source, R.id.rightExpiredAt, "field 'rightExpiredAt'", TextView.class);
    target.centerExpiredTxt = Utils.findRequiredViewAsType(source, R.id.centerExpiredTxt, "field 'centerExpiredTxt'", TextView.class);
    target.leftExpiredTxt = Utils.findRequiredViewAsType(source, R.id.leftExpiredTxt, "field 'leftExpiredTxt'", TextView.class);
    target.rightExpiredTxt = Utils.findRequiredViewAsType(source, R.id.rightExpiredTxt, "field 'rightExpiredTxt'", TextView.class);
    // The four buttons have no activity field. They are kept only here so that unbind can detach
    // their listeners.
    view = Utils.findRequiredView(source, R.id.leaseBackBtn, "method 'onBackClick'");
    backBtnClick = view;
    // Each button uses a debouncing listener, so a rapid double tap opens one date dialog instead
    // of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.centerExpiredBtn, "method 'onCenterClick'");
    centerBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftExpiredBtn, "method 'onLeftClick'");
    leftBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightExpiredBtn, "method 'onRightClick'");
    rightBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LeaseSettingActivity target = this.target;
    // Nulling target before clearing anything means a repeated unbind fails immediately instead of
    // running on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftExpiredView = null;
    target.rightExpiredView = null;
    target.centerExpiredAt = null;
    target.leftExpiredAt = null;
    target.rightExpiredAt = null;
    target.centerExpiredTxt = null;
    target.leftExpiredTxt = null;
    target.rightExpiredTxt = null;

    // Removing the listeners stops the handlers from being called on an activity whose fields are
    // now null.
    backBtnClick.setOnClickListener(null);
    backBtnClick = null;
    centerBtnClick.setOnClickListener(null);
    centerBtnClick = null;
    leftBtnClick.setOnClickListener(null);
    leftBtnClick = null;
    rightBtnClick.setOnClickListener(null);
    rightBtnClick = null;
  }
}
