/*
 * Binds the fragment_logout layout, whose root must be a FrameLayout, and exposes the logout and
 * cancel buttons, title, divider, message text, content container and content barrier as fields.
 * inflate creates the view tree and passes its root to bind. bind finds the seven children in a
 * fixed order and builds the binding, or throws a NullPointerException naming the first id that is
 * missing.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;

public final class FragmentLogoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BazaarPayButton cancelButton;

  /**
   * A Barrier is a ConstraintLayout helper that positions against the outermost edge of the views
   * it references; it draws nothing but is still a required child here.
   */
  @NonNull
  public final Barrier contentBarrier;

  /**
   * Unlike the roots in the other bindings here, this ConstraintLayout is a looked-up child and
   * not the root; getRoot returns the FrameLayout.
   */
  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final BazaarPayButton logoutButton;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatTextView paymentTitle;

  /**
   * Typed only as View, so anything beyond View methods needs a cast by the caller.
   */
  @NonNull
  public final View titleDivider;

  private FragmentLogoutBinding(@NonNull FrameLayout rootView,
      @NonNull BazaarPayButton cancelButton, @NonNull Barrier contentBarrier,
      @NonNull ConstraintLayout contentContainer, @NonNull BazaarPayButton logoutButton,
      @NonNull AppCompatTextView messageTextView, @NonNull AppCompatTextView paymentTitle,
      @NonNull View titleDivider) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.contentBarrier = contentBarrier;
    this.contentContainer = contentContainer;
    this.logoutButton = logoutButton;
    this.messageTextView = messageTextView;
    this.paymentTitle = paymentTitle;
    this.titleDivider = titleDivider;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the FrameLayout root that bind expects. The parent
    // only lends layout params until the explicit addView, which needs it non-null.
    View root = inflater.inflate(R.layout.fragment_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogoutBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // id is set before each lookup, so a break leaves it on the absent view. If cancelButton and
    // titleDivider are both missing, cancelButton is the one named.
    missingId: {
      id = R.id.cancelButton;
      BazaarPayButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.contentBarrier;
      Barrier contentBarrier = ViewBindings.findChildViewById(rootView, id);
      if (contentBarrier == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      BazaarPayButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.paymentTitle;
      AppCompatTextView paymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitle == null) {
        break missingId;
      }

      id = R.id.titleDivider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds; a root of any type other than FrameLayout
      // then fails with ClassCastException.
      return new FragmentLogoutBinding((FrameLayout) rootView, cancelButton, contentBarrier,
          contentContainer, logoutButton, messageTextView, paymentTitle, titleDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
