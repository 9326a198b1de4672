/*
 * Connects ButtonEditActivity's annotated fields and click handlers to views found under a root
 * view, and undoes this in unbind. The one-argument constructor uses the window's decor view as
 * that root. Each required lookup fails with an exception naming the quoted field or method when
 * the id is absent. Clicks go through DebouncingOnClickListener to onSave and goBack. unbind nulls
 * the fields and detaches both listeners, and it throws if called twice.
 */
package com.lorbenia.elink;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

public class ButtonEditActivity_ViewBinding implements Unbinder {
  private ButtonEditActivity target;

  /**
   * Kept only so that unbind can detach the listener set on this view.
   */
  private View view7f080199;

  private View view7f0800bf;

  public ButtonEditActivity_ViewBinding(ButtonEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ButtonEditActivity_ViewBinding(final ButtonEditActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'headerTitle'", TextView.class);
    target.switchBtnsContainer = Utils.findRequiredViewAsType(source, R.id.switch_btns_container, "field 'switchBtnsContainer'", RecyclerView.class);
    target.timeWheelPickerBox = Utils.findRequiredViewAsType(source, R.id.time_wheel_picker_box, "field 'timeWheelPickerBox'", FlexboxLayout.class);
    // The tv_right view is looked up once and serves both as the tvSave field and as the source of
    // onSave clicks.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvSave' and method 'onSave'");
    target.tvSave = Utils.castView(view, R.id.tv_right, "field 'tvSave'", TextView.class);
    view7f080199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_title_back, "method 'goBack'");
    view7f0800bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ButtonEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.switchBtnsContainer = null;
    target.timeWheelPickerBox = null;
    target.tvSave = null;

    view7f080199.setOnClickListener(null);
    view7f080199 = null;
    view7f0800bf.setOnClickListener(null);
    view7f0800bf = null;
  }
}
