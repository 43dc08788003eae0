/*
 * Binds the single text view of the view_error_not_found layout. inflate attaches the layout into
 * a supplied parent and hands that parent to bind. bind looks up notFoundText beneath it and wraps
 * both in an immutable holder, or throws a NullPointerException naming the missing ID.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;

public final class ViewErrorNotFoundBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView notFoundText;

  private ViewErrorNotFoundBinding(@NonNull View rootView,
      @NonNull AppCompatTextView notFoundText) {
    this.rootView = rootView;
    this.notFoundText = notFoundText;
  }

  @Override
  @NonNull
  public View getRoot() {
    // After inflate this is the parent passed in; after a direct bind call it is the view given to
    // bind, not a separate root created for this layout.
    return rootView;
  }

  @NonNull
  public static ViewErrorNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_error_not_found, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewErrorNotFoundBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.notFoundText;
      AppCompatTextView notFoundText = ViewBindings.findChildViewById(rootView, id);
      if (notFoundText == null) {
        break missingId;
      }

      return new ViewErrorNotFoundBinding(rootView, notFoundText);
    }
    // Reached only when the lookup returned null; id still holds the ID that failed, so the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
