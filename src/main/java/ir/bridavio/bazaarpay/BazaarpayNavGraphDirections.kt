/*
 * Builds the navigation actions that can be started from anywhere in the graph. The sign-in,
 * logout and payment-methods actions carry no arguments, so they reuse ActionOnlyNavDirections.
 * The thank-you page action keeps its success flag, error and message in a private data class,
 * which packs them into a Bundle when asked.
 */
package ir.bridavio.bazaarpay

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel
import java.io.Serializable

/**
 * The private constructor stops instances from being made, so callers reach every action through
 * the companion.
 */
class BazaarpayNavGraphDirections private constructor() {
    private data class OpenPaymentThankYouPageFragment(
        val isSuccess: Boolean,
        val errorModel: ErrorModel? = null,
        val message: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.open_paymentThankYouPageFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putBoolean("isSuccess", this.isSuccess)
                // The type check runs at runtime and prefers Parcelable over Serializable. If
                // ErrorModel implements neither, the errorModel key is left out of the bundle.
                if (Parcelable::class.java.isAssignableFrom(ErrorModel::class.java)) {
                    result.putParcelable("errorModel", this.errorModel as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ErrorModel::class.java)) {
                    result.putSerializable("errorModel", this.errorModel as Serializable?)
                }

                result.putString("message", this.message)
                return result
            }
    }

    companion object {
        fun openSignin(): NavDirections = ActionOnlyNavDirections(R.id.open_signin)

        fun openLogout(): NavDirections = ActionOnlyNavDirections(R.id.open_logout)

        fun openPaymentThankYouPageFragment(
            isSuccess: Boolean,
            errorModel: ErrorModel? = null,
            message: String? = null
        ): NavDirections = OpenPaymentThankYouPageFragment(isSuccess, errorModel, message)

        fun openPaymentMethods(): NavDirections =
            ActionOnlyNavDirections(R.id.open_payment_methods)
    }
}
