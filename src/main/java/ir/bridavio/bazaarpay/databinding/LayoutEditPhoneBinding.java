/*
 * Binds the layout_edit_phone layout to typed fields: its LinearLayout root, reused as
 * changeAccountBox, an action container and a phone text view. inflate builds the view tree
 * without attaching it, adds it to a parent when attachToParent is true and passes the result to
 * bind. bind can also be called on an existing view.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;

public final class LayoutEditPhoneBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout changeAccountAction;

    /**
     * Refers to the root view itself rather than a separate child, so it equals getRoot().
     */
    @NonNull
    public final LinearLayout changeAccountBox;

    @NonNull
    public final AppCompatTextView userAccountPhone;

    private LayoutEditPhoneBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout changeAccountAction,
                                   @NonNull LinearLayout changeAccountBox, @NonNull AppCompatTextView userAccountPhone) {
        this.rootView = rootView;
        this.changeAccountAction = changeAccountAction;
        this.changeAccountBox = changeAccountBox;
        this.userAccountPhone = userAccountPhone;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEditPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent fails at the addView below.
        View root = inflater.inflate(R.layout.layout_edit_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEditPhoneBinding bind(@NonNull View rootView) {
        // Holds the id being looked up; a break leaves it at changeAccountAction or
        // userAccountPhone, whichever failed first, and that id's resource name goes into the
        // exception.
        int id;
        missingId:
        {
            id = R.id.changeAccountAction;
            LinearLayout changeAccountAction = ViewBindings.findChildViewById(rootView, id);
            if (changeAccountAction == null) {
                break missingId;
            }

            // Taken from the root by cast instead of by id, so no missing-view check applies to
            // it.
            LinearLayout changeAccountBox = (LinearLayout) rootView;

            id = R.id.userAccountPhone;
            AppCompatTextView userAccountPhone = ViewBindings.findChildViewById(rootView, id);
            if (userAccountPhone == null) {
                break missingId;
            }

            return new LayoutEditPhoneBinding((LinearLayout) rootView, changeAccountAction,
                    changeAccountBox, userAccountPhone);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
