/*
 * Binds the fragment_direct_debit_on_boarding layout and holds its title, subtitle, icon,
 * onboarding list, next and back buttons, error and loading views, and the contentGroup constraint
 * Group. inflate builds the view tree and passes its root to bind. bind resolves nine children by
 * id in declaration order and builds the binding only when all are found; otherwise it throws a
 * NullPointerException naming the first missing id. getRoot returns the root cast to
 * ConstraintLayout, so the layout's root must be that type.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.RTLImageView;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;
import ir.bridavio.bazaarpay.widget.loading.SpinKitView;

public final class FragmentDirectDebitOnBoardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RTLImageView backButton;

  /**
   * Group is a ConstraintLayout helper that applies its visibility to the views it references; it
   * is looked up like any other child even though it shows no content of its own.
   */
  @NonNull
  public final Group contentGroup;

  @NonNull
  public final AppCompatImageView directDebitIcon;

  @NonNull
  public final RecyclerView directDebitOnBoardingList;

  @NonNull
  public final AppCompatTextView directDebitOnboardingSubtitle;

  @NonNull
  public final AppCompatTextView directDebitOnboardingTitle;

  @NonNull
  public final FrameLayout errorView;

  @NonNull
  public final SpinKitView loading;

  @NonNull
  public final BazaarPayButton nextButton;

  private FragmentDirectDebitOnBoardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RTLImageView backButton, @NonNull Group contentGroup,
      @NonNull AppCompatImageView directDebitIcon,
      @NonNull RecyclerView directDebitOnBoardingList,
      @NonNull AppCompatTextView directDebitOnboardingSubtitle,
      @NonNull AppCompatTextView directDebitOnboardingTitle, @NonNull FrameLayout errorView,
      @NonNull SpinKitView loading, @NonNull BazaarPayButton nextButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentGroup = contentGroup;
    this.directDebitIcon = directDebitIcon;
    this.directDebitOnBoardingList = directDebitOnBoardingList;
    this.directDebitOnboardingSubtitle = directDebitOnboardingSubtitle;
    this.directDebitOnboardingTitle = directDebitOnboardingTitle;
    this.errorView = errorView;
    this.loading = loading;
    this.nextButton = nextButton;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDirectDebitOnBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDirectDebitOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root rather than the parent, which
    // bind requires. The parent, when given, only supplies layout params until the explicit
    // addView.
    View root = inflater.inflate(R.layout.fragment_direct_debit_on_boarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDirectDebitOnBoardingBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // id is reassigned before every lookup, so breaking out of this block leaves it on the missing
    // view. With the order below, if both errorView and nextButton are absent, errorView is the
    // one reported.
    missingId: {
      id = R.id.backButton;
      RTLImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contentGroup;
      // findChildViewById is generic and takes its type from the assignment, so a view of another
      // class under this id fails with ClassCastException here instead of returning null.
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.directDebitIcon;
      AppCompatImageView directDebitIcon = ViewBindings.findChildViewById(rootView, id);
      if (directDebitIcon == null) {
        break missingId;
      }

      id = R.id.directDebitOnBoardingList;
      RecyclerView directDebitOnBoardingList = ViewBindings.findChildViewById(rootView, id);
      if (directDebitOnBoardingList == null) {
        break missingId;
      }

      id = R.id.directDebitOnboardingSubtitle;
      AppCompatTextView directDebitOnboardingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (directDebitOnboardingSubtitle == null) {
        break missingId;
      }

      id = R.id.directDebitOnboardingTitle;
      AppCompatTextView directDebitOnboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (directDebitOnboardingTitle == null) {
        break missingId;
      }

      id = R.id.errorView;
      FrameLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loading;
      SpinKitView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.nextButton;
      BazaarPayButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, so a layout whose root is not a
      // ConstraintLayout fails with ClassCastException only after all nine lookups succeed.
      return new FragmentDirectDebitOnBoardingBinding((ConstraintLayout) rootView, backButton,
          contentGroup, directDebitIcon, directDebitOnBoardingList, directDebitOnboardingSubtitle,
          directDebitOnboardingTitle, errorView, loading, nextButton);
    }
    // Reached only by a break; the message carries the resource name for the id that failed, not
    // the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
