/*
 * Exposes navigation actions for the postpaid terms screen by forwarding each call to the matching
 * global action in BazaarpayNavGraphDirections, so callers get NavDirections without instantiating
 * this class.
 */
package ir.bridavio.bazaarpay.screens.payment.postpaidactivation

import androidx.navigation.NavDirections
import ir.bridavio.bazaarpay.BazaarpayNavGraphDirections
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel

class PostpaidTermsFragmentDirections private constructor() {
  companion object {
    fun openSignin(): NavDirections = BazaarpayNavGraphDirections.openSignin()

    fun openLogout(): NavDirections = BazaarpayNavGraphDirections.openLogout()

    /**
     * Both optional arguments default to null and are passed through unchanged with isSuccess.
     */
    fun openPaymentThankYouPageFragment(
      isSuccess: Boolean,
      errorModel: ErrorModel? = null,
      message: String? = null,
    ): NavDirections =
            BazaarpayNavGraphDirections.openPaymentThankYouPageFragment(isSuccess, errorModel,
            message)

    fun openPaymentMethods(): NavDirections = BazaarpayNavGraphDirections.openPaymentMethods()
  }
}
