/*
 * Binds the fragment_direct_debit_bank_list layout and exposes its toolbar, back button, title,
 * list, action button and its loading, empty and error views as fields, so callers skip repeated
 * id lookups. inflate inflates the layout, optionally adds it to a parent, then delegates to bind.
 * bind looks up each required child in a fixed order and either builds the binding or throws,
 * naming the first id it couldn't find. The root must be a ConstraintLayout, and it is stored
 * twice: once as the root and once as recyclerCoordinator.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.LocalAwareTextView;
import ir.bridavio.bazaarpay.widget.RTLImageView;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;
import ir.bridavio.bazaarpay.widget.loading.SpinKitView;

public final class FragmentDirectDebitBankListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BazaarPayButton actionButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RTLImageView backButton;

  @NonNull
  public final FrameLayout emptyView;

  @NonNull
  public final FrameLayout errorView;

  @NonNull
  public final SpinKitView loading;

  @NonNull
  public final ConstraintLayout recyclerCoordinator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LocalAwareTextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way to get an instance is through bind, after every child has been found
   * non-null; each field is assigned once here and never changes.
   */
  private FragmentDirectDebitBankListBinding(@NonNull ConstraintLayout rootView,
      @NonNull BazaarPayButton actionButton, @NonNull AppBarLayout appBarLayout,
      @NonNull RTLImageView backButton, @NonNull FrameLayout emptyView,
      @NonNull FrameLayout errorView, @NonNull SpinKitView loading,
      @NonNull ConstraintLayout recyclerCoordinator, @NonNull RecyclerView recyclerView,
      @NonNull LocalAwareTextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.appBarLayout = appBarLayout;
    this.backButton = backButton;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.loading = loading;
    this.recyclerCoordinator = recyclerCoordinator;
    this.recyclerView = recyclerView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDirectDebitBankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDirectDebitBankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not the parent, reaches bind. Here the
    // parent only provides layout params, and it must be non-null when attachToParent is true
    // because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_direct_debit_bank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDirectDebitBankListBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the absent view. The lookups
    // run in this order, so if both errorView and loading are missing, the exception names
    // errorView.
    missingId: {
      id = R.id.actionButton;
      BazaarPayButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      RTLImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      FrameLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.errorView;
      FrameLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loading;
      SpinKitView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // There is no lookup here: the recyclerCoordinator field is the root view itself, the same
      // object getRoot returns. The cast throws ClassCastException if the layout root is not a
      // ConstraintLayout.
      ConstraintLayout recyclerCoordinator = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      LocalAwareTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentDirectDebitBankListBinding((ConstraintLayout) rootView, actionButton,
          appBarLayout, backButton, emptyView, errorView, loading, recyclerCoordinator, recyclerView,
          titleTextView, toolbar);
    }
    // A failed lookup is reported as a NullPointerException carrying the resource name of id, for
    // example the name of R.id.toolbar when that was the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
