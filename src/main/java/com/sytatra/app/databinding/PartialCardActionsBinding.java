/*
 * Binds the partial_card_actions layout, a LinearLayout holding two buttons, exposing them as the
 * fields btnCreate and btnReinstall. ActivityMainBinding reaches it by calling bind on the
 * included view. bind throws naming whichever of the two ids it cannot find first.
 */
package com.sytatra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sytatra.app.R;

public final class PartialCardActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCreate;

  @NonNull
  public final AppCompatButton btnReinstall;

  private PartialCardActionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnCreate, @NonNull AppCompatButton btnReinstall) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.btnReinstall = btnReinstall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialCardActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialCardActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.partial_card_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialCardActionsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // btnCreate is checked before btnReinstall, so if both are absent the message names btnCreate.
    missingId: {
      id = R.id.btnCreate;
      AppCompatButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnReinstall;
      AppCompatButton btnReinstall = ViewBindings.findChildViewById(rootView, id);
      if (btnReinstall == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException rather than with
      // the missing-id message.
      return new PartialCardActionsBinding((LinearLayout) rootView, btnCreate, btnReinstall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
