/*
 * Binds the views of layout activity_chat to typed fields. inflate builds the layout and hands it
 * to bind, which looks up each child ID in turn. The first ID not found leaves the labeled block,
 * and the resource name of that ID is used in the exception thrown. The root itself serves both as
 * rootView and as chatRoot.
 */
package com.sytatra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sytatra.app.R;

/**
 * Instances come only from bind, so every field is non-null once one exists.
 */
public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final LinearLayout chatList;

  /**
   * The same object as rootView, since bind does not look it up separately.
   */
  @NonNull
  public final LinearLayout chatRoot;

  @NonNull
  public final ScrollView chatScroll;

  @NonNull
  public final EditText etChat;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private ActivityChatBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnClose,
      @NonNull ImageButton btnSend, @NonNull LinearLayout chatList, @NonNull LinearLayout chatRoot,
      @NonNull ScrollView chatScroll, @NonNull EditText etChat, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSend = btnSend;
    this.chatList = chatList;
    this.chatRoot = chatRoot;
    this.chatScroll = chatScroll;
    this.etChat = etChat;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller adds the returned root to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, then added by hand; a true attachToParent with a null parent
    // throws.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Holds the ID most recently looked up, which is the missing one whenever the block is left
    // early.
    int id;
    missingId: {
      id = R.id.btnClose;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.chatList;
      LinearLayout chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout chatRoot = (LinearLayout) rootView;

      id = R.id.chatScroll;
      ScrollView chatScroll = ViewBindings.findChildViewById(rootView, id);
      if (chatScroll == null) {
        break missingId;
      }

      id = R.id.etChat;
      EditText etChat = ViewBindings.findChildViewById(rootView, id);
      if (etChat == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityChatBinding((LinearLayout) rootView, btnClose, btnSend, chatList, chatRoot,
          chatScroll, etChat, tvSubtitle, tvTitle);
    }
    // Only reached after a break; getResourceName turns the ID into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
