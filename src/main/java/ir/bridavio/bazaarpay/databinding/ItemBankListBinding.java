/*
 * Binds one row of the bank list, a ConstraintLayout holding a name, a description, an icon and a
 * radio button. Exactly like the screen bindings, inflate creates the row and bind resolves the
 * four child ids in order. It then builds the instance or throws a NullPointerException naming the
 * first missing id.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;

public final class ItemBankListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bankNameTextView;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final AppCompatImageView iconImageView;

  @NonNull
  public final AppCompatRadioButton radioButton;

  /**
   * The same object as rootView: bind sets it from a cast of the root, not from an id lookup, so
   * it can never be reported as missing.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * root and rootView receive the same reference, so getRoot and the root field are
   * interchangeable.
   */
  private ItemBankListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bankNameTextView, @NonNull AppCompatTextView descriptionTextView,
      @NonNull AppCompatImageView iconImageView, @NonNull AppCompatRadioButton radioButton,
      @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.bankNameTextView = bankNameTextView;
    this.descriptionTextView = descriptionTextView;
    this.iconImageView = iconImageView;
    this.radioButton = radioButton;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBankListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a row with no parent; a list adapter would normally call the three-argument form so
    // the row gets layout params from the list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater returns the row's own ConstraintLayout, which bind needs for
    // its cast and for the root field.
    View root = inflater.inflate(R.layout.item_bank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBankListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Four lookups are checked in order, and the first one that is absent becomes the id in the
    // error.
    missingId: {
      id = R.id.bankNameTextView;
      AppCompatTextView bankNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (bankNameTextView == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.radioButton;
      AppCompatRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      // No lookup here: the row root is used directly, so a ClassCastException is the only way
      // this step can fail.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // rootView is cast a second time for the rootView parameter, and it yields the same object
      // as root.
      return new ItemBankListBinding((ConstraintLayout) rootView, bankNameTextView,
          descriptionTextView, iconImageView, radioButton, root);
    }
    // Reached only when one of the four lookups returned null, with id naming that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
