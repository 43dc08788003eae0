/*
 * Carries the bank-list screen's one required argument, nationalId, and moves it into and out of a
 * Bundle or a SavedStateHandle under the key "nationalId". The to* methods write that key, and the
 * from* factories read it back. The factories reject a missing key or a null value with
 * IllegalArgumentException, so any instance they return holds a non-null nationalId equal to what
 * was stored.
 */
package ir.bridavio.bazaarpay.screens.payment.directdebitactivating.banklist

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class DirectDebitBankListFragmentArgs(
  public val nationalId: String,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("nationalId", this.nationalId)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("nationalId", this.nationalId)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DirectDebitBankListFragmentArgs {
      bundle.setClassLoader(DirectDebitBankListFragmentArgs::class.java.classLoader)
      val __nationalId : String?
      if (bundle.containsKey("nationalId")) {
        __nationalId = bundle.getString("nationalId")
        if (__nationalId == null) {
          throw IllegalArgumentException("Argument \"nationalId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"nationalId\" is missing and does not have an android:defaultValue")
      }
      return DirectDebitBankListFragmentArgs(__nationalId)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        DirectDebitBankListFragmentArgs {
      val __nationalId : String?
      if (savedStateHandle.contains("nationalId")) {
        // Runs the same two-step check as fromBundle, reading through the handle's get operator;
        // only the error text differs, by a trailing period.
        __nationalId = savedStateHandle["nationalId"]
        if (__nationalId == null) {
          throw IllegalArgumentException("Argument \"nationalId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"nationalId\" is missing and does not have an android:defaultValue")
      }
      return DirectDebitBankListFragmentArgs(__nationalId)
    }
  }
}
