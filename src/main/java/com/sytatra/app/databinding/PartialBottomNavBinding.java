/*
 * Binds the partial_bottom_nav layout, which ActivityMainBinding also binds through its include.
 * The layout has three groups of views, each a container, an icon text and a label text, for the
 * files, more and server entries. bind checks nine ids in a fixed order and throws naming the
 * first missing one; it builds the instance only after all nine are found.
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

public final class PartialBottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container for the files entry; the icon and label below are looked up from the root, not from
   * this container.
   */
  @NonNull
  public final LinearLayout navFiles;

  @NonNull
  public final TextView navFilesIcon;

  @NonNull
  public final TextView navFilesText;

  @NonNull
  public final LinearLayout navMore;

  @NonNull
  public final TextView navMoreIcon;

  @NonNull
  public final TextView navMoreText;

  @NonNull
  public final LinearLayout navServer;

  @NonNull
  public final TextView navServerIcon;

  @NonNull
  public final TextView navServerText;

  /**
   * Private, so every instance has passed all nine lookups in bind.
   */
  private PartialBottomNavBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navFiles,
      @NonNull TextView navFilesIcon, @NonNull TextView navFilesText, @NonNull LinearLayout navMore,
      @NonNull TextView navMoreIcon, @NonNull TextView navMoreText, @NonNull LinearLayout navServer,
      @NonNull TextView navServerIcon, @NonNull TextView navServerText) {
    this.rootView = rootView;
    this.navFiles = navFiles;
    this.navFilesIcon = navFilesIcon;
    this.navFilesText = navFilesText;
    this.navMore = navMore;
    this.navMoreIcon = navMoreIcon;
    this.navMoreText = navMoreText;
    this.navServer = navServer;
    this.navServerIcon = navServerIcon;
    this.navServerText = navServerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends its layout parameters without attaching. addView then requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.partial_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialBottomNavBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run in the order files, more, server, each as container, then icon, then label. So
    // if navMore and navServerText are both absent, the message names navMore.
    missingId: {
      id = R.id.navFiles;
      LinearLayout navFiles = ViewBindings.findChildViewById(rootView, id);
      if (navFiles == null) {
        break missingId;
      }

      id = R.id.navFilesIcon;
      TextView navFilesIcon = ViewBindings.findChildViewById(rootView, id);
      if (navFilesIcon == null) {
        break missingId;
      }

      id = R.id.navFilesText;
      TextView navFilesText = ViewBindings.findChildViewById(rootView, id);
      if (navFilesText == null) {
        break missingId;
      }

      id = R.id.navMore;
      LinearLayout navMore = ViewBindings.findChildViewById(rootView, id);
      if (navMore == null) {
        break missingId;
      }

      id = R.id.navMoreIcon;
      TextView navMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (navMoreIcon == null) {
        break missingId;
      }

      id = R.id.navMoreText;
      TextView navMoreText = ViewBindings.findChildViewById(rootView, id);
      if (navMoreText == null) {
        break missingId;
      }

      id = R.id.navServer;
      LinearLayout navServer = ViewBindings.findChildViewById(rootView, id);
      if (navServer == null) {
        break missingId;
      }

      id = R.id.navServerIcon;
      TextView navServerIcon = ViewBindings.findChildViewById(rootView, id);
      if (navServerIcon == null) {
        break missingId;
      }

      id = R.id.navServerText;
      TextView navServerText = ViewBindings.findChildViewById(rootView, id);
      if (navServerText == null) {
        break missingId;
      }

      // The root must be a LinearLayout. When reached through ActivityMainBinding, rootView is the
      // view found by the partial_bottom_nav include id.
      return new PartialBottomNavBinding((LinearLayout) rootView, navFiles, navFilesIcon,
          navFilesText, navMore, navMoreIcon, navMoreText, navServer, navServerIcon, navServerText);
    }
    // The id left by the break is turned into its resource name, for example one ending in
    // id/navServerIcon, and appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
