/*
 * Wraps the inflated postpaid-terms layout, whose root is a CoordinatorLayout, and exposes eight
 * of its child views as final fields so callers skip repeated lookups. Both inflate overloads lead
 * to bind, which resolves each child by resource id. Only bind calls the private constructor, so a
 * returned instance never holds a null view. A layout that lacks any of the ids fails at bind time
 * with a NullPointerException naming the first absent id.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.RTLImageView;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;

public final class FragmentPostpaidTermsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the return type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BazaarPayButton acceptButton;

  @NonNull
  public final RTLImageView backButton;

  @NonNull
  public final AppCompatTextView bottomSheetMessage;

  @NonNull
  public final View commitButtonDivider;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView paymentOptionTitle;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Called only from bind after every lookup has succeeded, so each argument is already non-null.
   */
  private FragmentPostpaidTermsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BazaarPayButton acceptButton, @NonNull RTLImageView backButton,
      @NonNull AppCompatTextView bottomSheetMessage, @NonNull View commitButtonDivider,
      @NonNull ConstraintLayout contentContainer, @NonNull View divider,
      @NonNull AppCompatTextView paymentOptionTitle, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.backButton = backButton;
    this.bottomSheetMessage = bottomSheetMessage;
    this.commitButtonDivider = commitButtonDivider;
    this.contentContainer = contentContainer;
    this.divider = divider;
    this.paymentOptionTitle = paymentOptionTitle;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostpaidTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached tree: with no parent, the root gets no layout params from a container and
    // is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostpaidTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. A non-null
    // parent still lets it build layout params for the root, and attaching by hand below means
    // bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_postpaid_terms, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, because addView is called
      // on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostpaidTermsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, and the first null breaks out of this block with id still
    // holding that view's id. Only the first gap is reported: if backButton and scrollView were
    // both missing, the message would name backButton alone.
    missingId: {
      id = R.id.acceptButton;
      BazaarPayButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      RTLImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetMessage;
      AppCompatTextView bottomSheetMessage = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMessage == null) {
        break missingId;
      }

      id = R.id.commitButtonDivider;
      View commitButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (commitButtonDivider == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.paymentOptionTitle;
      AppCompatTextView paymentOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentOptionTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound tree's root is not a CoordinatorLayout.
      return new FragmentPostpaidTermsBinding((CoordinatorLayout) rootView, acceptButton,
          backButton, bottomSheetMessage, commitButtonDivider, contentContainer, divider,
          paymentOptionTitle, scrollView);
    }
    // Turns the numeric id into its resource name, so the exception text identifies the view
    // instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
