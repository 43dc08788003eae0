/*
 * Collects the five views of the view_merchant_info layout into one immutable holder: the dealer
 * icon, dealer info, payment price, pre-discount price and product name. inflate attaches the
 * layout into a given parent and passes that parent to bind, so the parent becomes the binding's
 * root. bind looks each ID up beneath the root in a fixed order. It builds the holder only if all
 * five are found; otherwise it throws a NullPointerException naming the first missing ID.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.LocalAwareTextView;
import ir.bridavio.bazaarpay.widget.NoDiscountTextView;

public final class ViewMerchantInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView dealerIconImageView;

  @NonNull
  public final LocalAwareTextView dealerInfoTextView;

  @NonNull
  public final AppCompatTextView paymentPriceView;

  @NonNull
  public final NoDiscountTextView priceBeforeDiscountView;

  @NonNull
  public final LocalAwareTextView productNameTextView;

  private ViewMerchantInfoBinding(@NonNull View rootView,
      @NonNull AppCompatImageView dealerIconImageView,
      @NonNull LocalAwareTextView dealerInfoTextView,
      @NonNull AppCompatTextView paymentPriceView,
      @NonNull NoDiscountTextView priceBeforeDiscountView,
      @NonNull LocalAwareTextView productNameTextView) {
    this.rootView = rootView;
    this.dealerIconImageView = dealerIconImageView;
    this.dealerInfoTextView = dealerInfoTextView;
    this.paymentPriceView = paymentPriceView;
    this.priceBeforeDiscountView = priceBeforeDiscountView;
    this.productNameTextView = productNameTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMerchantInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected at run time despite the @NonNull annotation, throwing with the
    // message "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent as root attaches the inflated views to it, so bind is then given parent
    // itself as the root.
    inflater.inflate(R.layout.view_merchant_info, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMerchantInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id on the ID that failed. For example,
    // if the icon and dealer info are found but paymentPriceView is not, the block exits there and
    // the last two IDs are never checked.
    missingId: {
      id = R.id.dealerIconImageView;
      // The lookup's generic result is cast to the declared type on assignment, so a view with
      // this ID but another class throws ClassCastException rather than breaking out.
      AppCompatImageView dealerIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (dealerIconImageView == null) {
        break missingId;
      }

      id = R.id.dealerInfoTextView;
      LocalAwareTextView dealerInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (dealerInfoTextView == null) {
        break missingId;
      }

      id = R.id.paymentPriceView;
      AppCompatTextView paymentPriceView = ViewBindings.findChildViewById(rootView, id);
      if (paymentPriceView == null) {
        break missingId;
      }

      id = R.id.priceBeforeDiscountView;
      NoDiscountTextView priceBeforeDiscountView = ViewBindings.findChildViewById(rootView, id);
      if (priceBeforeDiscountView == null) {
        break missingId;
      }

      id = R.id.productNameTextView;
      LocalAwareTextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      return new ViewMerchantInfoBinding(rootView, dealerIconImageView, dealerInfoTextView,
          paymentPriceView, priceBeforeDiscountView, productNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
