/*
 * Carries one required string argument, contractToken, for a navigation destination, converting it
 * to and from a Bundle or a SavedStateHandle under the same key. toBundle and toSavedStateHandle
 * write the token, while the companion's fromBundle and fromSavedStateHandle read it back, so a
 * value written by one side round-trips through the other.
 */
package ir.bridavio.bazaarpay.screens.directPay

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DirectPayContractFragmentArgs(
  public val contractToken: String,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // The key "contractToken" must match the literal used in every other method here, or a written
    // value would not be found on read.
    result.putString("contractToken", this.contractToken)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("contractToken", this.contractToken)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DirectPayContractFragmentArgs {
      bundle.classLoader = DirectPayContractFragmentArgs::class.java.classLoader
      val __contractToken : String?
      if (bundle.containsKey("contractToken")) {
        __contractToken = bundle.getString("contractToken")
        if (__contractToken == null) {
          throw IllegalArgumentException("Argument \"contractToken\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"contractToken\" is missing and does not have an android:defaultValue")
      }
      return DirectPayContractFragmentArgs(__contractToken)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        DirectPayContractFragmentArgs {
      // Same checks as fromBundle, applied to a SavedStateHandle instead of a Bundle.
      val __contractToken : String?
      if (savedStateHandle.contains("contractToken")) {
        __contractToken = savedStateHandle["contractToken"]
        if (__contractToken == null) {
          throw IllegalArgumentException("Argument \"contractToken\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"contractToken\" is missing and does not have an android:defaultValue")
      }
      return DirectPayContractFragmentArgs(__contractToken)
    }
  }
}
