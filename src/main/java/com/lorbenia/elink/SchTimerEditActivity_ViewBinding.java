/*
 * Connects SchTimerEditActivity to its layout. The constructor looks up each required view by id,
 * fills the activity's six view fields and attaches debouncing click listeners that forward to the
 * matching handler methods. Every clickable view is kept in a field so that unbind can later clear
 * the fields and detach each listener.
 */
package com.lorbenia.elink;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SchTimerEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bindings; it becomes null once unbind runs, which marks the
   * bindings as cleared.
   */
  private SchTimerEditActivity target;

  /**
   * Each of these fields holds one clickable view, so unbind can remove the listener that was
   * attached to it.
   */
  private View view2131231079;

  private View view2131231083;

  private View view2131231080;

  private View view2131231077;

  private View view2131231076;

  private View view2131231086;

  private View view2131230918;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be
   * set; onCreate binds only after setContentView.
   */
  public SchTimerEditActivity_ViewBinding(SchTimerEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SchTimerEditActivity_ViewBinding(final SchTimerEditActivity target, View source) {
    this.target = target;

    View view;
    target.steOnIcon = Utils.findRequiredViewAsType(source, R.id.ste_on_icon, "field 'steOnIcon'", ImageView.class);
    target.steOffIcon = Utils.findRequiredViewAsType(source, R.id.ste_off_icon, "field 'steOffIcon'", ImageView.class);
    target.steOnText = Utils.findRequiredViewAsType(source, R.id.ste_on_text, "field 'steOnText'", TextView.class);
    target.steOffText = Utils.findRequiredViewAsType(source, R.id.ste_off_text, "field 'steOffText'", TextView.class);
    target.steChannelText = Utils.findRequiredViewAsType(source, R.id.ste_channel_text, "field 'steChannelText'", TextView.class);
    // The delete view is both a bound field and a click target, so it is found once as a View and
    // then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.ste_delete, "field 'steDelete' and method 'onDelete'");
    target.steDelete = Utils.castView(view, R.id.ste_delete, "field 'steDelete'", ImageView.class);
    view2131231079 = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the activity's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete(p0);
      }
    });
    // The remaining views are only click targets, so each is found without a cast and kept only
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.ste_on, "method 'onOnSet'");
    view2131231083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOnSet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ste_off, "method 'onOffSet'");
    view2131231080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOffSet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ste_channel, "method 'onSteChannelSelect'");
    view2131231077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSteChannelSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ste_cancel, "method 'onCancel'");
    view2131231076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ste_save, "method 'onSave'");
    view2131231086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_title_back, "method 'goBack'");
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SchTimerEditActivity target = this.target;
    // The target is cleared before anything else, so a second call to unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.steOnIcon = null;
    target.steOffIcon = null;
    target.steOnText = null;
    target.steOffText = null;
    target.steChannelText = null;
    target.steDelete = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    view2131231079.setOnClickListener(null);
    view2131231079 = null;
    view2131231083.setOnClickListener(null);
    view2131231083 = null;
    view2131231080.setOnClickListener(null);
    view2131231080 = null;
    view2131231077.setOnClickListener(null);
    view2131231077 = null;
    view2131231076.setOnClickListener(null);
    view2131231076 = null;
    view2131231086.setOnClickListener(null);
    view2131231086 = null;
    view2131230918.setOnClickListener(null);
    view2131230918 = null;
  }
}
