/*
 * Finds the connection screen's title text, right-hand title text, switch list and back button in
 * a root view and stores them in the activity's fields. It also routes clicks on the right-hand
 * text and the back button to the activity's handlers. The constructor does all of this in one
 * pass. unbind reverses it and clears target first, so a second call throws IllegalStateException.
 */
package com.lorbenia.elink;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConnectActivity_ViewBinding implements Unbinder {
  private ConnectActivity target;

  private View tvSearchClick;

  private View ibTitleBackClick;

  public ConnectActivity_ViewBinding(ConnectActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ConnectActivity_ViewBinding(final ConnectActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvSearch' and method 'onSearchDevices'");
    target.tvSearch = Utils.castView(view, R.id.tv_right, "field 'tvSearch'", TextView.class);
    // Kept so unbind can remove the listener from this view after the activity's field has been
    // cleared.
    tvSearchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchDevices();
      }
    });
    target.switchBtnsContainer = Utils.findRequiredViewAsType(source, R.id.switch_btns_container, "field 'switchBtnsContainer'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ib_title_back, "method 'onBackClick'");
    ibTitleBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConnectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSearch = null;
    target.switchBtnsContainer = null;

    tvSearchClick.setOnClickListener(null);
    tvSearchClick = null;
    ibTitleBackClick.setOnClickListener(null);
    ibTitleBackClick = null;
  }
}
