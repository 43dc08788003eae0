/*
 * Binds the thank-you page layout, rooted in a FrameLayout, to twelve child views: the content
 * container and its barrier, an error box with its text, the title, message and subtitle texts, a
 * seconds counter, a status icon, a success button, a divider and a progress bar. The inflate
 * overloads build the view tree and delegate to bind. bind resolves each id in a fixed order and
 * constructs the instance only after all twelve are found. If one is absent, it throws a
 * NullPointerException naming the first missing id. The result is an immutable holder whose fields
 * are all non-null.
 */
package ir.bridavio.bazaarpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.widget.button.BazaarPayButton;

public final class FragmentThankYouPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The Barrier is a ConstraintLayout helper but still a View with an id, so bind finds it the
   * same way as the visible children.
   */
  @NonNull
  public final Barrier contentBarrier;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final FrameLayout errorBox;

  @NonNull
  public final AppCompatTextView errorTextView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatTextView paymentTitle;

  @NonNull
  public final AppCompatTextView secondsTextView;

  @NonNull
  public final AppCompatImageView statusIconImageView;

  @NonNull
  public final AppCompatTextView subtitleTextView;

  @NonNull
  public final BazaarPayButton successButton;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final ProgressBar waitingProgressBar;

  /**
   * Every parameter comes from a successful lookup in bind, so this constructor does no checks of
   * its own.
   */
  private FragmentThankYouPageBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier contentBarrier, @NonNull ConstraintLayout contentContainer,
      @NonNull FrameLayout errorBox, @NonNull AppCompatTextView errorTextView,
      @NonNull AppCompatTextView messageTextView, @NonNull AppCompatTextView paymentTitle,
      @NonNull AppCompatTextView secondsTextView, @NonNull AppCompatImageView statusIconImageView,
      @NonNull AppCompatTextView subtitleTextView, @NonNull BazaarPayButton successButton,
      @NonNull View titleDivider, @NonNull ProgressBar waitingProgressBar) {
    this.rootView = rootView;
    this.contentBarrier = contentBarrier;
    this.contentContainer = contentContainer;
    this.errorBox = errorBox;
    this.errorTextView = errorTextView;
    this.messageTextView = messageTextView;
    this.paymentTitle = paymentTitle;
    this.secondsTextView = secondsTextView;
    this.statusIconImageView = statusIconImageView;
    this.subtitleTextView = subtitleTextView;
    this.successButton = successButton;
    this.titleDivider = titleDivider;
    this.waitingProgressBar = waitingProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThankYouPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThankYouPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout's own FrameLayout
    // root, which bind needs for its cast. Passing the parent still gives the root matching layout
    // params.
    View root = inflater.inflate(R.layout.fragment_thank_you_page, parent, false);
    if (attachToParent) {
      // Attaching afterwards has the same effect as letting the inflater attach. A null parent is
      // not allowed on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThankYouPageBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A labeled block stands in for a chain of nested ifs: any failed lookup jumps past the return
    // to the error code below. The success path returns from inside the block, so the code after
    // it runs only on failure.
    missingId: {
      id = R.id.contentBarrier;
      // findChildViewById searches the descendants of rootView, so a view sitting deep inside
      // contentContainer is still found by id alone.
      Barrier contentBarrier = ViewBindings.findChildViewById(rootView, id);
      if (contentBarrier == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.errorBox;
      FrameLayout errorBox = ViewBindings.findChildViewById(rootView, id);
      if (errorBox == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      AppCompatTextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.paymentTitle;
      AppCompatTextView paymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitle == null) {
        break missingId;
      }

      id = R.id.secondsTextView;
      AppCompatTextView secondsTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondsTextView == null) {
        break missingId;
      }

      id = R.id.statusIconImageView;
      AppCompatImageView statusIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (statusIconImageView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.successButton;
      BazaarPayButton successButton = ViewBindings.findChildViewById(rootView, id);
      if (successButton == null) {
        break missingId;
      }

      id = R.id.titleDivider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.waitingProgressBar;
      // Last check in the order. If only waitingProgressBar were missing, every earlier lookup
      // would succeed and the error would name this id.
      ProgressBar waitingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitingProgressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout, even when every child was
      // found.
      return new FragmentThankYouPageBinding((FrameLayout) rootView, contentBarrier,
          contentContainer, errorBox, errorTextView, messageTextView, paymentTitle,
          secondsTextView, statusIconImageView, subtitleTextView, successButton, titleDivider,
          waitingProgressBar);
    }
    // Resolves the name of the first missing id, which is the one held in id when the block broke.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used for a missing view, so callers see a layout mismatch as an
    // NPE carrying a descriptive message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
