/*
 * Binds the views of layout_papago_download_dialog to typed final fields; the root of that layout
 * must be a ConstraintLayout. inflate builds the view tree and passes it to bind. bind looks up
 * each required child by id and calls the private constructor only when every lookup succeeds. A
 * missing child aborts binding with a NullPointerException naming its resource, so a returned
 * binding never holds a null field.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.RoundProgressBar;

public final class PapagoDownloadDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as rootLayout, because both come from the root view
   * passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerButtons;

  /**
   * Not looked up by id: bind casts the root view itself into this field.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatButton dialogDevSkipButton;

  @NonNull
  public final TextView dialogMessageView;

  @NonNull
  public final TextView dialogNegativeView;

  @NonNull
  public final TextView dialogPositiveView;

  @NonNull
  public final TextView dialogTitleView;

  @NonNull
  public final LottieAnimationView downloadAnim;

  @NonNull
  public final RoundProgressBar downloadProgress;

  private PapagoDownloadDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerButtons, @NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatButton dialogDevSkipButton, @NonNull TextView dialogMessageView,
      @NonNull TextView dialogNegativeView, @NonNull TextView dialogPositiveView,
      @NonNull TextView dialogTitleView, @NonNull LottieAnimationView downloadAnim,
      @NonNull RoundProgressBar downloadProgress) {
    this.rootView = rootView;
    this.containerButtons = containerButtons;
    this.rootLayout = rootLayout;
    this.dialogDevSkipButton = dialogDevSkipButton;
    this.dialogMessageView = dialogMessageView;
    this.dialogNegativeView = dialogNegativeView;
    this.dialogPositiveView = dialogPositiveView;
    this.dialogTitleView = dialogTitleView;
    this.downloadAnim = downloadAnim;
    this.downloadProgress = downloadProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PapagoDownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PapagoDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attaching happens through addView below, so the
    // value handed to bind is the inflated root, not the parent. parent must be non-null whenever
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.layout_papago_download_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PapagoDownloadDialogBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it holds the id of the first missing view.
    int id;
    // Labeled block: a failed lookup breaks out to the error path after the block, which skips the
    // constructor call.
    missingId: {
      id = R.id.container_buttons;
      LinearLayout containerButtons = rootView.findViewById(R.id.container_buttons);
      if (containerButtons == null) {
        break missingId;
      }

      // Casts the root itself. A root that is not a ConstraintLayout throws ClassCastException
      // here, before the remaining lookups run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.dialog_btn_dev_skip;
      AppCompatButton dialogDevSkipButton = rootView.findViewById(R.id.dialog_btn_dev_skip);
      if (dialogDevSkipButton == null) {
        break missingId;
      }

      id = R.id.dialog_message_view;
      TextView dialogMessageView = rootView.findViewById(R.id.dialog_message_view);
      if (dialogMessageView == null) {
        break missingId;
      }

      id = R.id.dialog_negative_view;
      TextView dialogNegativeView = rootView.findViewById(R.id.dialog_negative_view);
      if (dialogNegativeView == null) {
        break missingId;
      }

      id = R.id.dialog_positive_view;
      TextView dialogPositiveView = rootView.findViewById(R.id.dialog_positive_view);
      if (dialogPositiveView == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitleView = rootView.findViewById(R.id.dialog_title);
      if (dialogTitleView == null) {
        break missingId;
      }

      id = R.id.download_anim;
      LottieAnimationView downloadAnim = rootView.findViewById(R.id.download_anim);
      if (downloadAnim == null) {
        break missingId;
      }

      id = R.id.download_progress;
      RoundProgressBar downloadProgress = rootView.findViewById(R.id.download_progress);
      if (downloadProgress == null) {
        break missingId;
      }

      // rootView is cast again for the private field. It is the same object already stored in
      // rootLayout.
      return new PapagoDownloadDialogBinding((ConstraintLayout) rootView, containerButtons,
          rootLayout, dialogDevSkipButton, dialogMessageView, dialogNegativeView, dialogPositiveView,
          dialogTitleView, downloadAnim, downloadProgress);
    }
    // For example, if dialog_message_view is absent, the lookups for container_buttons and
    // dialog_btn_dev_skip succeed and then id still holds R.id.dialog_message_view. Its full
    // resource name goes into the message. Only the first missing view is ever reported, because
    // the block stops at the first break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
