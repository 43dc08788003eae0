/*
 * Gathers the navigation actions reachable from the direct-pay contract screen, each forwarding
 * unchanged to the same-named action in BazaarpayNavGraphDirections. The private constructor
 * leaves the companion methods as the only entry points.
 */
package ir.bridavio.bazaarpay.screens.directPay

import androidx.navigation.NavDirections
import ir.bridavio.bazaarpay.BazaarpayNavGraphDirections
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel

public class DirectPayContractFragmentDirections private constructor() {
  public companion object {
    public fun openSignin(): NavDirections = BazaarpayNavGraphDirections.openSignin()

    public fun openLogout(): NavDirections = BazaarpayNavGraphDirections.openLogout()

    public
        /**
         * errorModel and message default to null, so callers may pass only isSuccess.
         */
        fun openPaymentThankYouPageFragment(isSuccess: Boolean, errorModel: ErrorModel? =
        null, message: String? = null): NavDirections =
        BazaarpayNavGraphDirections.openPaymentThankYouPageFragment(isSuccess, errorModel, message)

    public fun openPaymentMethods(): NavDirections = BazaarpayNavGraphDirections.openPaymentMethods()
  }
}
