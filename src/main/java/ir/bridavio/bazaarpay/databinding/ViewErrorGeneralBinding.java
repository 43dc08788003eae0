/*
 * Binds the view_error_general layout by inflating it directly into a required parent, which
 * becomes the binding's root, and looking up an icon, a retry button and a description text under
 * it. bind checks the three children in order and throws with the first missing one's resource
 * name. It can also be called on any view that already contains them.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;

public final class ViewErrorGeneralBinding implements ViewBinding {
    private final View rootView;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView retryButton;

    @NonNull
    public final AppCompatTextView txtDescription;

    private ViewErrorGeneralBinding(@NonNull View rootView, @NonNull AppCompatImageView icon,
                                    @NonNull AppCompatTextView retryButton, @NonNull AppCompatTextView txtDescription) {
        this.rootView = rootView;
        this.icon = icon;
        this.retryButton = retryButton;
        this.txtDescription = txtDescription;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewErrorGeneralBinding inflate(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // This inflate overload attaches the layout's views to parent, and bind then runs on
        // parent, so getRoot returns the caller's own container.
        inflater.inflate(R.layout.view_error_general, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewErrorGeneralBinding bind(@NonNull View rootView) {
        // id records the lookup in progress; if icon is present but retryButton is not, the break
        // leaves id at retryButton and txtDescription is never looked up.
        int id;
        missingId:
        {
            id = R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.retryButton;
            AppCompatTextView retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            id = R.id.txtDescription;
            AppCompatTextView txtDescription = ViewBindings.findChildViewById(rootView, id);
            if (txtDescription == null) {
                break missingId;
            }

            // No cast is applied to rootView, so the root keeps whatever type the caller's parent
            // has.
            return new ViewErrorGeneralBinding(rootView, icon, retryButton, txtDescription);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
