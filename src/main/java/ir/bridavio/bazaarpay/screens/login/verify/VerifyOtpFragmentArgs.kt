/*
 * Holds the two required navigation arguments of the OTP verification screen, a phone number and a
 * WaitingTimeWithEnableCall, and converts them to and from a Bundle or a SavedStateHandle. Writers
 * and readers must agree on the literal keys "phoneNumber" and "waitingTimeWithEnableCall". The
 * second value is stored as Parcelable when its class implements that interface, otherwise as
 * Serializable. A class implementing neither makes every conversion throw
 * UnsupportedOperationException. Readers reject a missing key or a null value with
 * IllegalArgumentException, so a built instance always has both fields set.
 */
package ir.bridavio.bazaarpay.screens.login.verify

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import ir.bridavio.bazaarpay.data.bazaar.account.models.getotptoken.WaitingTimeWithEnableCall
import java.io.Serializable

data class VerifyOtpFragmentArgs(
    val phoneNumber: String,
    val waitingTimeWithEnableCall: WaitingTimeWithEnableCall
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("phoneNumber", this.phoneNumber)
        // Checked on the class, not on the value, so the branch taken is the same for every call;
        // Parcelable wins when the class implements both.
        if (Parcelable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java)) {
            result.putParcelable("waitingTimeWithEnableCall", this.waitingTimeWithEnableCall as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java)) {
            result.putSerializable("waitingTimeWithEnableCall",
                this.waitingTimeWithEnableCall as Serializable)
        } else {
            throw UnsupportedOperationException(WaitingTimeWithEnableCall::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Uses the same keys and the same type choice as toBundle, so a handle built here can be read
     * back by fromSavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("phoneNumber", this.phoneNumber)
        if (Parcelable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java)) {
            result.set("waitingTimeWithEnableCall",
                this.waitingTimeWithEnableCall as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java)) {
            result.set("waitingTimeWithEnableCall",
                this.waitingTimeWithEnableCall as Serializable)
        } else {
            throw UnsupportedOperationException(WaitingTimeWithEnableCall::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerifyOtpFragmentArgs {
            // Sets the class loader before any read so that a custom Parcelable value can be
            // rebuilt from the app's classes rather than the framework default.
            bundle.classLoader = VerifyOtpFragmentArgs::class.java.classLoader
            val __phoneNumber : String?
            if (bundle.containsKey("phoneNumber")) {
                __phoneNumber = bundle.getString("phoneNumber")
                if (__phoneNumber == null) {
                    throw IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"phoneNumber\" is missing and does not have an android:defaultValue")
            }
            val __waitingTimeWithEnableCall : WaitingTimeWithEnableCall?
            if (bundle.containsKey("waitingTimeWithEnableCall")) {
                // The same Parcelable-or-Serializable test as the writers runs again on read, so
                // even a present value fails if the class implements neither.
                if (Parcelable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java) ||
                        Serializable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java)) {
                    // Reads untyped and casts; a value of another type under this key would fail
                    // here with a ClassCastException before the null check below.
                    __waitingTimeWithEnableCall =
                            bundle.get("waitingTimeWithEnableCall") as WaitingTimeWithEnableCall?
                    if (__waitingTimeWithEnableCall == null) {
                        throw IllegalArgumentException("Argument \"waitingTimeWithEnableCall\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(WaitingTimeWithEnableCall::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"waitingTimeWithEnableCall\" is missing and does not have an android:defaultValue")
            }
            return VerifyOtpFragmentArgs(__phoneNumber, __waitingTimeWithEnableCall)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VerifyOtpFragmentArgs {
            // Mirrors fromBundle, with the same missing-key and null checks in the same order.
            val __phoneNumber : String?
            if (savedStateHandle.contains("phoneNumber")) {
                __phoneNumber = savedStateHandle["phoneNumber"]
                if (__phoneNumber == null) {
                    throw IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"phoneNumber\" is missing and does not have an android:defaultValue")
            }
            val __waitingTimeWithEnableCall : WaitingTimeWithEnableCall?
            if (savedStateHandle.contains("waitingTimeWithEnableCall")) {
                if (Parcelable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java) ||
                        Serializable::class.java.isAssignableFrom(WaitingTimeWithEnableCall::class.java)) {
                    // The typed get takes WaitingTimeWithEnableCall? from the declared variable,
                    // so no explicit cast is written.
                    __waitingTimeWithEnableCall =
                            savedStateHandle["waitingTimeWithEnableCall"]
                    if (__waitingTimeWithEnableCall == null) {
                        throw IllegalArgumentException("Argument \"waitingTimeWithEnableCall\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(WaitingTimeWithEnableCall::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"waitingTimeWithEnableCall\" is missing and does not have an android:defaultValue")
            }
            return VerifyOtpFragmentArgs(__phoneNumber, __waitingTimeWithEnableCall)
        }
    }
}
