/*
 * Binds the item_direct_debit_onboarding layout, a ConstraintLayout root holding an icon, a title,
 * a subtitle and a title barrier, to typed fields. The inflate overloads create the view tree
 * without letting the inflater attach it, add it to a parent when asked, and then hand it to bind.
 * bind looks up each child by id and builds a binding only when all four are found.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;

public final class ItemDirectDebitOnboardingBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final Barrier titleBarrier;

    private ItemDirectDebitOnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
                                             @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView title,
                                             @NonNull Barrier titleBarrier) {
        this.rootView = rootView;
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
        this.titleBarrier = titleBarrier;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDirectDebitOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDirectDebitOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the addView below is the only
        // attach; attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_direct_debit_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDirectDebitOnboardingBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a break it holds the id of the first view
        // not found, checked in the order icon, subtitle, title, titleBarrier.
        int id;
        missingId:
        {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.subtitle;
            AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleBarrier;
            Barrier titleBarrier = ViewBindings.findChildViewById(rootView, id);
            if (titleBarrier == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here, so binding a view with another root type
            // throws ClassCastException even when every child id is present.
            return new ItemDirectDebitOnboardingBinding((ConstraintLayout) rootView, icon,
                    subtitle, title, titleBarrier);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
