/*
 * Gathers the five views of the view_payment_info layout into an immutable holder: the dealer icon
 * and info, payment price, pre-discount price and product name. These are the same IDs and view
 * types that ViewMerchantInfoBinding binds. inflate adds the layout into a supplied parent and
 * binds that parent as the root. bind resolves the IDs one after another and either returns the
 * holder or throws a NullPointerException with the first unresolved ID's resource name.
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

public final class ViewPaymentInfoBinding implements ViewBinding {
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

  private ViewPaymentInfoBinding(@NonNull View rootView,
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
  public static ViewPaymentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards at run time against a null parent even though the parameter is annotated @NonNull,
    // failing with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views become children of parent rather than a detached tree, so the following
    // bind call searches parent for them.
    inflater.inflate(R.layout.view_payment_info, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPaymentInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup and left untouched on a break. A missing
    // productNameTextView, for instance, exits after four successful lookups with id equal to
    // R.id.productNameTextView.
    missingId: {
      id = R.id.dealerIconImageView;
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
      // The assignment casts the found view to NoDiscountTextView, so a view of another class
      // under this ID fails with ClassCastException instead of the missing-ID error.
      NoDiscountTextView priceBeforeDiscountView = ViewBindings.findChildViewById(rootView, id);
      if (priceBeforeDiscountView == null) {
        break missingId;
      }

      id = R.id.productNameTextView;
      LocalAwareTextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      return new ViewPaymentInfoBinding(rootView, dealerIconImageView, dealerInfoTextView,
          paymentPriceView, priceBeforeDiscountView, productNameTextView);
    }
    // Only reached through a break; the resource name of the failed ID makes the message identify
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
