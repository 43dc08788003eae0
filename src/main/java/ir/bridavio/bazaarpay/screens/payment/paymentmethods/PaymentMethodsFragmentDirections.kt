/*
 * Builds the NavDirections used to leave the payment methods screen. Two actions carry no
 * arguments and just wrap an action id. The dynamic-credit action wraps its two optional arguments
 * in a private data class that writes them into a Bundle. The other factories pass through to the
 * graph-wide BazaarpayNavGraphDirections.
 */
package ir.bridavio.bazaarpay.screens.payment.paymentmethods

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ir.bridavio.bazaarpay.BazaarpayNavGraphDirections
import ir.bridavio.bazaarpay.R
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel
import ir.bridavio.bazaarpay.data.payment.models.getpaymentmethods.DynamicCreditOption
import ir.bridavio.bazaarpay.screens.payment.increasecredit.DynamicCreditOptionDealerArg
import java.io.Serializable

/**
 * The private constructor means callers use only the companion's factory functions.
 */
class PaymentMethodsFragmentDirections private constructor() {
  companion object {
    public fun actionPaymentMethodsFragmentToDirectDebitOnBoardingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentMethodsFragment_to_directDebitOnBoardingFragment)

    public fun actionPaymentMethodsFragmentToPostpaidTermsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentMethodsFragment_to_postpaidTermsFragment)

    /**
     * Both arguments default to null, so a call with no arguments still gives a valid action.
     */
    public
        fun actionPaymentMethodsFragmentToPaymentDynamicCreditFragment(creditOptions: DynamicCreditOption?
        = null, dealer: DynamicCreditOptionDealerArg? = null): NavDirections =
        ActionPaymentMethodsFragmentToPaymentDynamicCreditFragment(creditOptions, dealer)

    /**
     * Global actions are delegated to the graph-wide directions object, not to ids of this screen.
     */
    public fun openSignin(): NavDirections = BazaarpayNavGraphDirections.openSignin()

    public fun openLogout(): NavDirections = BazaarpayNavGraphDirections.openLogout()

    public
        /**
         * Only isSuccess is required; errorModel and message default to null.
         */
        fun openPaymentThankYouPageFragment(isSuccess: Boolean, errorModel: ErrorModel? = null,
        message: String? = null): NavDirections =
        BazaarpayNavGraphDirections.openPaymentThankYouPageFragment(isSuccess, errorModel, message)

    public fun openPaymentMethods(): NavDirections =
        BazaarpayNavGraphDirections.openPaymentMethods()
  }

  /**
   * As a data class, two instances holding equal arguments compare equal.
   */
  private data class ActionPaymentMethodsFragmentToPaymentDynamicCreditFragment(
    public val creditOptions: DynamicCreditOption? = null,
    public val dealer: DynamicCreditOptionDealerArg? = null
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_paymentMethodsFragment_to_paymentDynamicCreditFragment

    /**
     * A new Bundle is built on each call, keyed "creditOptions" and "dealer".
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The check looks at the declared class, not the value, so a null creditOptions is still
        // stored as null. A class that is neither Parcelable nor Serializable leaves the key out.
        if (Parcelable::class.java.isAssignableFrom(DynamicCreditOption::class.java)) {
          result.putParcelable("creditOptions", this.creditOptions as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DynamicCreditOption::class.java)) {
          result.putSerializable("creditOptions", this.creditOptions as Serializable?)
        }
        // dealer follows the same Parcelable-then-Serializable rule as creditOptions.
        if (Parcelable::class.java.isAssignableFrom(DynamicCreditOptionDealerArg::class.java)) {
          result.putParcelable("dealer", this.dealer as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DynamicCreditOptionDealerArg::class.java)) {
          result.putSerializable("dealer", this.dealer as Serializable?)
        }
        return result
      }
  }
}
