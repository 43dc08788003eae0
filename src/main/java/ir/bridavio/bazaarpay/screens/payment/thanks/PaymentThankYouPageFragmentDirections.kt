/*
 * Lists the navigation actions reachable from the thank-you screen. Each one delegates to the
 * same-named BazaarpayNavGraphDirections action, so this class defines no destinations of its own.
 */
package ir.bridavio.bazaarpay.screens.payment.thanks

import androidx.navigation.NavDirections
import ir.bridavio.bazaarpay.BazaarpayNavGraphDirections
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel

class PaymentThankYouPageFragmentDirections private constructor() {
  companion object {
    fun openSignin(): NavDirections = BazaarpayNavGraphDirections.openSignin()

    fun openLogout(): NavDirections = BazaarpayNavGraphDirections.openLogout()

    /**
     * Takes the same three values as PaymentThankYouPageFragmentArgs, with errorModel and message
     * defaulting to null.
     */
    fun openPaymentThankYouPageFragment(
      isSuccess: Boolean,
      errorModel: ErrorModel? = null,
      message: String? = null,
    ): NavDirections =
        BazaarpayNavGraphDirections.openPaymentThankYouPageFragment(isSuccess, errorModel, message)

    fun openPaymentMethods(): NavDirections = BazaarpayNavGraphDirections.openPaymentMethods()
  }
}
