/*
 * Binds the OTP verification layout, rooted in a ConstraintLayout, to eleven child views,
 * including the code input, the resend and call actions, and an edit-phone area. The edit-phone
 * area is wrapped in its own LayoutEditPhoneBinding rather than stored as a plain view. inflate
 * builds the tree and hands it to bind. bind looks up each id in order and delegates the
 * edit-phone subtree to LayoutEditPhoneBinding.bind before checking the remaining ids. A missing
 * id here ends in a NullPointerException that names it.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.screens.login.verify.OtpEditText;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;

public final class FragmentVerifyOtpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bazaarLogo;

  @NonNull
  public final AppCompatTextView callButton;

  @NonNull
  public final AppCompatImageView close;

  /**
   * Holds a nested binding for the included edit-phone layout, not the container view itself. Its
   * child views are reached through this object's fields.
   */
  @NonNull
  public final LayoutEditPhoneBinding editPhoneContainer;

  @NonNull
  public final View logoDivider;

  @NonNull
  public final AppCompatTextView otpErrorText;

  @NonNull
  public final BazaarPayButton proceedBtn;

  @NonNull
  public final AppCompatTextView resendCodeButton;

  @NonNull
  public final AppCompatTextView resendText;

  @NonNull
  public final OtpEditText verificationCodeEditText;

  @NonNull
  public final AppCompatTextView verificationMessageTextView;

  /**
   * Receives the already built nested binding from bind, so the included layout has been checked
   * before this object exists.
   */
  private FragmentVerifyOtpBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bazaarLogo, @NonNull AppCompatTextView callButton,
      @NonNull AppCompatImageView close, @NonNull LayoutEditPhoneBinding editPhoneContainer,
      @NonNull View logoDivider, @NonNull AppCompatTextView otpErrorText,
      @NonNull BazaarPayButton proceedBtn, @NonNull AppCompatTextView resendCodeButton,
      @NonNull AppCompatTextView resendText, @NonNull OtpEditText verificationCodeEditText,
      @NonNull AppCompatTextView verificationMessageTextView) {
    this.rootView = rootView;
    this.bazaarLogo = bazaarLogo;
    this.callButton = callButton;
    this.close = close;
    this.editPhoneContainer = editPhoneContainer;
    this.logoDivider = logoDivider;
    this.otpErrorText = otpErrorText;
    this.proceedBtn = proceedBtn;
    this.resendCodeButton = resendCodeButton;
    this.resendText = resendText;
    this.verificationCodeEditText = verificationCodeEditText;
    this.verificationMessageTextView = verificationMessageTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; the caller adds getRoot to a container later if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifyOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false, so the result is the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_verify_otp, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyOtpBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // On the first null lookup the block breaks with id set to that view. Later ids, including
    // those after the nested binding, are not checked.
    missingId: {
      id = R.id.bazaarLogo;
      AppCompatTextView bazaarLogo = ViewBindings.findChildViewById(rootView, id);
      if (bazaarLogo == null) {
        break missingId;
      }

      id = R.id.callButton;
      AppCompatTextView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.editPhoneContainer;
      // Fetched as a plain View because it is handed to the nested binding's bind and never used
      // directly.
      View editPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneContainer == null) {
        break missingId;
      }
      // Any view missing inside the included layout is reported by LayoutEditPhoneBinding.bind
      // itself, since its exception propagates out of this method rather than going through the
      // label.
      LayoutEditPhoneBinding binding_editPhoneContainer = LayoutEditPhoneBinding.bind(editPhoneContainer);

      // id is reassigned before the next lookup, so an error reported after this point never names
      // editPhoneContainer.
      id = R.id.logoDivider;
      View logoDivider = ViewBindings.findChildViewById(rootView, id);
      if (logoDivider == null) {
        break missingId;
      }

      id = R.id.otpErrorText;
      AppCompatTextView otpErrorText = ViewBindings.findChildViewById(rootView, id);
      if (otpErrorText == null) {
        break missingId;
      }

      id = R.id.proceedBtn;
      BazaarPayButton proceedBtn = ViewBindings.findChildViewById(rootView, id);
      if (proceedBtn == null) {
        break missingId;
      }

      id = R.id.resendCodeButton;
      AppCompatTextView resendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeButton == null) {
        break missingId;
      }

      id = R.id.resendText;
      AppCompatTextView resendText = ViewBindings.findChildViewById(rootView, id);
      if (resendText == null) {
        break missingId;
      }

      id = R.id.verificationCodeEditText;
      OtpEditText verificationCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeEditText == null) {
        break missingId;
      }

      id = R.id.verificationMessageTextView;
      AppCompatTextView verificationMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (verificationMessageTextView == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw container view, into the editPhoneContainer slot.
      return new FragmentVerifyOtpBinding((ConstraintLayout) rootView, bazaarLogo, callButton,
          close, binding_editPhoneContainer, logoDivider, otpErrorText, proceedBtn,
          resendCodeButton, resendText, verificationCodeEditText, verificationMessageTextView);
    }
    // Only ids checked in this method reach this line; a failure inside the nested bind never gets
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
