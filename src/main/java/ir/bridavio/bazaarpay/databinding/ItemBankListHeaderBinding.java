/*
 * Wraps the item_bank_list_header layout, whose LinearLayout root is the only bound view, so
 * rootView and root hold the same object. Both inflate overloads end in bind, which can also wrap
 * a view the caller already has.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ir.bridavio.bazaarpay.R;

public final class ItemBankListHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout root;

    private ItemBankListHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root) {
        this.rootView = rootView;
        this.root = root;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBankListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBankListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; addView below does it, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_bank_list_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBankListHeaderBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There are no child lookups, so any LinearLayout passes bind and other view types throw
        // ClassCastException.
        LinearLayout root = (LinearLayout) rootView;
        return new ItemBankListHeaderBinding((LinearLayout) rootView, root);
    }
}
