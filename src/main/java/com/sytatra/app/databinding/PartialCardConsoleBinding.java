/*
 * Binds the partial_card_console layout, a LinearLayout holding the ScrollView svConsole and the
 * TextView tvConsole. ActivityMainBinding builds it from the included view. bind finds the two
 * views in order and throws naming the first one missing.
 */
package com.sytatra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sytatra.app.R;

public final class PartialCardConsoleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound separately from tvConsole, so the scrolling container and the text can each be reached
   * directly.
   */
  @NonNull
  public final ScrollView svConsole;

  @NonNull
  public final TextView tvConsole;

  private PartialCardConsoleBinding(@NonNull LinearLayout rootView, @NonNull ScrollView svConsole,
      @NonNull TextView tvConsole) {
    this.rootView = rootView;
    this.svConsole = svConsole;
    this.tvConsole = tvConsole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialCardConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialCardConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters without attaching. addView below runs only when
    // attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.partial_card_console, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialCardConsoleBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // With svConsole missing, the break happens at once, so tvConsole is never searched for and
    // the message names svConsole.
    missingId: {
      id = R.id.svConsole;
      ScrollView svConsole = ViewBindings.findChildViewById(rootView, id);
      if (svConsole == null) {
        break missingId;
      }

      id = R.id.tvConsole;
      TextView tvConsole = ViewBindings.findChildViewById(rootView, id);
      if (tvConsole == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the root cast requires a LinearLayout.
      return new PartialCardConsoleBinding((LinearLayout) rootView, svConsole, tvConsole);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
