/*
 * Wraps the one description text view of the view_point_description layout. inflate attaches the
 * layout to a supplied parent and binds the parent as the root. bind locates
 * pointDescriptionTextView under that root and throws a NullPointerException with its resource
 * name if it is absent.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.LocalAwareTextView;

public final class ViewPointDescriptionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LocalAwareTextView pointDescriptionTextView;

  private ViewPointDescriptionBinding(@NonNull View rootView,
      @NonNull LocalAwareTextView pointDescriptionTextView) {
    this.rootView = rootView;
    this.pointDescriptionTextView = pointDescriptionTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPointDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards against a null parent at run time even though the parameter is annotated @NonNull;
    // the exception message is "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_point_description, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPointDescriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.pointDescriptionTextView;
      // The result is cast to LocalAwareTextView on assignment, so a different view class under
      // this ID throws ClassCastException instead of the missing-ID error.
      LocalAwareTextView pointDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointDescriptionTextView == null) {
        break missingId;
      }

      return new ViewPointDescriptionBinding(rootView, pointDescriptionTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
