/*
 * Wires the switch icon and name views of a SwitchBeanAdatper row into its view holder, and clears
 * them again on unbind.
 */
package com.lorbenia.elink.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbenia.elink.R;

public class SwitchBeanAdatper$SwitchBeanViewHolder_ViewBinding implements Unbinder {
  private SwitchBeanAdatper.SwitchBeanViewHolder target;

  public SwitchBeanAdatper$SwitchBeanViewHolder_ViewBinding(SwitchBeanAdatper.SwitchBeanViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.switch_img, "field 'mImgIcon'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.switch_name, "field 'mTextTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SwitchBeanAdatper.SwitchBeanViewHolder target = this.target;
    // Unbind may run only once; a second call throws because the target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgIcon = null;
    target.mTextTitle = null;
  }
}
