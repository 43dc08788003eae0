/*
 * Binds the layout_change_accont layout, whose LinearLayout root also serves as the
 * changeAccountBox field, with an action container and a phone text view found as children. bind
 * checks changeAccountAction and then userAccountPhone, throwing with the resource name of the
 * first one missing. The inflate overloads inflate unattached, optionally add the view to a parent
 * and then call bind.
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

public final class LayoutChangeAccontBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout changeAccountAction;

    /**
     * This is the same object as the root returned by getRoot, since bind takes it from rootView
     * instead of looking it up.
     */
    @NonNull
    public final LinearLayout changeAccountBox;

    @NonNull
    public final AppCompatTextView userAccountPhone;

    private LayoutChangeAccontBinding(@NonNull LinearLayout rootView,
                                      @NonNull LinearLayout changeAccountAction,
                                      @NonNull LinearLayout changeAccountBox,
                                      @NonNull AppCompatTextView userAccountPhone) {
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
    public static LayoutChangeAccontBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutChangeAccontBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach false and added by hand below, so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_change_accont, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutChangeAccontBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.changeAccountAction;
            LinearLayout changeAccountAction = ViewBindings.findChildViewById(rootView, id);
            if (changeAccountAction == null) {
                break missingId;
            }

            // The box needs no lookup: the root view is cast and used directly, so id stays at
            // changeAccountAction. This step cannot fail with the missing-view message, only with
            // ClassCastException if the root is not a LinearLayout.
            LinearLayout changeAccountBox = (LinearLayout) rootView;

            id = R.id.userAccountPhone;
            AppCompatTextView userAccountPhone = ViewBindings.findChildViewById(rootView, id);
            if (userAccountPhone == null) {
                break missingId;
            }

            return new LayoutChangeAccontBinding((LinearLayout) rootView, changeAccountAction,
                    changeAccountBox, userAccountPhone);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
