/*
 * Binds the fragment_direct_pay_contract layout: approve and cancel buttons, merchant image,
 * title, description and message container, a scroll container, a content Group, a guideline,
 * error and loading views, and an included change-account layout. inflate creates the tree and
 * delegates to bind. bind looks up sixteen children in order and wraps the included layout in its
 * own LayoutChangeAccontBinding. If any id isn't found, it throws a NullPointerException naming
 * the first one. The root is cast to ConstraintLayout.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;
import ir.bridavio.bazaarpay.widget.loading.SpinKitView;

public final class FragmentDirectPayContractBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BazaarPayButton approveButton;

  @NonNull
  public final BazaarPayButton cancelButton;

  /**
   * Holds the binding made from the view found under R.id.changeAccountLayout rather than that
   * view itself, so the included layout's children are reached through this field.
   */
  @NonNull
  public final LayoutChangeAccontBinding changeAccountLayout;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final Group contentGroup;

  @NonNull
  public final FrameLayout errorView;

  /**
   * A Guideline is a ConstraintLayout positioning helper that draws nothing. It is still a
   * required child, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView imageMerchant;

  @NonNull
  public final AppCompatImageView imageMerchantInfo;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final SpinKitView loading;

  /**
   * A nested ConstraintLayout found by lookup; it is a different object from the root returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout merchantMessageContainer;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtMerchantDescription;

  @NonNull
  public final TextView txtMerchantTitle;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private, so instances exist only after bind has found all sixteen children; every field is set
   * once here.
   */
  private FragmentDirectPayContractBinding(@NonNull ConstraintLayout rootView,
      @NonNull BazaarPayButton approveButton, @NonNull BazaarPayButton cancelButton,
      @NonNull LayoutChangeAccontBinding changeAccountLayout, @NonNull NestedScrollView container,
      @NonNull Group contentGroup, @NonNull FrameLayout errorView, @NonNull Guideline guideline2,
      @NonNull ImageView imageMerchant, @NonNull AppCompatImageView imageMerchantInfo,
      @NonNull AppCompatImageView imageView, @NonNull SpinKitView loading,
      @NonNull ConstraintLayout merchantMessageContainer, @NonNull TextView txtDescription,
      @NonNull TextView txtMerchantDescription, @NonNull TextView txtMerchantTitle,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.approveButton = approveButton;
    this.cancelButton = cancelButton;
    this.changeAccountLayout = changeAccountLayout;
    this.container = container;
    this.contentGroup = contentGroup;
    this.errorView = errorView;
    this.guideline2 = guideline2;
    this.imageMerchant = imageMerchant;
    this.imageMerchantInfo = imageMerchantInfo;
    this.imageView = imageView;
    this.loading = loading;
    this.merchantMessageContainer = merchantMessageContainer;
    this.txtDescription = txtDescription;
    this.txtMerchantDescription = txtMerchantDescription;
    this.txtMerchantTitle = txtMerchantTitle;
    this.txtTitle = txtTitle;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDirectPayContractBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDirectPayContractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root for bind. The optional attach
    // is done by hand afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_direct_pay_contract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDirectPayContractBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Every lookup first stores its id, so a break leaves id naming the view that was null. When
    // several are missing, the earliest in this sequence is reported, for example approveButton
    // before txtTitle.
    missingId: {
      id = R.id.approveButton;
      BazaarPayButton approveButton = ViewBindings.findChildViewById(rootView, id);
      if (approveButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      BazaarPayButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.changeAccountLayout;
      // Typed as a plain View because only LayoutChangeAccontBinding.bind uses it. The null check
      // must come before that call so that a missing include is reported under
      // changeAccountLayout.
      View changeAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeAccountLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so the included layout is already bound even if a later
      // view such as txtTitle turns out to be missing and the method throws.
      LayoutChangeAccontBinding binding_changeAccountLayout = LayoutChangeAccontBinding.bind(changeAccountLayout);

      id = R.id.container;
      NestedScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.contentGroup;
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.errorView;
      FrameLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.imageMerchant;
      ImageView imageMerchant = ViewBindings.findChildViewById(rootView, id);
      if (imageMerchant == null) {
        break missingId;
      }

      id = R.id.imageMerchantInfo;
      AppCompatImageView imageMerchantInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageMerchantInfo == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loading;
      SpinKitView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.merchantMessageContainer;
      ConstraintLayout merchantMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (merchantMessageContainer == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtMerchantDescription;
      TextView txtMerchantDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtMerchantDescription == null) {
        break missingId;
      }

      id = R.id.txtMerchantTitle;
      TextView txtMerchantTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMerchantTitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a ConstraintLayout throws
      // ClassCastException only after all sixteen lookups have passed.
      return new FragmentDirectPayContractBinding((ConstraintLayout) rootView, approveButton,
          cancelButton, binding_changeAccountLayout, container, contentGroup, errorView, guideline2,
          imageMerchant, imageMerchantInfo, imageView, loading, merchantMessageContainer,
          txtDescription, txtMerchantDescription, txtMerchantTitle, txtTitle);
    }
    // Only reached through a break; getResourceName turns the failing id into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
