/*
 * Binds the registration layout, whose root is a ConstraintLayout, to nine typed child views: the
 * phone input pieces, the proceed button, the close icon and several text views. Callers either
 * inflate through this class or pass an already inflated root to bind. In both cases bind looks up
 * every id in a fixed order and builds the instance only when all of them are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.LocalAwareTextView;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;

public final class FragmentRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final View logoDivider;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatAutoCompleteTextView phoneEditText;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  @NonNull
  public final AppCompatTextView privacyAndTerms;

  @NonNull
  public final BazaarPayButton proceedBtn;

  @NonNull
  public final LocalAwareTextView titleTextView;

  @NonNull
  public final AppCompatTextView topImageView;

  /**
   * Private, so bind's checks run before any instance exists, and every public field is non-null
   * for the binding's whole life.
   */
  private FragmentRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView close, @NonNull View logoDivider,
      @NonNull AppCompatTextView messageTextView,
      @NonNull AppCompatAutoCompleteTextView phoneEditText,
      @NonNull TextInputLayout phoneInputLayout, @NonNull AppCompatTextView privacyAndTerms,
      @NonNull BazaarPayButton proceedBtn, @NonNull LocalAwareTextView titleTextView,
      @NonNull AppCompatTextView topImageView) {
    this.rootView = rootView;
    this.close = close;
    this.logoDivider = logoDivider;
    this.messageTextView = messageTextView;
    this.phoneEditText = phoneEditText;
    this.phoneInputLayout = phoneInputLayout;
    this.privacyAndTerms = privacyAndTerms;
    this.proceedBtn = proceedBtn;
    this.titleTextView = titleTextView;
    this.topImageView = topImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent only supplies layout params here,
    // and attachment is handled by hand just below.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null, since addView is
      // called on it without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each block assigns id before its lookup. A break therefore leaves id on the view that
    // failed, and the code after the block reads it to build the error message.
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.logoDivider;
      View logoDivider = ViewBindings.findChildViewById(rootView, id);
      if (logoDivider == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      // phoneEditText and phoneInputLayout are looked up separately by id. Whether one is nested
      // inside the other does not matter, because the search covers the descendants of rootView.
      AppCompatAutoCompleteTextView phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.phoneInputLayout;
      // The generic lookup returns whatever view carries this id. If that view is not a
      // TextInputLayout, the assignment throws ClassCastException rather than returning null.
      TextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.privacyAndTerms;
      AppCompatTextView privacyAndTerms = ViewBindings.findChildViewById(rootView, id);
      if (privacyAndTerms == null) {
        break missingId;
      }

      id = R.id.proceedBtn;
      BazaarPayButton proceedBtn = ViewBindings.findChildViewById(rootView, id);
      if (proceedBtn == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      LocalAwareTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topImageView;
      // topImageView is declared as an AppCompatTextView, so the view at this id must be that
      // class or a subclass.
      AppCompatTextView topImageView = ViewBindings.findChildViewById(rootView, id);
      if (topImageView == null) {
        break missingId;
      }

      // The root is cast without an id lookup, so rootView itself must be a ConstraintLayout.
      return new FragmentRegisterBinding((ConstraintLayout) rootView, close, logoDivider,
          messageTextView, phoneEditText, phoneInputLayout, privacyAndTerms, proceedBtn,
          titleTextView, topImageView);
    }
    // Reached only through a break, so id always holds a real view id from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
