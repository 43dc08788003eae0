/*
 * Builds the NavDirections used to leave the OTP verification screen. The class cannot be
 * instantiated, so callers go through the companion. It returns an action-only direction, a
 * private data class that pairs an action id with an argument Bundle, or a global action forwarded
 * to BazaarpayNavGraphDirections. Because these are data classes, two directions with equal
 * arguments compare equal.
 */
package ir.bridavio.bazaarpay.screens.login.verify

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

class VerifyOtpFragmentDirections private constructor() {
    private data class ActionVerifyOtpFragmentToDirectPayContractFragment(
        val contractToken: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_verifyOtpFragment_to_directPayContractFragment

        /**
         * Builds a new Bundle on each call, holding the token under the key "contractToken".
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("contractToken", this.contractToken)
            return result
        }
    }

    /**
     * Both arguments default to null, so this destination can be opened with neither set.
     */
    private data class ActionVerifyOtpFragmentToPaymentDynamicCreditFragment(
        val creditOptions: DynamicCreditOption? = null,
        val dealer: DynamicCreditOptionDealerArg? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_verifyOtpFragment_to_paymentDynamicCreditFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // Null values are still written under their keys. If a type implemented neither
            // Parcelable nor Serializable, its key would be left out without throwing, unlike in
            // VerifyOtpFragmentArgs.
            if (Parcelable::class.java.isAssignableFrom(DynamicCreditOption::class.java)) {
                result.putParcelable("creditOptions", this.creditOptions as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(DynamicCreditOption::class.java)) {
                result.putSerializable("creditOptions", this.creditOptions as Serializable?)
            }
            if (Parcelable::class.java.isAssignableFrom(DynamicCreditOptionDealerArg::class.java)) {
                result.putParcelable("dealer", this.dealer as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(DynamicCreditOptionDealerArg::class.java)) {
                result.putSerializable("dealer", this.dealer as Serializable?)
            }
            return result
        }
    }

    companion object {
        /**
         * Carries only the action id, since this destination takes no arguments.
         */
        fun actionVerifyOtpFragmentToPaymentMethodsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_verifyOtpFragment_to_paymentMethodsFragment)

        fun actionVerifyOtpFragmentToDirectPayContractFragment(contractToken: String):
                NavDirections = ActionVerifyOtpFragmentToDirectPayContractFragment(contractToken)

        fun actionVerifyOtpFragmentToPaymentDynamicCreditFragment(
            creditOptions: DynamicCreditOption? = null,
            dealer: DynamicCreditOptionDealerArg? = null
        ): NavDirections = ActionVerifyOtpFragmentToPaymentDynamicCreditFragment(creditOptions,
                dealer)

        /**
         * These global actions are defined on the whole graph; the methods just forward, so
         * callers can reach them through this screen's directions.
         */
        fun openSignin(): NavDirections = BazaarpayNavGraphDirections.openSignin()

        fun openLogout(): NavDirections = BazaarpayNavGraphDirections.openLogout()

        /**
         * isSuccess is required, while errorModel and message default to null and are passed
         * through unchanged.
         */
        fun openPaymentThankYouPageFragment(
            isSuccess: Boolean,
            errorModel: ErrorModel? = null,
            message: String? = null
        ): NavDirections = BazaarpayNavGraphDirections.openPaymentThankYouPageFragment(isSuccess,
                errorModel, message)

        fun openPaymentMethods(): NavDirections = BazaarpayNavGraphDirections.openPaymentMethods()
    }
}
