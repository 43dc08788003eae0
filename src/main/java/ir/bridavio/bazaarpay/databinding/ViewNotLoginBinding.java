/*
 * Holds the title text and login button of the view_not_login layout. inflate attaches the layout
 * into a supplied parent and binds that parent as the root. bind finds forceLoginViewTitle and
 * then loginButton beneath the root, returning the holder only if both exist and otherwise
 * throwing with the missing ID's resource name.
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
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;

public final class ViewNotLoginBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView forceLoginViewTitle;

  @NonNull
  public final BazaarPayButton loginButton;

  private ViewNotLoginBinding(@NonNull View rootView,
      @NonNull AppCompatTextView forceLoginViewTitle, @NonNull BazaarPayButton loginButton) {
    this.rootView = rootView;
    this.forceLoginViewTitle = forceLoginViewTitle;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNotLoginBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With parent as root the views join parent directly, which is why bind receives parent rather
    // than a newly inflated child.
    inflater.inflate(R.layout.view_not_login, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewNotLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If forceLoginViewTitle is missing, the block exits with id still set to it and loginButton
    // is never looked up. The code below then throws naming forceLoginViewTitle.
    missingId: {
      id = R.id.forceLoginViewTitle;
      AppCompatTextView forceLoginViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (forceLoginViewTitle == null) {
        break missingId;
      }

      id = R.id.loginButton;
      BazaarPayButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      return new ViewNotLoginBinding(rootView, forceLoginViewTitle, loginButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
