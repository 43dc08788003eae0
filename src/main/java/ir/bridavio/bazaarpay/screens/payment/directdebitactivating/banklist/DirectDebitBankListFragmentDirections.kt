/*
 * Lists the navigation actions offered from the bank-list screen. Each factory forwards its
 * arguments unchanged to BazaarpayNavGraphDirections, so the screen reuses that class's actions.
 */
package ir.bridavio.bazaarpay.screens.payment.directdebitactivating.banklist

import androidx.navigation.NavDirections
import ir.bridavio.bazaarpay.BazaarpayNavGraphDirections
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel

/**
 * The constructor is private, so the class cannot be instantiated and is used only through its
 * companion's functions.
 */
public class DirectDebitBankListFragmentDirections private constructor() {
  public companion object {
    public fun openSignin(): NavDirections = BazaarpayNavGraphDirections.openSignin()

    public fun openLogout(): NavDirections = BazaarpayNavGraphDirections.openLogout()

    /**
     * errorModel and message default to null, so a caller can build this action from isSuccess
     * alone.
     */
    public fun openPaymentThankYouPageFragment(
      isSuccess: Boolean,
      errorModel: ErrorModel? = null,
      message: String? = null,
    ): NavDirections = BazaarpayNavGraphDirections.openPaymentThankYouPageFragment(isSuccess,
        errorModel, message)

    public fun openPaymentMethods(): NavDirections = BazaarpayNavGraphDirections.openPaymentMethods()
  }
}
