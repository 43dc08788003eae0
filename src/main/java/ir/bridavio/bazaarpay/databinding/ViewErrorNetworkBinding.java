/*
 * Binds the view_error_network layout, inflated straight into a required parent that then serves
 * as the binding's root, and exposes its one retry button. bind throws with the retry button's
 * resource name when no child with that id exists.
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

public final class ViewErrorNetworkBinding implements ViewBinding {
    private final View rootView;

    @NonNull
    public final AppCompatTextView retryButton;

    private ViewErrorNetworkBinding(@NonNull View rootView,
                                    @NonNull AppCompatTextView retryButton) {
        this.rootView = rootView;
        this.retryButton = retryButton;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewErrorNetworkBinding inflate(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup parent) {
        // An explicit null check backs the @NonNull annotation, so a null parent fails here with
        // the message "parent" before any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        inflater.inflate(R.layout.view_error_network, parent);
        // The inflate call attached the views to parent, so binding parent finds retryButton among
        // its children.
        return bind(parent);
    }

    @NonNull
    public static ViewErrorNetworkBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.retryButton;
            AppCompatTextView retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            return new ViewErrorNetworkBinding(rootView, retryButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
