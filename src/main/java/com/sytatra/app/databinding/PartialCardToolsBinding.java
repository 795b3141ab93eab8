/*
 * Gives typed access to the tools card layout: inflate builds R.layout.partial_card_tools and
 * passes its root to bind. bind finds six LinearLayout rows by ID and keeps them in final public
 * fields, with the root kept for getRoot. If any row is absent, no binding is returned and a
 * NullPointerException reports the first missing ID.
 */
package com.sytatra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sytatra.app.R;

/** A {@link ViewBinding} implementation that wraps {@code @layout/partial_card_tools}. */
public final class PartialCardToolsBinding implements ViewBinding {
  /**
   * Root of the inflated tools card; each row field below is a descendant of it, found by bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rowAbout;

  @NonNull
  public final LinearLayout rowBackups;

  @NonNull
  public final LinearLayout rowFiles;

  @NonNull
  public final LinearLayout rowPlayers;

  @NonNull
  public final LinearLayout rowProps;

  @NonNull
  public final LinearLayout rowSchedule;

  /**
   * Reached only from bind, after all six lookups have returned non-null views.
   */
  private PartialCardToolsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rowAbout,
      @NonNull LinearLayout rowBackups, @NonNull LinearLayout rowFiles,
      @NonNull LinearLayout rowPlayers, @NonNull LinearLayout rowProps,
      @NonNull LinearLayout rowSchedule) {
    this.rootView = rootView;
    this.rowAbout = rowAbout;
    this.rowBackups = rowBackups;
    this.rowFiles = rowFiles;
    this.rowPlayers = rowPlayers;
    this.rowProps = rowProps;
    this.rowSchedule = rowSchedule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialCardToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialCardToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so root is always the layout's own root and can be passed
    // straight to bind.
    View root = inflater.inflate(R.layout.partial_card_tools, parent, false);
    // A true flag with a null parent fails at addView, so callers must pair them.
    if (attachToParent) {
      parent.addView(root);
    }
    return PartialCardToolsBinding.bind(root);
  }

  @NonNull
  public static PartialCardToolsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then holds that child's ID.
    int id;
    // Lookups run in field order from rowAbout to rowSchedule; if, say, both rowFiles and rowProps
    // are absent, the exception names rowFiles, because the break happens at the first failure.
    missingId: {
      id = R.id.rowAbout;
      LinearLayout rowAbout = ViewBindings.findChildViewById(rootView, id);
      if (rowAbout == null) {
        break missingId;
      }

      id = R.id.rowBackups;
      LinearLayout rowBackups = ViewBindings.findChildViewById(rootView, id);
      if (rowBackups == null) {
        break missingId;
      }

      id = R.id.rowFiles;
      LinearLayout rowFiles = ViewBindings.findChildViewById(rootView, id);
      if (rowFiles == null) {
        break missingId;
      }

      id = R.id.rowPlayers;
      LinearLayout rowPlayers = ViewBindings.findChildViewById(rootView, id);
      if (rowPlayers == null) {
        break missingId;
      }

      id = R.id.rowProps;
      LinearLayout rowProps = ViewBindings.findChildViewById(rootView, id);
      if (rowProps == null) {
        break missingId;
      }

      id = R.id.rowSchedule;
      LinearLayout rowSchedule = ViewBindings.findChildViewById(rootView, id);
      if (rowSchedule == null) {
        break missingId;
      }

      // bind also accepts a view inflated elsewhere, but it must have a LinearLayout root or this
      // cast throws.
      return new PartialCardToolsBinding((LinearLayout) rootView, rowAbout, rowBackups, rowFiles,
          rowPlayers, rowProps, rowSchedule);
    }
    // Reached only by a break, so id is the ID of the missing row.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
