/*
 * Binds the fragment_payment_options layout, rooted at a CoordinatorLayout, to typed final fields.
 * inflate builds the tree and hands it to bind, which resolves views in a fixed order. The first
 * absent required view aborts bind with a NullPointerException naming it.
 * paymentOptionBottomDivider, paymentOptionInfo and verticalGuideline are fetched unchecked and
 * may be null. changeAccountLayout is handled apart from the rest: once found, it is passed to
 * LayoutChangeAccontBinding.bind, and the resulting nested binding is stored, so callers reach it
 * through that binding rather than a raw view.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.MerchantInfoView;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;

public final class FragmentPaymentOptionsBinding implements ViewBinding {
  /**
   * The same object bind received, cast to CoordinatorLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Stores the nested binding produced from the changeAccountLayout view, not the view itself.
   */
  @NonNull
  public final LayoutChangeAccontBinding changeAccountLayout;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final FrameLayout errorView;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final BazaarPayButton payButton;

  @NonNull
  public final RecyclerView paymentGatewaysRecyclerView;

  /**
   * Null when the layout in use has no such view; the same holds for paymentOptionInfo and
   * verticalGuideline, so all three need null checks.
   */
  @Nullable
  public final View paymentOptionBottomDivider;

  @NonNull
  public final AppCompatImageView paymentOptionClose;

  @Nullable
  public final AppCompatTextView paymentOptionInfo;

  @NonNull
  public final AppCompatTextView paymentOptionTitle;

  @NonNull
  public final View paymentOptionTitleDivider;

  @NonNull
  public final AppCompatTextView selectOptionTitle;

  @Nullable
  public final Guideline verticalGuideline;

  @NonNull
  public final MerchantInfoView viewMerchantInfo;

  /**
   * Private, so instances come only from bind, after every required lookup and the nested bind
   * have completed.
   */
  private FragmentPaymentOptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LayoutChangeAccontBinding changeAccountLayout,
      @NonNull ConstraintLayout contentContainer, @NonNull FrameLayout errorView,
      @NonNull FrameLayout loadingContainer, @NonNull BazaarPayButton payButton,
      @NonNull RecyclerView paymentGatewaysRecyclerView, @Nullable View paymentOptionBottomDivider,
      @NonNull AppCompatImageView paymentOptionClose, @Nullable AppCompatTextView paymentOptionInfo,
      @NonNull AppCompatTextView paymentOptionTitle, @NonNull View paymentOptionTitleDivider,
      @NonNull AppCompatTextView selectOptionTitle, @Nullable Guideline verticalGuideline,
      @NonNull MerchantInfoView viewMerchantInfo) {
    this.rootView = rootView;
    this.changeAccountLayout = changeAccountLayout;
    this.contentContainer = contentContainer;
    this.errorView = errorView;
    this.loadingContainer = loadingContainer;
    this.payButton = payButton;
    this.paymentGatewaysRecyclerView = paymentGatewaysRecyclerView;
    this.paymentOptionBottomDivider = paymentOptionBottomDivider;
    this.paymentOptionClose = paymentOptionClose;
    this.paymentOptionInfo = paymentOptionInfo;
    this.paymentOptionTitle = paymentOptionTitle;
    this.paymentOptionTitleDivider = paymentOptionTitleDivider;
    this.selectOptionTitle = selectOptionTitle;
    this.verticalGuideline = verticalGuideline;
    this.viewMerchantInfo = viewMerchantInfo;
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
  public static FragmentPaymentOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach; addView does that when attachToParent is true, which then
   * requires a non-null parent.
   */
  @NonNull
  public static FragmentPaymentOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentOptionsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so the exception after the block names the view that
    // failed.
    int id;
    // Breaking out of this labeled block is the only route to the throw; a full run returns from
    // inside it.
    missingId: {
      // Looked up as a plain View so the null check can run before the view is wrapped.
      id = R.id.changeAccountLayout;
      View changeAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeAccountLayout == null) {
        break missingId;
      }
      // Runs only after the null check, so LayoutChangeAccontBinding.bind never receives null from
      // here. Any exception thrown inside that call leaves bind directly and does not pass through
      // the missingId exit below.
      LayoutChangeAccontBinding binding_changeAccountLayout = LayoutChangeAccontBinding.bind(changeAccountLayout);

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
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

      id = R.id.payButton;
      BazaarPayButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.paymentGatewaysRecyclerView;
      RecyclerView paymentGatewaysRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (paymentGatewaysRecyclerView == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      View paymentOptionBottomDivider = ViewBindings.findChildViewById(rootView, R.id.paymentOptionBottomDivider);

      // The optional lookup just before this one does not touch id, so id moves straight from
      // paymentGatewaysRecyclerView to this required view.
      id = R.id.paymentOptionClose;
      AppCompatImageView paymentOptionClose = ViewBindings.findChildViewById(rootView, id);
      if (paymentOptionClose == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      AppCompatTextView paymentOptionInfo = ViewBindings.findChildViewById(rootView, R.id.paymentOptionInfo);

      id = R.id.paymentOptionTitle;
      AppCompatTextView paymentOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentOptionTitle == null) {
        break missingId;
      }

      id = R.id.paymentOptionTitleDivider;
      View paymentOptionTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (paymentOptionTitleDivider == null) {
        break missingId;
      }

      id = R.id.selectOptionTitle;
      AppCompatTextView selectOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectOptionTitle == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, R.id.verticalGuideline);

      id = R.id.viewMerchantInfo;
      MerchantInfoView viewMerchantInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewMerchantInfo == null) {
        break missingId;
      }

      // Passes the nested binding rather than the raw changeAccountLayout view. The cast fails
      // with ClassCastException if the root is not a CoordinatorLayout.
      return new FragmentPaymentOptionsBinding((CoordinatorLayout) rootView,
          binding_changeAccountLayout, contentContainer, errorView, loadingContainer, payButton,
          paymentGatewaysRecyclerView, paymentOptionBottomDivider, paymentOptionClose,
          paymentOptionInfo, paymentOptionTitle, paymentOptionTitleDivider, selectOptionTitle,
          verticalGuideline, viewMerchantInfo);
    }
    // Turns the saved int id into its full resource name so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // The prefix and the resource name are joined directly, with only the prefix's trailing space
    // between them.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
