/*
 * Looks up each view of XiaoDialogFragment by id in the inflated layout and assigns it to the
 * matching field, and unbind clears those fields again. findRequiredViewAsType fails when an id is
 * missing or has another type, naming the field in its message.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pspdfkit.R;

import butterknife.internal.Utils;

public class XiaoDialogFragment_ViewBinding implements Unbinder {
  private XiaoDialogFragment target;

  public XiaoDialogFragment_ViewBinding(XiaoDialogFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.right_btn, "field 'rightBtn'", TextView.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.left_btn, "field 'leftBtn'", TextView.class);
    target.neutralBtn = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.neutralButton, "field 'neutralBtn'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.edit_text, "field 'editText'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, cn.solnero.androidpdfxunjie.R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    XiaoDialogFragment target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields null again, getInputText returns null and dismissDialog skips the keyboard
    // and watcher steps.
    target.title = null;
    target.rightBtn = null;
    target.leftBtn = null;
    target.neutralBtn = null;
    target.editText = null;
    target.content = null;
  }
}
