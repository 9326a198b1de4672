/*
 * Fills three view fields of the target activity from a source view tree and routes taps on the
 * back view to its goBack method. Binding happens entirely in the constructor. unbind undoes it by
 * nulling the target's fields and detaching the listener.
 */
package com.lorbenia.elink;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds BtnListActivity's list and title views and the back click. unbind() may run only once; a
 * second call throws.
 */
public class BtnListActivity_ViewBinding implements Unbinder {
  private BtnListActivity target;

  private View ibTitleBackClick;

  public BtnListActivity_ViewBinding(BtnListActivity target) {
    // Looks up views in the whole window, so the activity's content view must already be set when
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public BtnListActivity_ViewBinding(final BtnListActivity target, View source) {
    this.target = target;

    View view;
    target.switchBtnsContainer = Utils.findRequiredViewAsType(source, R.id.switch_btns_container, "field 'switchBtnsContainer'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    // The back view is only listened to and never stored in a target field, so it is kept here for
    // unbind to detach.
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
    BtnListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBtnsContainer = null;
    target.tvTitle = null;
    target.tvRight = null;

    ibTitleBackClick.setOnClickListener(null);
    ibTitleBackClick = null;
  }
}
