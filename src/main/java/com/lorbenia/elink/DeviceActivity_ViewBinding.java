/*
 * Fills three view fields of the target activity from a source view tree and connects two
 * debounced clicks: the right-hand title text calls onAddPage and the back view calls goBack. Both
 * clicked views are kept in fields so unbind can remove their listeners after nulling the target's
 * fields.
 */
package com.lorbenia.elink;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds DeviceActivity's list, title and add button, and the back click. unbind() may run only
 * once; a second call throws.
 */
public class DeviceActivity_ViewBinding implements Unbinder {
  private DeviceActivity target;

  private View tvRightClick;

  private View ibTitleBackClick;

  public DeviceActivity_ViewBinding(DeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceActivity_ViewBinding(final DeviceActivity target, View source) {
    this.target = target;

    View view;
    target.switchBtnsContainer = Utils.findRequiredViewAsType(source, R.id.switch_btns_container, "field 'switchBtnsContainer'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The right-hand text is both a field and a click target. It is found once as a plain View,
    // then cast to TextView, and that same View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onAddPage'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPage(p0);
      }
    });
    // The local view is reused for the back view, since tvRightClick already holds the previous
    // one.
    view = Utils.findRequiredView(source, R.id.ib_title_back, "method 'goBack'");
    ibTitleBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBtnsContainer = null;
    target.tvTitle = null;
    target.tvRight = null;

    tvRightClick.setOnClickListener(null);
    tvRightClick = null;
    ibTitleBackClick.setOnClickListener(null);
    ibTitleBackClick = null;
  }
}
