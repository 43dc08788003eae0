/*
 * Binds the item_payment_dynamic_credit layout, a FrameLayout root with a single required subtitle
 * text view. The view is inflated unattached and added to the parent only when asked. bind then
 * either returns a binding or throws naming the missing subtitle id.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;

public final class ItemPaymentDynamicCreditBinding implements ViewBinding {
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatTextView subtitle;

    private ItemPaymentDynamicCreditBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView subtitle) {
        this.rootView = rootView;
        this.subtitle = subtitle;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPaymentDynamicCreditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaymentDynamicCreditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; the explicit addView below does it when attachToParent
        // is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.item_payment_dynamic_credit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPaymentDynamicCreditBinding bind(@NonNull View rootView) {
        // Breaking out of the labelled block skips the return and reports the missing view by
        // resource name, in the form package:type/entry, e.g. ir.bridavio.bazaarpay:id/subtitle.
        int id;
        missingId:
        {
            id = R.id.subtitle;
            AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // Reached only once subtitle was found; the cast to FrameLayout assumes the view
            // passed to bind is this layout's root.
            return new ItemPaymentDynamicCreditBinding((FrameLayout) rootView, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
