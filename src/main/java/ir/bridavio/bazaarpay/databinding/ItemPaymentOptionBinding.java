/*
 * Binds the item_payment_option layout: a LinearLayoutCompat root with description, icon, option
 * root and title views that must exist, plus an option description that may be absent. bind looks
 * the children up in a fixed order and stops at the first required one it cannot find, throwing
 * with that view's resource name. The optional view never causes a failure. inflate creates the
 * tree unattached, adds it to the parent on request and then binds it.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;

public final class ItemPaymentOptionBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatTextView description;

    @NonNull
    public final AppCompatImageView icon;

    /**
     * Null whenever the bound layout has no option_description view, so callers check it before
     * use.
     */
    @Nullable
    public final AppCompatTextView optionDescription;

    @NonNull
    public final LinearLayout optionRoot;

    @NonNull
    public final AppCompatTextView title;

    private ItemPaymentOptionBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView description,
                                     @NonNull AppCompatImageView icon, @Nullable AppCompatTextView optionDescription,
                                     @NonNull LinearLayout optionRoot, @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.description = description;
        this.icon = icon;
        this.optionDescription = optionDescription;
        this.optionRoot = optionRoot;
        this.title = title;
    }

    @NonNull
    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPaymentOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaymentOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // This is an unattached inflate; addView below attaches when requested and then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_payment_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPaymentOptionBinding bind(@NonNull View rootView) {
        // id tracks the required lookup in progress, so after a break it names the first missing
        // view among description, icon, option_root and title, in that order.
        int id;
        missingId:
        {
            id = R.id.description;
            AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // option_description is optional and may be null
            AppCompatTextView optionDescription = ViewBindings.findChildViewById(rootView, R.id.option_description);

            // The optional lookup above leaves id untouched, so a missing option_description is
            // never reported; id moves on to option_root here.
            id = R.id.option_root;
            LinearLayout optionRoot = ViewBindings.findChildViewById(rootView, id);
            if (optionRoot == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast to LinearLayoutCompat assumes rootView is this layout's root; any other
            // type throws ClassCastException.
            return new ItemPaymentOptionBinding((LinearLayoutCompat) rootView, description, icon,
                    optionDescription, optionRoot, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
