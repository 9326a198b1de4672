/*
 * Connects the views of a PageEditActivity layout to the activity's fields and handler methods,
 * and later removes those connections. The constructor finds each view under a root view and
 * stores it on the target or in a private field. It then attaches listeners that pass text edits,
 * checked changes and debounced clicks on to the activity. unbind() undoes this once: it clears
 * the target's view fields and detaches every listener, and a second call throws
 * IllegalStateException. The private view and watcher fields exist only so unbind can reach the
 * same views and the same watcher instances that were attached.
 */
package com.lorbenia.elink;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PageEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; it is set to null by unbind, and that null is how a
   * repeated unbind is detected.
   */
  private PageEditActivity target;

  private View view7f0800eb;

  /**
   * Watcher kept so unbind can remove this exact instance, because removeTextChangedListener only
   * detaches the object that was added.
   */
  private TextWatcher view7f0800ebTextWatcher;

  private View view7f0800ea;

  private TextWatcher view7f0800eaTextWatcher;

  private View view7f0800e9;

  private TextWatcher view7f0800e9TextWatcher;

  private View view7f0800ef;

  private View view7f0800e8;

  private View view7f0800e7;

  private View view7f0800e6;

  private View view7f0800b0;

  private View view7f0800ed;

  private View view7f0800ec;

  private View view7f0800c5;

  public PageEditActivity_ViewBinding(PageEditActivity target) {
    // Searches the window's decor view, so the activity must have set its content view before
    // binding or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public PageEditActivity_ViewBinding(final PageEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    // One lookup serves both the field and the watcher, which is why the description names both.
    view = Utils.findRequiredView(source, R.id.lpe_et_pass, "field 'lpeEtPass' and method 'onPasswordChange'");
    target.lpeEtPass = Utils.castView(view, R.id.lpe_et_pass, "field 'lpeEtPass'", EditText.class);
    view7f0800eb = view;
    view7f0800ebTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
        // Only afterTextChanged forwards, handing the activity the finished Editable; the other
        // two callbacks are left empty.
        target.onPasswordChange(p1);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0800ebTextWatcher);
    view = Utils.findRequiredView(source, R.id.lpe_et_name, "field 'lpeEtName' and method 'onNameChange'");
    target.lpeEtName = Utils.castView(view, R.id.lpe_et_name, "field 'lpeEtName'", EditText.class);
    view7f0800ea = view;
    view7f0800eaTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
        target.onNameChange(p1);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0800eaTextWatcher);
    view = Utils.findRequiredView(source, R.id.lpe_et_ble_name, "field 'lpeEtBleName' and method 'onBleNameChange'");
    target.lpeEtBleName = Utils.castView(view, R.id.lpe_et_ble_name, "field 'lpeEtBleName'", EditText.class);
    view7f0800e9 = view;
    view7f0800e9TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
        target.onBleNameChange(p1);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0800e9TextWatcher);
    // Display-only views with no listener, so unbind only has to null them on the target.
    target.lpeTvBtnNum = Utils.findRequiredViewAsType(source, R.id.lpe_tv_btn_num, "field 'lpeTvBtnNum'", TextView.class);
    target.lpeTvBindMac = Utils.findRequiredViewAsType(source, R.id.lpe_tv_bind_mac, "field 'lpeTvBindMac'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lpe_sw_autoconnect, "field 'lpeAutoconnect' and method 'onAutoConnectChange'");
    target.lpeAutoconnect = Utils.castView(view, R.id.lpe_sw_autoconnect, "field 'lpeAutoconnect'", Switch.class);
    // The checked-change listener is anonymous and not stored; unbind detaches it by setting the
    // listener to null.
    view7f0800ef = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p1, boolean p2) {
        // Forwards both the button and its new checked state.
        target.onAutoConnectChange(p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.lpe_cb_pass_show, "field 'lpeCbPassShow' and method 'onPassShowChange'");
    target.lpeCbPassShow = Utils.castView(view, R.id.lpe_cb_pass_show, "field 'lpeCbPassShow'", CheckBox.class);
    view7f0800e8 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p1, boolean p2) {
        target.onPassShowChange(p1, p2);
      }
    });
    target.lpeReceiveMsg = Utils.findRequiredViewAsType(source, R.id.lpe_receive_msg, "field 'lpeReceiveMsg'", TextView.class);
    // Bound only for its click handler; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.lpe_btn_num, "method 'onBtnNumClick'");
    view7f0800e7 = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onBtnNumClick(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.lpe_bind_mac, "method 'onBindClick'");
    view7f0800e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onBindClick(p1);
      }
    });
    // The header's right-hand view triggers onSave.
    view = Utils.findRequiredView(source, R.id.header_right, "method 'onSave'");
    view7f0800b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onSave(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.lpe_pass_send, "method 'onSendPass'");
    view7f0800ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onSendPass(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.lpe_name_send, "method 'onSendName'");
    view7f0800ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onSendName(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'goBack'");
    view7f0800c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.goBack(p1);
      }
    });
  }

  @Override
  public void unbind() {
    PageEditActivity target = this.target;
    // A second unbind fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view references so it holds no views after unbinding.
    target.headerTitle = null;
    target.lpeEtPass = null;
    target.lpeEtName = null;
    target.lpeEtBleName = null;
    target.lpeTvBtnNum = null;
    target.lpeTvBindMac = null;
    target.lpeAutoconnect = null;
    target.lpeCbPassShow = null;
    target.lpeReceiveMsg = null;

    ((TextView) view7f0800eb).removeTextChangedListener(view7f0800ebTextWatcher);
    // The watcher was removed from its view on the line above, before this reference is dropped;
    // removal needs the instance that was added.
    view7f0800ebTextWatcher = null;
    view7f0800eb = null;
    ((TextView) view7f0800ea).removeTextChangedListener(view7f0800eaTextWatcher);
    view7f0800eaTextWatcher = null;
    view7f0800ea = null;
    ((TextView) view7f0800e9).removeTextChangedListener(view7f0800e9TextWatcher);
    view7f0800e9TextWatcher = null;
    view7f0800e9 = null;
    ((CompoundButton) view7f0800ef).setOnCheckedChangeListener(null);
    // The view's checked-change listener was cleared on the line above by passing null.
    view7f0800ef = null;
    ((CompoundButton) view7f0800e8).setOnCheckedChangeListener(null);
    view7f0800e8 = null;
    // Click listeners are detached the same way, one for each of the six click-bound views.
    view7f0800e7.setOnClickListener(null);
    view7f0800e7 = null;
    view7f0800e6.setOnClickListener(null);
    view7f0800e6 = null;
    view7f0800b0.setOnClickListener(null);
    view7f0800b0 = null;
    view7f0800ed.setOnClickListener(null);
    view7f0800ed = null;
    view7f0800ec.setOnClickListener(null);
    view7f0800ec = null;
    view7f0800c5.setOnClickListener(null);
    view7f0800c5 = null;
  }
}
