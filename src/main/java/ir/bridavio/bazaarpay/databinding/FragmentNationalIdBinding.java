/*
 * Wraps the fragment_national_id layout so callers reach its child views through typed final
 * fields instead of repeated id lookups. Either inflate overload builds the view tree and hands it
 * to bind. bind looks up each child by id, stops at the first required one that is absent and
 * throws, and otherwise passes every result to the private constructor. content is the only field
 * that may be null; every other field is guaranteed present once bind returns.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.LocalAwareTextView;
import ir.bridavio.bazaarpay.widget.RTLImageView;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;

public final class FragmentNationalIdBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the view it receives to ConstraintLayout, so a tree
   * with any other root type never yields a binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BazaarPayButton acceptButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Null when the inflated layout has no view with the content id, so callers must check it before
   * use, unlike every other field here.
   */
  @Nullable
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final AppCompatTextView errorTextView;

  @NonNull
  public final AppCompatEditText nationalIdEditText;

  @NonNull
  public final TextInputLayout nationalIdInput;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RTLImageView toolbarBack;

  @NonNull
  public final LocalAwareTextView toolbarTitle;

  @NonNull
  public final LinearLayout warningBox;

  /**
   * Reached only from bind, after every required lookup has succeeded, so the non-null fields
   * never receive null along this path.
   */
  private FragmentNationalIdBinding(@NonNull ConstraintLayout rootView,
      @NonNull BazaarPayButton acceptButton, @NonNull AppBarLayout appBarLayout,
      @Nullable ConstraintLayout content, @NonNull AppCompatTextView descriptionTextView,
      @NonNull AppCompatTextView errorTextView, @NonNull AppCompatEditText nationalIdEditText,
      @NonNull TextInputLayout nationalIdInput, @NonNull AppCompatTextView titleTextView,
      @NonNull Toolbar toolbar, @NonNull RTLImageView toolbarBack,
      @NonNull LocalAwareTextView toolbarTitle, @NonNull LinearLayout warningBox) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.appBarLayout = appBarLayout;
    this.content = content;
    this.descriptionTextView = descriptionTextView;
    this.errorTextView = errorTextView;
    this.nationalIdEditText = nationalIdEditText;
    this.nationalIdInput = nationalIdInput;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.toolbarBack = toolbarBack;
    this.toolbarTitle = toolbarTitle;
    this.warningBox = warningBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and stays detached.
   */
  @NonNull
  public static FragmentNationalIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and attaching is done separately by addView, so the
   * same bind call follows either way. A non-null parent with attachToParent false still lets the
   * inflater build the root's layout params from it. When attachToParent is true, parent must be
   * non-null or addView throws.
   */
  @NonNull
  public static FragmentNationalIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_national_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNationalIdBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that when a break leaves the labeled block, the
    // exception after it names exactly the view that was missing.
    int id;
    // The labeled block is a single failure exit: each failed required lookup breaks out to the
    // throw below, while success returns from inside and never reaches it.
    missingId: {
      // Lookups run in this fixed order and stop at the first absent required view; if both
      // acceptButton and toolbar were missing, only acceptButton would be reported.
      id = R.id.acceptButton;
      BazaarPayButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, R.id.content);

      id = R.id.descriptionTextView;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      AppCompatTextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.nationalIdEditText;
      AppCompatEditText nationalIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (nationalIdEditText == null) {
        break missingId;
      }

      id = R.id.nationalIdInput;
      TextInputLayout nationalIdInput = ViewBindings.findChildViewById(rootView, id);
      if (nationalIdInput == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarBack;
      RTLImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      LocalAwareTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.warningBox;
      LinearLayout warningBox = ViewBindings.findChildViewById(rootView, id);
      if (warningBox == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a different root type throws
      // ClassCastException here even when every child was found.
      return new FragmentNationalIdBinding((ConstraintLayout) rootView, acceptButton, appBarLayout,
          content, descriptionTextView, errorTextView, nationalIdEditText, nationalIdInput,
          titleTextView, toolbar, toolbarBack, toolbarTitle, warningBox);
    }
    // getResourceName turns the numeric id into its full package:id/entry form, so the message
    // shows a readable name such as one ending in id/warningBox rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
