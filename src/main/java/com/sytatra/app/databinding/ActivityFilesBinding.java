/*
 * Binds the views of layout activity_files to typed fields: five buttons, a search field, a list
 * container and a path label. inflate builds the layout and passes it to bind, which looks up each
 * child ID in order. On the first ID not found, bind leaves its labeled block and throws with that
 * ID's resource name. filesRoot is the root view itself rather than a looked-up child.
 */
package com.sytatra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sytatra.app.R;

/**
 * Only bind creates instances, and only after every lookup succeeded, so every field is non-null.
 */
public final class ActivityFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnBack;

  @NonNull
  public final AppCompatButton btnMkdir;

  @NonNull
  public final AppCompatButton btnNewFile;

  @NonNull
  public final AppCompatButton btnUp;

  @NonNull
  public final AppCompatButton btnUpload;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout filesRoot;

  /**
   * A child of the root found by ID, unlike filesRoot.
   */
  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView tvPath;

  private ActivityFilesBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnBack,
      @NonNull AppCompatButton btnMkdir, @NonNull AppCompatButton btnNewFile,
      @NonNull AppCompatButton btnUp, @NonNull AppCompatButton btnUpload,
      @NonNull EditText etSearch, @NonNull LinearLayout filesRoot,
      @NonNull LinearLayout listContainer, @NonNull TextView tvPath) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnMkdir = btnMkdir;
    this.btnNewFile = btnNewFile;
    this.btnUp = btnUp;
    this.btnUpload = btnUpload;
    this.etSearch = etSearch;
    this.filesRoot = filesRoot;
    this.listContainer = listContainer;
    this.tvPath = tvPath;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; with attachToParent true the root is added afterwards,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilesBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the view that could not be found.
    int id;
    // Each failed lookup breaks out here, skipping the constructor call and reaching the throw
    // below.
    missingId: {
      id = R.id.btnBack;
      AppCompatButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnMkdir;
      AppCompatButton btnMkdir = ViewBindings.findChildViewById(rootView, id);
      if (btnMkdir == null) {
        break missingId;
      }

      id = R.id.btnNewFile;
      AppCompatButton btnNewFile = ViewBindings.findChildViewById(rootView, id);
      if (btnNewFile == null) {
        break missingId;
      }

      id = R.id.btnUp;
      AppCompatButton btnUp = ViewBindings.findChildViewById(rootView, id);
      if (btnUp == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      AppCompatButton btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup; if the root is not a LinearLayout this
      // throws ClassCastException rather than the missing-view error.
      LinearLayout filesRoot = (LinearLayout) rootView;

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.tvPath;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      // Reached only when every lookup found its view.
      return new ActivityFilesBinding((LinearLayout) rootView, btnBack, btnMkdir, btnNewFile, btnUp,
          btnUpload, etSearch, filesRoot, listContainer, tvPath);
    }
    // The numeric ID is turned into its resource name so the message shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
