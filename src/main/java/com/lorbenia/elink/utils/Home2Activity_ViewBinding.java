/*
 * Binds views in Home2Activity's layout to its fields and routes clicks to its handler methods,
 * following Butterknife's Unbinder pattern. The one-argument constructor searches from the
 * window's decor view. The two-argument constructor looks up each required id, casts it and
 * attaches listeners that call back into the target. Views that carry listeners are kept in fields
 * so unbind can detach them, and unbind clears everything and may run only once.
 */
package com.lorbenia.elink.utils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.lorbenia.elink.R;

public class Home2Activity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to reject a second call.
   */
  private Home2Activity target;

  private View addPageBtnView;
  private View hmTitleView;
  private View hmMoreAboutView;
  private View hmSettingView;
  private View hmAllCloseView;
  private View hmAllOpenView;
  private View hmDeviceListView;

  public Home2Activity_ViewBinding(Home2Activity target) {
    // The activity's content must already be set, because every view is searched for under its
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  public Home2Activity_ViewBinding(final Home2Activity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field when the id is absent or has another
    // type, so a layout change shows up at bind time.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", FlexboxLayout.class);
    target.switchBtnsContainer = Utils.findRequiredViewAsType(source, R.id.switch_btns_container, "field 'switchBtnsContainer'", RecyclerView.class);
    target.switchBottomToolbar = Utils.findRequiredViewAsType(source, R.id.switch_bottom_toolbar, "field 'switchBottomToolbar'", FlexboxLayout.class);
    target.hmBottom = Utils.findRequiredViewAsType(source, R.id.hm_bottom, "field 'hmBottom'", FlexboxLayout.class);
    View view = Utils.findRequiredView(source, R.id.add_page_btn, "field 'addPageBtn' and method 'onAddPageClick'");
    target.addPageBtn = Utils.castView(view, R.id.add_page_btn, "field 'addPageBtn'", Button.class);
    addPageBtnView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the current click has
    // been handled, so a fast double tap reaches onAddPageClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPageClick(p0);
      }
    });
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.tipsView, "field 'tipsView'", FlexboxLayout.class);
    target.tipsMsg = Utils.findRequiredViewAsType(source, R.id.tipsMsg, "field 'tipsMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hm_title, "field 'hmTitle' and method 'onHmTitleLongClick'");
    target.hmTitle = Utils.castView(view, R.id.hm_title, "field 'hmTitle'", TextView.class);
    hmTitleView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onHmTitleLongClick(p0);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
      }
    });
    target.txtRead = Utils.findRequiredViewAsType(source, R.id.hm_txt_read, "field 'txtRead'", TextView.class);
    // From here on, views are bound only for their click handlers and get no activity field.
    view = Utils.findRequiredView(source, R.id.hm_more_about, "method 'onMoreClick'");
    hmMoreAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hm_setting, "method 'onHomeSettingClick'");
    hmSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeSettingClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hm_all_close, "method 'onAllClose'");
    hmAllCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllClose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hm_all_open, "method 'onAllOpen'");
    hmAllOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllOpen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hm_device_list, "method 'onHmDeviceList'");
    hmDeviceListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHmDeviceList(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Home2Activity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.switchBtnsContainer = null;
    target.switchBottomToolbar = null;
    target.hmBottom = null;
    target.addPageBtn = null;
    target.tipsView = null;
    target.tipsMsg = null;
    target.hmTitle = null;
    target.txtRead = null;

    // Removing the anonymous listeners, each of which holds the activity through target, stops the
    // views from keeping it reachable once the fields are cleared.
    addPageBtnView.setOnClickListener(null);
    addPageBtnView = null;
    hmTitleView.setOnLongClickListener(null);
    hmTitleView = null;
    hmMoreAboutView.setOnClickListener(null);
    hmMoreAboutView = null;
    hmSettingView.setOnClickListener(null);
    hmSettingView = null;
    hmAllCloseView.setOnClickListener(null);
    hmAllCloseView = null;
    hmAllOpenView.setOnClickListener(null);
    hmAllOpenView = null;
    hmDeviceListView.setOnClickListener(null);
    hmDeviceListView = null;
  }
}
