/*
 * Wraps the inflated activity_bazaar_pay layout and keeps a direct reference to its single
 * required child, the bazaar_pay_background view. Both inflate overloads inflate the layout and
 * hand its root to bind. bind checks that the child exists, casts the root to ConstraintLayout and
 * only then builds the object.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;

public final class ActivityBazaarPayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bazaarPayBackground;

  private ActivityBazaarPayBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bazaarPayBackground) {
    this.rootView = rootView;
    this.bazaarPayBackground = bazaarPayBackground;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBazaarPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBazaarPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root, which is what bind needs,
    // while a non-null parent still supplies layout params. Attaching is done separately below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bazaar_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBazaarPayBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.bazaar_pay_background;
      View bazaarPayBackground = ViewBindings.findChildViewById(rootView, id);
      if (bazaarPayBackground == null) {
        break missingId;
      }

      return new ActivityBazaarPayBinding((ConstraintLayout) rootView, bazaarPayBackground);
    }
    // Reached only through the break, so id still holds the lookup that returned null;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
