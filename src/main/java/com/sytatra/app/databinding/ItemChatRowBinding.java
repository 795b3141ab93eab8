/*
 * Binds the item_chat_row layout to fields for an avatar, a header container, the message text, a
 * time and a user label. bind finds each child by id in order and throws naming the first missing
 * one. The itemRow field is the LinearLayout root itself, so itemRow and getRoot return the same
 * object.
 */
package com.sytatra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sytatra.app.R;

public final class ItemChatRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemAvatar;

  @NonNull
  public final LinearLayout itemHeader;

  /**
   * Not a child view; bind sets it from the root.
   */
  @NonNull
  public final LinearLayout itemRow;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final TextView itemTime;

  @NonNull
  public final TextView itemUser;

  private ItemChatRowBinding(@NonNull LinearLayout rootView, @NonNull TextView itemAvatar,
      @NonNull LinearLayout itemHeader, @NonNull LinearLayout itemRow, @NonNull TextView itemText,
      @NonNull TextView itemTime, @NonNull TextView itemUser) {
    this.rootView = rootView;
    this.itemAvatar = itemAvatar;
    this.itemHeader = itemHeader;
    this.itemRow = itemRow;
    this.itemText = itemText;
    this.itemTime = itemTime;
    this.itemUser = itemUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout parameters. The addView
    // below runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatRowBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.itemAvatar;
      TextView itemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (itemAvatar == null) {
        break missingId;
      }

      id = R.id.itemHeader;
      LinearLayout itemHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemHeader == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so id keeps the value R.id.itemHeader here. A root
      // that is not a LinearLayout throws ClassCastException instead of the missing-id message.
      LinearLayout itemRow = (LinearLayout) rootView;

      id = R.id.itemText;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.itemTime;
      TextView itemTime = ViewBindings.findChildViewById(rootView, id);
      if (itemTime == null) {
        break missingId;
      }

      id = R.id.itemUser;
      TextView itemUser = ViewBindings.findChildViewById(rootView, id);
      if (itemUser == null) {
        break missingId;
      }

      return new ItemChatRowBinding((LinearLayout) rootView, itemAvatar, itemHeader, itemRow,
          itemText, itemTime, itemUser);
    }
    // getResourceName turns the int id left by the break into a readable name, for example a
    // package-qualified name ending in id/itemTime when itemTime is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
