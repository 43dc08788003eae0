/*
 * Builds navigation actions for the national-ID screen: one local action that carries the entered
 * ID to the bank list, plus pass-throughs to actions defined on the whole navigation graph.
 */
package ir.bridavio.bazaarpay.screens.payment.directdebitactivating.nationalid

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.bridavio.bazaarpay.BazaarpayNavGraphDirections
import ir.bridavio.bazaarpay.R
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel

/**
 * The private constructor blocks instances, so callers use only the companion factories.
 */
class DirectDebitNationalIdFragmentDirections private constructor() {
  private data class ActionNationalIdFragmentToDirectDebitBankListFragment(
    val nationalId: String
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_nationalIdFragment_to_directDebitBankListFragment

    /**
     * Puts the ID under the key "nationalId", which the destination must read with that same key;
     * each call returns a new Bundle.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("nationalId", this.nationalId)
        return result
      }
  }

  companion object {
    public fun actionNationalIdFragmentToDirectDebitBankListFragment(nationalId: String):
        NavDirections = ActionNationalIdFragmentToDirectDebitBankListFragment(nationalId)

    public fun openSignin(): NavDirections = BazaarpayNavGraphDirections.openSignin()

    public fun openLogout(): NavDirections = BazaarpayNavGraphDirections.openLogout()

    /**
     * The defaults let callers pass only isSuccess; all three arguments go unchanged to the
     * graph-level action.
     */
    public fun openPaymentThankYouPageFragment(
      isSuccess: Boolean,
      errorModel: ErrorModel? = null,
      message: String? = null
    ): NavDirections = BazaarpayNavGraphDirections.openPaymentThankYouPageFragment(isSuccess,
        errorModel, message)

    public fun openPaymentMethods(): NavDirections = BazaarpayNavGraphDirections.openPaymentMethods()
  }
}
