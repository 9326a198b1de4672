/*
 * Connects MainActivity's view fields to views found under a root view and sends clicks on nine
 * views to the activity's handler methods. Unbind later undoes all of it. The constructor looks up
 * each view by id, stores it in the activity, and keeps a private reference to each clickable view
 * so unbind can detach its listener. Binding must run before the activity reads those fields.
 * After unbind the fields are null, and a second unbind throws.
 */
package com.lorbenia.elink;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.wang.avi.AVLoadingIndicatorView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; unbind sets it to null, which also marks this
   * binding as already cleared.
   */
  private MainActivity target;

  /**
   * The view fields keep every view that received a click listener, including leaseBtn,
   * modifyPwdBtn and qrcode, which get no activity field, so unbind can still reach them to remove
   * their listeners.
   */
  private View view2131230821;

  private View view2131230932;

  private View view2131231007;

  private View view2131231041;

  private View view2131230885;

  private View view2131230920;

  private View view2131230930;

  private View view2131230971;

  private View view2131230998;

  /**
   * Searches from the window's decor view, so any id in the activity's window can be found; the
   * content view must already be set or the required lookups fail.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView or findRequiredViewAsType throws when the id is absent or the type does
   * not match, with the quoted description in the message; a failure stops binding partway,
   * leaving earlier fields assigned.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.mainTopView = Utils.findRequiredView(source, R.id.mainTopView, "field 'mainTopView'");
    target.mainBottomView = Utils.findRequiredView(source, R.id.mainBottomView, "field 'mainBottomView'");
    target.centerView = Utils.findRequiredView(source, R.id.center, "field 'centerView'");
    target.centerBottom = Utils.findRequiredView(source, R.id.centerBottom, "field 'centerBottom'");
    target.tipsView = Utils.findRequiredView(source, R.id.tipsView, "field 'tipsView'");
    target.errorTipsView = Utils.findRequiredView(source, R.id.erorTipsView, "field 'errorTipsView'");
    target.errorView = Utils.findRequiredView(source, R.id.errorView, "field 'errorView'");
    View view = Utils.findRequiredView(source, R.id.centerBtn, "field 'centerBtn' and method 'onCenterParkingClick'");
    target.centerBtn = view;
    view2131230821 = view;
    // The debouncing listener ignores rapid repeated clicks, so a quick double tap reaches
    // onCenterParkingClick once; the same applies to every listener below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterParkingClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onLeftParkingClick'");
    target.leftBtn = view;
    view2131230932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftParkingClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightBtn, "field 'rightBtn' and method 'onRightParkingClick'");
    target.rightBtn = view;
    view2131231007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightParkingClick(p0);
      }
    });
    target.otherSetting = Utils.findRequiredView(source, R.id.otherSetting, "field 'otherSetting'");
    target.centerSettingIcon = Utils.findRequiredView(source, R.id.centerSettingIcon, "field 'centerSettingIcon'");
    target.leftSettingIcon = Utils.findRequiredView(source, R.id.leftSettingIcon, "field 'leftSettingIcon'");
    target.rightSettingIcon = Utils.findRequiredView(source, R.id.rightSettingIcon, "field 'rightSettingIcon'");
    target.errorMsg = Utils.findRequiredViewAsType(source, R.id.errorMsg, "field 'errorMsg'", TextView.class);
    target.tipsMsg = Utils.findRequiredViewAsType(source, R.id.tipsMsg, "field 'tipsMsg'", TextView.class);
    target.leftParking = Utils.findRequiredViewAsType(source, R.id.leftParking, "field 'leftParking'", TextView.class);
    target.rightParking = Utils.findRequiredViewAsType(source, R.id.rightParking, "field 'rightParking'", TextView.class);
    target.centerParking = Utils.findRequiredViewAsType(source, R.id.centerParking, "field 'centerParking'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settingButton, "field 'settingButton' and method 'onSettingButtonClick'");
    // castView checks that the found view is an ImageView and throws otherwise; the uncast view is
    // what the private field keeps for unbind.
    target.settingButton = Utils.castView(view, R.id.settingButton, "field 'settingButton'", ImageView.class);
    view2131231041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finishButton, "field 'finishButton' and method 'onFinishButtonClick'");
    target.finishButton = Utils.castView(view, R.id.finishButton, "field 'finishButton'", Button.class);
    view2131230885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishButtonClick(p0);
      }
    });
    target.serialNumberEdit = Utils.findRequiredViewAsType(source, R.id.serialNumberEdit, "field 'serialNumberEdit'", EditText.class);
    target.errorTipsMsg = Utils.findRequiredViewAsType(source, R.id.errorTipsMsg, "field 'errorTipsMsg'", TextView.class);
    target.countdownTxt = Utils.findRequiredViewAsType(source, R.id.countdownTxt, "field 'countdownTxt'", TextView.class);
    target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
    target.centerSetting = Utils.findRequiredViewAsType(source, R.id.centerSetting, "field 'centerSetting'", FlexboxLayout.class);
    // Shares onSettingButtonClick with settingButton; the clicked view passed as p0 is the only
    // thing that differs between the two calls.
    view = Utils.findRequiredView(source, R.id.initSettingBtn, "field 'initSettingBtn' and method 'onSettingButtonClick'");
    target.initSettingBtn = Utils.castView(view, R.id.initSettingBtn, "field 'initSettingBtn'", Button.class);
    view2131230920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingButtonClick(p0);
      }
    });
    target.sampleGif = Utils.findRequiredViewAsType(source, R.id.sampleGif, "field 'sampleGif'", ImageView.class);
    // Bound for clicks only: no activity field is assigned, so the private field is the sole
    // reference this binding keeps.
    view = Utils.findRequiredView(source, R.id.leaseBtn, "method 'onSettingLeaseClick'");
    view2131230930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingLeaseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modifyPwdBtn, "method 'onModifyPasswordClick'");
    view2131230971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyPasswordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrcode, "method 'openCapture'");
    view2131230998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCapture(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field first makes any later unbind call hit the exception
    // below.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views so nothing is reachable through these fields
    // after unbind.
    target.mainTopView = null;
    target.mainBottomView = null;
    target.centerView = null;
    target.centerBottom = null;
    target.tipsView = null;
    target.errorTipsView = null;
    target.errorView = null;
    target.centerBtn = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.otherSetting = null;
    target.centerSettingIcon = null;
    target.leftSettingIcon = null;
    target.rightSettingIcon = null;
    target.errorMsg = null;
    target.tipsMsg = null;
    target.leftParking = null;
    target.rightParking = null;
    target.centerParking = null;
    target.settingButton = null;
    target.finishButton = null;
    target.serialNumberEdit = null;
    target.errorTipsMsg = null;
    target.countdownTxt = null;
    target.avi = null;
    target.centerSetting = null;
    target.initSettingBtn = null;
    target.sampleGif = null;

    // Each listener captured target, so removing it stops a later click on a still-living view
    // from calling into the activity after unbind.
    view2131230821.setOnClickListener(null);
    view2131230821 = null;
    view2131230932.setOnClickListener(null);
    view2131230932 = null;
    view2131231007.setOnClickListener(null);
    view2131231007 = null;
    view2131231041.setOnClickListener(null);
    view2131231041 = null;
    view2131230885.setOnClickListener(null);
    view2131230885 = null;
    view2131230920.setOnClickListener(null);
    view2131230920 = null;
    view2131230930.setOnClickListener(null);
    view2131230930 = null;
    view2131230971.setOnClickListener(null);
    view2131230971 = null;
    view2131230998.setOnClickListener(null);
    view2131230998 = null;
  }
}
