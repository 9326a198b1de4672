/*
 * Finds the home screen's views in a root view and assigns them to the activity's fields. It then
 * connects clicks on the more, add-page, all-close, all-open, device-list and setting views, and a
 * long press on the title, to the matching activity handlers. Every view that gets a listener is
 * also stored in a private field. unbind uses those fields to detach the listeners after clearing
 * the activity's fields. unbind clears target first, so calling it twice throws
 * IllegalStateException.
 */
package com.lorbenia.elink;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View moreAboutClick;

  private View hmTitleLongClick;

  private View addPageBtnClick;

  private View allCloseClick;

  private View allOpenClick;

  private View deviceListClick;

  private View settingClick;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run before this
    // constructor or every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once, cast to the field's type,
    // and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.hm_more_about, "field 'hmMoreAbout' and method 'onMoreClick'");
    target.hmMoreAbout = Utils.castView(view, R.id.hm_more_about, "field 'hmMoreAbout'", TextView.class);
    moreAboutClick = view;
    // DebouncingOnClickListener lets only one click through until the main thread gets back to its
    // queue, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hm_title, "field 'hmTitle' and method 'onHmTitleLongClick'");
    target.hmTitle = Utils.castView(view, R.id.hm_title, "field 'hmTitle'", TextView.class);
    hmTitleLongClick = view;
    // Returning true consumes the long press, so the view does not also treat it as a click.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onHmTitleLongClick(p0);
        return true;
      }
    });
    // Views that need no handler are only looked up and cast. A missing id or wrong type fails
    // here with the quoted field name in the message.
    target.tipsMsg = Utils.findRequiredViewAsType(source, R.id.tipsMsg, "field 'tipsMsg'", TextView.class);
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.tipsView, "field 'tipsView'", LinearLayout.class);
    target.switchBtnsContainer = Utils.findRequiredViewAsType(source, R.id.switch_btns_container, "field 'switchBtnsContainer'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_page_btn, "field 'addPageBtn' and method 'onAddPageClick'");
    target.addPageBtn = Utils.castView(view, R.id.add_page_btn, "field 'addPageBtn'", Button.class);
    addPageBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPageClick(p0);
      }
    });
    // The image and its FlexboxLayout container are separate fields. The click listener goes on
    // the container, so taps anywhere in it reach onAllClose, and the same holds for all-open
    // below.
    target.hmAllCloseImg = Utils.findRequiredViewAsType(source, R.id.hm_all_close_img, "field 'hmAllCloseImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.hm_all_close, "field 'hmAllClose' and method 'onAllClose'");
    target.hmAllClose = Utils.castView(view, R.id.hm_all_close, "field 'hmAllClose'", FlexboxLayout.class);
    allCloseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllClose(p0);
      }
    });
    target.hmAllOpenImg = Utils.findRequiredViewAsType(source, R.id.hm_all_open_img, "field 'hmAllOpenImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.hm_all_open, "field 'hmAllOpen' and method 'onAllOpen'");
    target.hmAllOpen = Utils.castView(view, R.id.hm_all_open, "field 'hmAllOpen'", FlexboxLayout.class);
    allOpenClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllOpen(p0);
      }
    });
    target.switchBottomToolbar = Utils.findRequiredViewAsType(source, R.id.switch_bottom_toolbar, "field 'switchBottomToolbar'", FlexboxLayout.class);
    view = Utils.findRequiredView(source, R.id.hm_device_list, "field 'hmDeviceList' and method 'onHmDeviceList'");
    target.hmDeviceList = Utils.castView(view, R.id.hm_device_list, "field 'hmDeviceList'", FlexboxLayout.class);
    deviceListClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHmDeviceList(p0);
      }
    });
    target.hmTxtRead = Utils.findRequiredViewAsType(source, R.id.hm_txt_read, "field 'hmTxtRead'", TextView.class);
    target.settingButton = Utils.findRequiredViewAsType(source, R.id.settingButton, "field 'settingButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.hm_setting, "field 'hmSetting' and method 'onHomeSettingClick'");
    target.hmSetting = Utils.castView(view, R.id.hm_setting, "field 'hmSetting'", FlexboxLayout.class);
    settingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeSettingClick(p0);
      }
    });
    target.hmBottom = Utils.findRequiredViewAsType(source, R.id.hm_bottom, "field 'hmBottom'", FlexboxLayout.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first means a second unbind finds null and
    // throws rather than clearing twice.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views so they can be
    // released with the layout.
    target.hmMoreAbout = null;
    target.hmTitle = null;
    target.tipsMsg = null;
    target.tipsView = null;
    target.switchBtnsContainer = null;
    target.addPageBtn = null;
    target.hmAllCloseImg = null;
    target.hmAllClose = null;
    target.hmAllOpenImg = null;
    target.hmAllOpen = null;
    target.switchBottomToolbar = null;
    target.hmDeviceList = null;
    target.hmTxtRead = null;
    target.settingButton = null;
    target.hmSetting = null;
    target.hmBottom = null;
    target.mainView = null;

    // Each stored click view has its listener removed before the reference is dropped. The title
    // view has its long-click listener removed, matching how it was registered.
    moreAboutClick.setOnClickListener(null);
    moreAboutClick = null;
    hmTitleLongClick.setOnLongClickListener(null);
    hmTitleLongClick = null;
    addPageBtnClick.setOnClickListener(null);
    addPageBtnClick = null;
    allCloseClick.setOnClickListener(null);
    allCloseClick = null;
    allOpenClick.setOnClickListener(null);
    allOpenClick = null;
    deviceListClick.setOnClickListener(null);
    deviceListClick = null;
    settingClick.setOnClickListener(null);
    settingClick = null;
  }
}
