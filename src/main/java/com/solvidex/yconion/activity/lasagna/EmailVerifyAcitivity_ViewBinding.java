/*
 * Binds EmailVerifyAcitivity's message text, two visibility groups and two buttons, and wires the
 * open-email and resend buttons to debounced click methods on the activity. The clicked views are
 * kept so that unbind can remove their listeners; a second unbind throws.
 */
package com.solvidex.yconion.activity.lasagna;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class EmailVerifyAcitivity_ViewBinding implements Unbinder {
  private EmailVerifyAcitivity target;

  private View openEmailBtnView;

  private View resendMailBtnView;

  public EmailVerifyAcitivity_ViewBinding(EmailVerifyAcitivity acitivity) {
    this(acitivity, acitivity.getWindow().getDecorView());
  }

  public EmailVerifyAcitivity_ViewBinding(final EmailVerifyAcitivity target, View source) {
    this.target = target;

    target.emailMsg = Utils.findRequiredViewAsType(source, R.id.textView, "field 'emailMsg'", TextView.class);
    View view;
    // One lookup serves both the nextButton field and its click handler, and the view is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.open_email_btn, "field 'nextButton' and method 'onOpenEmailButtonClicked'");
    target.nextButton = Utils.castView(view, R.id.open_email_btn, "field 'nextButton'", Button.class);
    openEmailBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so the handler is not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenEmailButtonClicked();
      }
    });
    target.unverifiedView = Utils.findRequiredViewAsType(source, R.id.display_not_verified, "field 'unverifiedView'", Group.class);
    target.verifiedView = Utils.findRequiredViewAsType(source, R.id.display_verified, "field 'verifiedView'", Group.class);
    // The resend button is bound only for its click handler, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.resend_mail_btn, "method 'onResendEmailButtonClicked'");
    resendMailBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendEmailButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailVerifyAcitivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailMsg = null;
    target.nextButton = null;
    target.unverifiedView = null;
    target.verifiedView = null;

    // The listeners capture the activity, so clearing them lets the views release it after unbind.
    openEmailBtnView.setOnClickListener(null);
    openEmailBtnView = null;
    resendMailBtnView.setOnClickListener(null);
    resendMailBtnView = null;
  }
}
