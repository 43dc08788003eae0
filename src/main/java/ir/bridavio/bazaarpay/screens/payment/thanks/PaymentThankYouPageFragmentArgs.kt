/*
 * Carries the thank-you screen's arguments (a required success flag, an optional ErrorModel and an
 * optional message) to and from navigation Bundles and SavedStateHandles. toBundle and
 * toSavedStateHandle write each field under the keys "isSuccess", "errorModel" and "message".
 * fromBundle and fromSavedStateHandle read the same keys back, so the key strings must match
 * across all four methods. Only isSuccess is required: if its key is missing, both readers throw
 * IllegalArgumentException, while an absent errorModel or message becomes null.
 */
package ir.bridavio.bazaarpay.screens.payment.thanks

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel
import java.io.Serializable

data class PaymentThankYouPageFragmentArgs(
    val isSuccess: Boolean,
    val errorModel: ErrorModel? = null,
    val message: String? = null,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isSuccess", this.isSuccess)
    // The branch depends on ErrorModel's class, not on the value, so a null errorModel is still
    // written under its key. If ErrorModel were neither Parcelable nor Serializable, no errorModel
    // key would be written and the readers would return null for it.
    if (Parcelable::class.java.isAssignableFrom(ErrorModel::class.java)) {
      result.putParcelable("errorModel", this.errorModel as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ErrorModel::class.java)) {
      result.putSerializable("errorModel", this.errorModel as Serializable?)
    }

    result.putString("message", this.message)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("isSuccess", this.isSuccess)
    if (Parcelable::class.java.isAssignableFrom(ErrorModel::class.java)) {
      result.set("errorModel", this.errorModel as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ErrorModel::class.java)) {
      result.set("errorModel", this.errorModel as Serializable?)
    }

    result.set("message", this.message)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PaymentThankYouPageFragmentArgs {
      // Points the Bundle at this class's loader so a Parcelable ErrorModel can be unmarshalled
      // when it is read.
      bundle.classLoader = PaymentThankYouPageFragmentArgs::class.java.classLoader
      val __isSuccess : Boolean
      if (bundle.containsKey("isSuccess")) {
        __isSuccess = bundle.getBoolean("isSuccess")
      } else {
        throw IllegalArgumentException("Required argument \"isSuccess\" is missing and does not have an android:defaultValue")
      }

      val __errorModel : ErrorModel?
      if (bundle.containsKey("errorModel")) {
        if (Parcelable::class.java.isAssignableFrom(ErrorModel::class.java) ||
            Serializable::class.java.isAssignableFrom(ErrorModel::class.java)) {
          // A key that is present but holds null gives null here, the same result as an absent
          // key.
          __errorModel = bundle.get("errorModel") as ErrorModel?
        } else {
          throw UnsupportedOperationException(ErrorModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __errorModel = null
      }

      val __message : String?
      if (bundle.containsKey("message")) {
        __message = bundle.getString("message")
      } else {
        __message = null
      }

      return PaymentThankYouPageFragmentArgs(__isSuccess, __errorModel, __message)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        PaymentThankYouPageFragmentArgs {
      // Declared nullable because SavedStateHandle lookups return nullable values; the check below
      // turns that into a non-null Boolean or an exception.
      val __isSuccess : Boolean?
      if (savedStateHandle.contains("isSuccess")) {
        __isSuccess = savedStateHandle["isSuccess"]
        // A primitive boolean argument has no null form, so an explicit null stored under the key
        // is rejected instead of being given a default.
        if (__isSuccess == null) {
          throw IllegalArgumentException("Argument \"isSuccess\" of type boolean does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"isSuccess\" is missing and does not have an android:defaultValue")
      }

      val __errorModel : ErrorModel?
      if (savedStateHandle.contains("errorModel")) {
        if (Parcelable::class.java.isAssignableFrom(ErrorModel::class.java) ||
            Serializable::class.java.isAssignableFrom(ErrorModel::class.java)) {
          __errorModel = savedStateHandle["errorModel"]
        } else {
          throw UnsupportedOperationException(ErrorModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __errorModel = null
      }

      val __message : String?
      if (savedStateHandle.contains("message")) {
        __message = savedStateHandle["message"]
      } else {
        __message = null
      }

      return PaymentThankYouPageFragmentArgs(__isSuccess, __errorModel, __message)
    }
  }
}
