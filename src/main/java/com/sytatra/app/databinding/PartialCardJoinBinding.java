/*
 * Binds the partial_card_join layout, a LinearLayout with the two TextViews tvJoin and tvJoinPort.
 * ActivityMainBinding creates it from its included view. bind looks up both ids in order and
 * throws naming the first missing one.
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

public final class PartialCardJoinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvJoinPort;

  private PartialCardJoinBinding(@NonNull LinearLayout rootView, @NonNull TextView tvJoin,
      @NonNull TextView tvJoinPort) {
    this.rootView = rootView;
    this.tvJoin = tvJoin;
    this.tvJoinPort = tvJoinPort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialCardJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialCardJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; addView below attaches the root on request and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.partial_card_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialCardJoinBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // tvJoin is checked first. So if only tvJoinPort is missing, id holds R.id.tvJoinPort at the
    // break, and the message names it.
    missingId: {
      id = R.id.tvJoin;
      TextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tvJoinPort;
      TextView tvJoinPort = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinPort == null) {
        break missingId;
      }

      return new PartialCardJoinBinding((LinearLayout) rootView, tvJoin, tvJoinPort);
    }
    // getResourceName converts the int id into a name ending in id/tvJoin or id/tvJoinPort, which
    // is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
