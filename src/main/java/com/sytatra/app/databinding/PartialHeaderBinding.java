/*
 * Binds the header layout: inflate creates R.layout.partial_header, and bind looks up the theme
 * button and the premium text view by ID. Both must be present for an instance to be built. A
 * missing one makes bind throw a NullPointerException naming it.
 */
package com.sytatra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sytatra.app.R;

/** A {@link ViewBinding} implementation that wraps {@code @layout/partial_header}. */
public final class PartialHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnTheme;

  @NonNull
  public final TextView chipPremium;

  /**
   * Only bind calls this, with both children already checked for null.
   */
  private PartialHeaderBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnTheme,
      @NonNull TextView chipPremium) {
    this.rootView = rootView;
    this.btnTheme = btnTheme;
    this.chipPremium = chipPremium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the header root itself; attaching,
    // when requested, happens through addView below.
    View root = inflater.inflate(R.layout.partial_header, parent, false);
    // A null parent with attachToParent true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return PartialHeaderBinding.bind(root);
  }

  @NonNull
  public static PartialHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then holds that child's ID.
    int id;
    // If btnTheme is missing, chipPremium is never looked up and the message names btnTheme.
    missingId: {
      id = R.id.btnTheme;
      AppCompatButton btnTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnTheme == null) {
        break missingId;
      }

      id = R.id.chipPremium;
      TextView chipPremium = ViewBindings.findChildViewById(rootView, id);
      if (chipPremium == null) {
        break missingId;
      }

      // The header root must be a LinearLayout for this cast to succeed.
      return new PartialHeaderBinding((LinearLayout) rootView, btnTheme, chipPremium);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
