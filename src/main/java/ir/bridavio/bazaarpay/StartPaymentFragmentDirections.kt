/*
 * Builds the NavDirections that the start-payment screen uses to move to other destinations, each
 * pairing an action ID with an argument Bundle. Callers go through the companion functions only,
 * since the constructor is private. Actions without arguments return ActionOnlyNavDirections,
 * while the contract and dynamic-credit actions return private data classes that fill a fresh
 * Bundle each time getArguments is called. The sign-in, logout, thank-you and payment-methods
 * actions are forwarded to BazaarpayNavGraphDirections.
 */
package ir.bridavio.bazaarpay

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel
import ir.bridavio.bazaarpay.data.payment.models.getpaymentmethods.DynamicCreditOption
import ir.bridavio.bazaarpay.screens.payment.increasecredit.DynamicCreditOptionDealerArg
import java.io.Serializable

class StartPaymentFragmentDirections private constructor() {
  private data class ActionStartPaymentFragmentToDirectPayContractFragment(
    public val contractToken: String
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_startPaymentFragment_to_directPayContractFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The key must equal the argument name the destination reads, or the token arrives
        // missing.
        result.putString("contractToken", this.contractToken)
        return result
      }
  }

  private data class ActionStartPaymentFragmentToPaymentDynamicCreditFragment(
    public val creditOptions: DynamicCreditOption? = null,
    public val dealer: DynamicCreditOptionDealerArg? = null
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_startPaymentFragment_to_paymentDynamicCreditFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The branch is chosen by the declared class, not the stored value, so a null
        // creditOptions is still written under the key; if the class were neither Parcelable nor
        // Serializable, the key would be left out.
        if (Parcelable::class.java.isAssignableFrom(DynamicCreditOption::class.java)) {
          result.putParcelable("creditOptions", this.creditOptions as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DynamicCreditOption::class.java)) {
          result.putSerializable("creditOptions", this.creditOptions as Serializable?)
        }
        // Follows the same Parcelable-first, then Serializable, rule as creditOptions,
        // independently for dealer.
        if (Parcelable::class.java.isAssignableFrom(DynamicCreditOptionDealerArg::class.java)) {
          result.putParcelable("dealer", this.dealer as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DynamicCreditOptionDealerArg::class.java)) {
          result.putSerializable("dealer", this.dealer as Serializable?)
        }
        return result
      }
  }

  public companion object {
    public fun actionStartPaymentFragmentToRegisterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_startPaymentFragment_to_registerFragment)

    public fun actionStartPaymentFragmentToPaymentMethodsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_startPaymentFragment_to_paymentMethodsFragment)

    public fun actionStartPaymentFragmentToDirectDebitOnBoardingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_startPaymentFragment_to_directDebitOnBoardingFragment)

    public fun actionStartPaymentFragmentToDirectPayContractFragment(contractToken: String):
        NavDirections = ActionStartPaymentFragmentToDirectPayContractFragment(contractToken)

    /**
     * Both arguments default to null, so a call with no arguments still yields a Bundle holding
     * null under both keys.
     */
    public fun actionStartPaymentFragmentToPaymentDynamicCreditFragment(creditOptions:
        DynamicCreditOption? = null, dealer: DynamicCreditOptionDealerArg? = null): NavDirections =
        ActionStartPaymentFragmentToPaymentDynamicCreditFragment(creditOptions, dealer)

    /**
     * These graph-wide actions are defined once in BazaarpayNavGraphDirections and reused here.
     */
    public fun openSignin(): NavDirections = BazaarpayNavGraphDirections.openSignin()

    public fun openLogout(): NavDirections = BazaarpayNavGraphDirections.openLogout()

    /**
     * Only isSuccess is required; errorModel and message default to null.
     */
    public fun openPaymentThankYouPageFragment(isSuccess: Boolean, errorModel: ErrorModel? = null,
        message: String? = null): NavDirections =
        BazaarpayNavGraphDirections.openPaymentThankYouPageFragment(isSuccess, errorModel, message)

    public fun openPaymentMethods(): NavDirections = BazaarpayNavGraphDirections.openPaymentMethods()
  }
}
