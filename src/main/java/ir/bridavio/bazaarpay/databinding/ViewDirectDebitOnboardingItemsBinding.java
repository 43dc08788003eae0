/*
 * Binds the view_direct_debit_onboarding_items layout, a ScrollView holding three repeated rows,
 * each with an icon, a title, a subtitle and a title barrier, to twelve typed fields. The inflate
 * overloads create the tree unattached, add it to a parent when asked and pass it to bind. bind
 * looks up all twelve children by id and builds the binding only when every one is found;
 * otherwise it throws naming the first missing one.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;

public final class ViewDirectDebitOnboardingItemsBinding implements ViewBinding {
    /**
     * Returned by getRoot; this is the same view that was passed to bind, cast to ScrollView.
     */
    private final ScrollView rootView;

    /**
     * The fields come in three numbered sets whose suffix matches the layout id, so icon2, title2,
     * subtitle2 and titleBarrier2 belong together.
     */
    @NonNull
    public final AppCompatImageView icon1;

    @NonNull
    public final AppCompatImageView icon2;

    @NonNull
    public final AppCompatImageView icon3;

    @NonNull
    public final AppCompatTextView subtitle1;

    @NonNull
    public final AppCompatTextView subtitle2;

    @NonNull
    public final AppCompatTextView subtitle3;

    @NonNull
    public final AppCompatTextView title1;

    @NonNull
    public final AppCompatTextView title2;

    @NonNull
    public final AppCompatTextView title3;

    /**
     * Barriers are bound like the visible views and are just as required; a layout without one
     * fails in bind.
     */
    @NonNull
    public final Barrier titleBarrier1;

    @NonNull
    public final Barrier titleBarrier2;

    @NonNull
    public final Barrier titleBarrier3;

    /**
     * The arguments are positional and share types within each group, so swapping two icons or two
     * titles here would still compile. Their order must match the call in bind.
     */
    private ViewDirectDebitOnboardingItemsBinding(@NonNull ScrollView rootView,
                                                  @NonNull AppCompatImageView icon1, @NonNull AppCompatImageView icon2,
                                                  @NonNull AppCompatImageView icon3, @NonNull AppCompatTextView subtitle1,
                                                  @NonNull AppCompatTextView subtitle2, @NonNull AppCompatTextView subtitle3,
                                                  @NonNull AppCompatTextView title1, @NonNull AppCompatTextView title2,
                                                  @NonNull AppCompatTextView title3, @NonNull Barrier titleBarrier1,
                                                  @NonNull Barrier titleBarrier2, @NonNull Barrier titleBarrier3) {
        this.rootView = rootView;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.subtitle1 = subtitle1;
        this.subtitle2 = subtitle2;
        this.subtitle3 = subtitle3;
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
        this.titleBarrier1 = titleBarrier1;
        this.titleBarrier2 = titleBarrier2;
        this.titleBarrier3 = titleBarrier3;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDirectDebitOnboardingItemsBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for an unattached inflate with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewDirectDebitOnboardingItemsBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach; the addView below does it, so attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.view_direct_debit_onboarding_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewDirectDebitOnboardingItemsBinding bind(@NonNull View rootView) {
        // id is overwritten before every lookup, so after a break it holds the first missing id in
        // the order icon1 to icon3, subtitle1 to subtitle3, title1 to title3, then the three
        // barriers. For example, if only title2 and titleBarrier1 are absent, the failure names
        // title2 and titleBarrier1 is never checked.
        int id;
        missingId:
        {
            id = R.id.icon1;
            AppCompatImageView icon1 = ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missingId;
            }

            id = R.id.icon2;
            AppCompatImageView icon2 = ViewBindings.findChildViewById(rootView, id);
            if (icon2 == null) {
                break missingId;
            }

            id = R.id.icon3;
            AppCompatImageView icon3 = ViewBindings.findChildViewById(rootView, id);
            if (icon3 == null) {
                break missingId;
            }

            id = R.id.subtitle1;
            AppCompatTextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
            if (subtitle1 == null) {
                break missingId;
            }

            id = R.id.subtitle2;
            AppCompatTextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
            if (subtitle2 == null) {
                break missingId;
            }

            id = R.id.subtitle3;
            AppCompatTextView subtitle3 = ViewBindings.findChildViewById(rootView, id);
            if (subtitle3 == null) {
                break missingId;
            }

            id = R.id.title1;
            AppCompatTextView title1 = ViewBindings.findChildViewById(rootView, id);
            if (title1 == null) {
                break missingId;
            }

            id = R.id.title2;
            AppCompatTextView title2 = ViewBindings.findChildViewById(rootView, id);
            if (title2 == null) {
                break missingId;
            }

            id = R.id.title3;
            AppCompatTextView title3 = ViewBindings.findChildViewById(rootView, id);
            if (title3 == null) {
                break missingId;
            }

            id = R.id.titleBarrier1;
            Barrier titleBarrier1 = ViewBindings.findChildViewById(rootView, id);
            if (titleBarrier1 == null) {
                break missingId;
            }

            id = R.id.titleBarrier2;
            Barrier titleBarrier2 = ViewBindings.findChildViewById(rootView, id);
            if (titleBarrier2 == null) {
                break missingId;
            }

            id = R.id.titleBarrier3;
            Barrier titleBarrier3 = ViewBindings.findChildViewById(rootView, id);
            if (titleBarrier3 == null) {
                break missingId;
            }

            // Reached only after all twelve lookups succeed; the ScrollView cast assumes bind
            // received this layout's root and throws ClassCastException otherwise.
            return new ViewDirectDebitOnboardingItemsBinding((ScrollView) rootView, icon1, icon2,
                    icon3, subtitle1, subtitle2, subtitle3, title1, title2, title3, titleBarrier1,
                    titleBarrier2, titleBarrier3);
        }
        // getResourceName turns the stored int back into a name such as
        // ir.bridavio.bazaarpay:id/title2 for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException carrying the resource name, so the
        // message, not the exception type, tells which child was absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
