/*
 * Builds the navigation directions used when leaving the registration screen. The companion
 * factory wraps a phone number and a waiting-time value into a private directions object. That
 * object packs both into a Bundle, keyed by argument name, whenever the navigator asks for
 * arguments. The remaining factories pass straight through to the graph-wide directions.
 */
package ir.bridavio.bazaarpay.screens.login.register

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ir.bridavio.bazaarpay.BazaarpayNavGraphDirections
import ir.bridavio.bazaarpay.R
import ir.bridavio.bazaarpay.data.bazaar.account.models.getotptoken.WaitingTimeWithEnableCall
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel
import java.io.Serializable

/**
 * The private constructor blocks instances, so every caller goes through the companion functions.
 */
class RegisterFragmentDirections private constructor() {
  private data class ActionRegisterFragmentToVerifyOtpFragment(
    public val phoneNumber: String,
    public val waitingTimeWithEnableCall: WaitingTimeWithEnableCall,
  ) : NavDirections {
    public override fun getActionId(): Int =
        R.id.action_registerFragment_to_verifyOtpFragment

    @Suppress("CAST_NEVER_SUCCEEDS") public override fun getArguments(): Bundle {
      /**
       * The casts are guarded by the runtime type checks below, which the compiler cannot see.
       */
        // Each read of arguments builds a new Bundle from the current fields.
        val result = Bundle()
        result.putString("phoneNumber", this.phoneNumber)
        // The test is on the declared class, not the runtime object, so the same branch is taken
        // for every call. If a type were both Parcelable and Serializable, Parcelable would win.
        if (Parcelable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java)) {
          result.putParcelable("waitingTimeWithEnableCall",
              this.waitingTimeWithEnableCall as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java)) {
          result.putSerializable("waitingTimeWithEnableCall",
              this.waitingTimeWithEnableCall as Serializable)
        } else {
          // Reached only when the type is neither, and it fails when arguments are requested, not
          // when the object is built.
          throw UnsupportedOperationException(WaitingTimeWithEnableCall::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun actionRegisterFragmentToVerifyOtpFragment(phoneNumber: String,
        waitingTimeWithEnableCall: WaitingTimeWithEnableCall): NavDirections =
        ActionRegisterFragmentToVerifyOtpFragment(phoneNumber, waitingTimeWithEnableCall)

    /**
     * These delegate to the graph-wide actions, so this screen exposes the same global
     * destinations under its own class.
     */
    public fun openSignin(): NavDirections = BazaarpayNavGraphDirections.openSignin()

    public fun openLogout(): NavDirections = BazaarpayNavGraphDirections.openLogout()

    /**
     * Omitting errorModel and message passes null for both.
     */
    public fun openPaymentThankYouPageFragment(isSuccess: Boolean, errorModel: ErrorModel? = null,
        message: String? = null): NavDirections =
        BazaarpayNavGraphDirections.openPaymentThankYouPageFragment(isSuccess, errorModel, message)

    public fun openPaymentMethods(): NavDirections = BazaarpayNavGraphDirections.openPaymentMethods()
  }
}
