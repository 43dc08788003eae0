/*
 * Binds the view_current_balance layout by inflating it straight into a parent the caller
 * supplies, which then becomes the binding's root, and exposes the balance text view found under
 * it. There is no overload without a parent: one is required, and the layout's views always end up
 * inside it.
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

public final class ViewCurrentBalanceBinding implements ViewBinding {
    private final View rootView;

    @NonNull
    public final LocalAwareTextView balanceTextView;

    private ViewCurrentBalanceBinding(@NonNull View rootView,
                                      @NonNull LocalAwareTextView balanceTextView) {
        this.rootView = rootView;
        this.balanceTextView = balanceTextView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCurrentBalanceBinding inflate(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate attaches the inflated views to parent, so bind runs on parent
        // and the lookup for balanceTextView searches the parent's children.
        inflater.inflate(R.layout.view_current_balance, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewCurrentBalanceBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.balanceTextView;
            LocalAwareTextView balanceTextView = ViewBindings.findChildViewById(rootView, id);
            if (balanceTextView == null) {
                break missingId;
            }

            // rootView is kept as a plain View with no cast, so any view holding a balanceTextView
            // child can be bound.
            return new ViewCurrentBalanceBinding(rootView, balanceTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
