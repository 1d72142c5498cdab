/*
 * Binds the activity_papago_kid layout. inflate creates the view tree and hands its root to bind,
 * which looks up six children by id, throws on the first one absent, and otherwise passes them
 * with the root to the private constructor. The fields are fixed at construction and are only
 * referenced afterwards.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class PapagoKidBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnConversation;

  @NonNull
  public final ImageView papagoImage;

  /**
   * This binding only holds the RecyclerView and sets no adapter or layout manager on it, so the
   * caller must supply those before it shows items.
   */
  @NonNull
  public final RecyclerView listCategories;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private PapagoKidBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnConversation, @NonNull ImageView papagoImage,
      @NonNull RecyclerView listCategories, @NonNull TextView subtitleText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConversation = btnConversation;
    this.papagoImage = papagoImage;
    this.listCategories = listCategories;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PapagoKidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PapagoKidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, with parent used only for layout
    // params, so the explicit addView below attaches it once.
    View root = inflater.inflate(R.layout.activity_papago_kid, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PapagoKidBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btn_close;
      Button btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_conversation;
      Button btnConversation = rootView.findViewById(id);
      if (btnConversation == null) {
        break missingId;
      }

      // The layout id iv_papago differs from the field name papagoImage, as tv_subtitle and
      // tv_title do below. Renaming an id in the layout means updating the matching lookup here.
      id = R.id.iv_papago;
      ImageView papagoImage = rootView.findViewById(id);
      if (papagoImage == null) {
        break missingId;
      }

      id = R.id.list_categories;
      RecyclerView listCategories = rootView.findViewById(id);
      if (listCategories == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all six lookups succeed, so a root of another
      // type gives a ClassCastException here, not the missing-view error.
      return new PapagoKidBinding((ConstraintLayout) rootView, btnClose, btnConversation,
          papagoImage, listCategories, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
