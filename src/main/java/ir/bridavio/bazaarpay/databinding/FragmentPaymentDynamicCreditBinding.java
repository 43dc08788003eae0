/*
 * Gives typed access to the views of the fragment_payment_dynamic_credit layout, whose root is a
 * CoordinatorLayout. inflate creates the tree and delegates to bind. bind resolves sixteen
 * required children in a fixed order and stops at the first missing one, throwing with its
 * resource name. bottomBarrier and bottomDivider are fetched without any check and may be null.
 * Only when all required lookups succeed does bind call the private constructor, which stores each
 * view in a final field, so the binding never looks anything up again.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.CurrentBalanceView;
import ir.bridavio.bazaarpay.widget.MerchantInfoView;
import ir.bridavio.bazaarpay.widget.RTLImageView;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;

public final class FragmentPaymentDynamicCreditBinding implements ViewBinding {
  /**
   * The same object bind received, cast to CoordinatorLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Both bottomBarrier and bottomDivider are null whenever the layout in use lacks them, so any
   * code touching them needs a null check.
   */
  @Nullable
  public final Barrier bottomBarrier;

  @Nullable
  public final View bottomDivider;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final NestedScrollView creditScrollView;

  @NonNull
  public final RTLImageView dynamicCreditBack;

  @NonNull
  public final CurrentBalanceView dynamicCreditBalance;

  @NonNull
  public final AppCompatTextView dynamicCreditPayOrEnterTitle;

  @NonNull
  public final RecyclerView dynamicCreditRecyclerView;

  @NonNull
  public final AppCompatTextView dynamicCreditSubTitle;

  @NonNull
  public final AppCompatTextView dynamicCreditTitle;

  /**
   * A plain View like bottomDivider, but required: bind fails if it is absent, whereas a missing
   * bottomDivider just leaves that field null.
   */
  @NonNull
  public final View dynamicCreditTitleDivider;

  @NonNull
  public final AppCompatTextView dynamicCreditWarning;

  @NonNull
  public final FrameLayout errorView;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final MerchantInfoView merchantInfo;

  @NonNull
  public final BazaarPayButton payButton;

  @NonNull
  public final AppCompatEditText priceEditText;

  @NonNull
  public final TextInputLayout priceInputLayout;

  /**
   * Private, so the only way to get an instance is through bind, directly or via inflate, which
   * guarantees that each non-null argument was actually found.
   */
  private FragmentPaymentDynamicCreditBinding(@NonNull CoordinatorLayout rootView,
      @Nullable Barrier bottomBarrier, @Nullable View bottomDivider,
      @NonNull ConstraintLayout contentContainer, @NonNull NestedScrollView creditScrollView,
      @NonNull RTLImageView dynamicCreditBack, @NonNull CurrentBalanceView dynamicCreditBalance,
      @NonNull AppCompatTextView dynamicCreditPayOrEnterTitle,
      @NonNull RecyclerView dynamicCreditRecyclerView,
      @NonNull AppCompatTextView dynamicCreditSubTitle, @NonNull AppCompatTextView dynamicCreditTitle,
      @NonNull View dynamicCreditTitleDivider, @NonNull AppCompatTextView dynamicCreditWarning,
      @NonNull FrameLayout errorView, @NonNull FrameLayout loadingContainer,
      @NonNull MerchantInfoView merchantInfo, @NonNull BazaarPayButton payButton,
      @NonNull AppCompatEditText priceEditText, @NonNull TextInputLayout priceInputLayout) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.bottomDivider = bottomDivider;
    this.contentContainer = contentContainer;
    this.creditScrollView = creditScrollView;
    this.dynamicCreditBack = dynamicCreditBack;
    this.dynamicCreditBalance = dynamicCreditBalance;
    this.dynamicCreditPayOrEnterTitle = dynamicCreditPayOrEnterTitle;
    this.dynamicCreditRecyclerView = dynamicCreditRecyclerView;
    this.dynamicCreditSubTitle = dynamicCreditSubTitle;
    this.dynamicCreditTitle = dynamicCreditTitle;
    this.dynamicCreditTitleDivider = dynamicCreditTitleDivider;
    this.dynamicCreditWarning = dynamicCreditWarning;
    this.errorView = errorView;
    this.loadingContainer = loadingContainer;
    this.merchantInfo = merchantInfo;
    this.payButton = payButton;
    this.priceEditText = priceEditText;
    this.priceInputLayout = priceInputLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is inflated without container layout params and left detached.
   */
  @NonNull
  public static FragmentPaymentDynamicCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is never delegated to the inflater; the root is added by addView only when
   * requested, and then parent must be non-null or addView throws. The inflated root always goes
   * through bind before returning.
   */
  @NonNull
  public static FragmentPaymentDynamicCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_dynamic_credit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentDynamicCreditBinding bind(@NonNull View rootView) {
    // Unassigned until the contentContainer lookup. The two optional lookups before it leave it
    // untouched, which is allowed because every break follows an assignment, so id is always set
    // when the throw below runs.
    int id;
    // Breaking out of this labeled block is the only way to reach the throw; a full run returns
    // from inside it.
    missingId: {
      // Optional views: may be absent in some layout variants
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, R.id.bottomBarrier);

      // Like bottomBarrier, the id is written inline and not stored in id, so a missing divider
      // can never be reported as the failure.
      View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.bottomDivider);

      // From here on each lookup stores the id, finds the view and breaks on null. The order
      // decides which view is named when several are missing: a layout lacking both errorView and
      // payButton reports errorView.
      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.creditScrollView;
      NestedScrollView creditScrollView = ViewBindings.findChildViewById(rootView, id);
      if (creditScrollView == null) {
        break missingId;
      }

      id = R.id.dynamicCreditBack;
      RTLImageView dynamicCreditBack = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCreditBack == null) {
        break missingId;
      }

      id = R.id.dynamicCreditBalance;
      // findChildViewById is generic, so the type check happens at this assignment: a view with
      // this id but a different class throws ClassCastException here instead of being reported as
      // missing.
      CurrentBalanceView dynamicCreditBalance = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCreditBalance == null) {
        break missingId;
      }

      id = R.id.dynamicCreditPayOrEnterTitle;
      AppCompatTextView dynamicCreditPayOrEnterTitle = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCreditPayOrEnterTitle == null) {
        break missingId;
      }

      id = R.id.dynamicCreditRecyclerView;
      RecyclerView dynamicCreditRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCreditRecyclerView == null) {
        break missingId;
      }

      id = R.id.dynamicCreditSubTitle;
      AppCompatTextView dynamicCreditSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCreditSubTitle == null) {
        break missingId;
      }

      id = R.id.dynamicCreditTitle;
      AppCompatTextView dynamicCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCreditTitle == null) {
        break missingId;
      }

      id = R.id.dynamicCreditTitleDivider;
      View dynamicCreditTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCreditTitleDivider == null) {
        break missingId;
      }

      id = R.id.dynamicCreditWarning;
      AppCompatTextView dynamicCreditWarning = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCreditWarning == null) {
        break missingId;
      }

      id = R.id.errorView;
      FrameLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.merchantInfo;
      MerchantInfoView merchantInfo = ViewBindings.findChildViewById(rootView, id);
      if (merchantInfo == null) {
        break missingId;
      }

      id = R.id.payButton;
      BazaarPayButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.priceEditText;
      AppCompatEditText priceEditText = ViewBindings.findChildViewById(rootView, id);
      if (priceEditText == null) {
        break missingId;
      }

      id = R.id.priceInputLayout;
      TextInputLayout priceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceInputLayout == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; any other root type throws ClassCastException
      // even after every child has been found.
      return new FragmentPaymentDynamicCreditBinding((CoordinatorLayout) rootView, bottomBarrier,
          bottomDivider, contentContainer, creditScrollView, dynamicCreditBack, dynamicCreditBalance,
          dynamicCreditPayOrEnterTitle, dynamicCreditRecyclerView, dynamicCreditSubTitle,
          dynamicCreditTitle, dynamicCreditTitleDivider, dynamicCreditWarning, errorView,
          loadingContainer, merchantInfo, payButton, priceEditText, priceInputLayout);
    }
    // Converts the int id saved before the failed lookup into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // The prefix and the resource name are joined with no separator beyond the prefix's own
    // trailing space.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
