/*
 * Binds SchTimerActivity's RecyclerView field and routes debounced clicks on the add and back
 * views to onAdd and goBack. The one-argument constructor searches the window's decor view.
 * unbind() clears the field and detaches both click listeners, and it throws IllegalStateException
 * if called a second time.
 */
package com.lorbenia.elink;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SchTimerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null marks the bindings as cleared.
   */
  private SchTimerActivity target;

  private View view7f0800f2;

  private View view7f0800c6;

  public SchTimerActivity_ViewBinding(SchTimerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SchTimerActivity_ViewBinding(final SchTimerActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the container is missing or is not a RecyclerView.
    target.switchBtnsContainer = Utils.findRequiredViewAsType(source, R.id.switch_btns_container, "field 'switchBtnsContainer'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.lst_add, "method 'onAdd'");
    view7f0800f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onAdd(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_title_back, "method 'goBack'");
    view7f0800c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.goBack(p1);
      }
    });
  }

  @Override
  public void unbind() {
    SchTimerActivity target = this.target;
    // A repeated unbind fails here before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBtnsContainer = null;

    view7f0800f2.setOnClickListener(null);
    view7f0800f2 = null;
    view7f0800c6.setOnClickListener(null);
    view7f0800c6 = null;
  }
}
