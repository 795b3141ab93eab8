/*
 * Holds direct references to the views of the activity_main layout. Callers either inflate the
 * layout, which hands the new tree to bind, or call bind on a tree they already have. bind
 * resolves each required id in turn, wraps each included section in that section's own binding
 * object, and throws naming the first id it cannot find. The root must be a LinearLayout, and that
 * same root object is exposed both by getRoot and by the mainRoot field.
 */
package com.sytatra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sytatra.app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLogout;

  @NonNull
  public final LinearLayout mainRoot;

  @NonNull
  public final ScrollView mainScroll;

  /**
   * Wraps the included bottom navigation section, whose own bind has already checked that
   * section's child views.
   */
  @NonNull
  public final PartialBottomNavBinding partialBottomNav;

  @NonNull
  public final PartialCardActionsBinding partialCardActions;

  @NonNull
  public final PartialCardConsoleBinding partialCardConsole;

  @NonNull
  public final PartialCardJoinBinding partialCardJoin;

  @NonNull
  public final PartialCardServerBinding partialCardServer;

  @NonNull
  public final PartialCardToolsBinding partialCardTools;

  @NonNull
  public final PartialHeaderBinding partialHeader;

  /**
   * Private, so instances come only from bind, after every view has been found and cast.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnLogout,
      @NonNull LinearLayout mainRoot, @NonNull ScrollView mainScroll,
      @NonNull PartialBottomNavBinding partialBottomNav,
      @NonNull PartialCardActionsBinding partialCardActions,
      @NonNull PartialCardConsoleBinding partialCardConsole,
      @NonNull PartialCardJoinBinding partialCardJoin,
      @NonNull PartialCardServerBinding partialCardServer,
      @NonNull PartialCardToolsBinding partialCardTools,
      @NonNull PartialHeaderBinding partialHeader) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.mainRoot = mainRoot;
    this.mainScroll = mainScroll;
    this.partialBottomNav = partialBottomNav;
    this.partialCardActions = partialCardActions;
    this.partialCardConsole = partialCardConsole;
    this.partialCardJoin = partialCardJoin;
    this.partialCardServer = partialCardServer;
    this.partialCardTools = partialCardTools;
    this.partialHeader = partialHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Same object as mainRoot, because bind passes the cast root twice.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachment off lets the inflater build layout parameters suited
    // to parent, and the explicit addView below decides attachment. When attachToParent is true,
    // parent must be non-null or the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the throw
    // below, with id still set from the failed lookup.
    missingId: {
      id = R.id.btnLogout;
      AppCompatButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      // The root itself is used rather than looked up, so id is not changed here. A root that is
      // not a LinearLayout fails with ClassCastException, not with the missing-id message.
      LinearLayout mainRoot = (LinearLayout) rootView;

      id = R.id.mainScroll;
      ScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.partial_bottom_nav;
      // The included section is found as a plain View by its include id and then handed to the
      // section's own bind. That bind may throw its own missing-id error for a view inside the
      // section, and the error is not caught here.
      View partialBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (partialBottomNav == null) {
        break missingId;
      }
      PartialBottomNavBinding binding_partialBottomNav = PartialBottomNavBinding.bind(partialBottomNav);

      id = R.id.partial_card_actions;
      View partialCardActions = ViewBindings.findChildViewById(rootView, id);
      if (partialCardActions == null) {
        break missingId;
      }
      PartialCardActionsBinding binding_partialCardActions = PartialCardActionsBinding.bind(partialCardActions);

      id = R.id.partial_card_console;
      View partialCardConsole = ViewBindings.findChildViewById(rootView, id);
      if (partialCardConsole == null) {
        break missingId;
      }
      PartialCardConsoleBinding binding_partialCardConsole = PartialCardConsoleBinding.bind(partialCardConsole);

      id = R.id.partial_card_join;
      View partialCardJoin = ViewBindings.findChildViewById(rootView, id);
      if (partialCardJoin == null) {
        break missingId;
      }
      PartialCardJoinBinding binding_partialCardJoin = PartialCardJoinBinding.bind(partialCardJoin);

      id = R.id.partial_card_server;
      View partialCardServer = ViewBindings.findChildViewById(rootView, id);
      if (partialCardServer == null) {
        break missingId;
      }
      PartialCardServerBinding binding_partialCardServer = PartialCardServerBinding.bind(partialCardServer);

      id = R.id.partial_card_tools;
      View partialCardTools = ViewBindings.findChildViewById(rootView, id);
      if (partialCardTools == null) {
        break missingId;
      }
      PartialCardToolsBinding binding_partialCardTools = PartialCardToolsBinding.bind(partialCardTools);

      id = R.id.partial_header;
      View partialHeader = ViewBindings.findChildViewById(rootView, id);
      if (partialHeader == null) {
        break missingId;
      }
      PartialHeaderBinding binding_partialHeader = PartialHeaderBinding.bind(partialHeader);

      // Reached only when every lookup succeeded; rootView appears twice, once as the root and
      // once as mainRoot.
      return new ActivityMainBinding((LinearLayout) rootView, btnLogout, mainRoot, mainScroll,
          binding_partialBottomNav, binding_partialCardActions, binding_partialCardConsole,
          binding_partialCardJoin, binding_partialCardServer, binding_partialCardTools,
          binding_partialHeader);
    }
    // For example, if partial_card_join were absent, id still holds R.id.partial_card_join.
    // getResourceName yields a package-qualified name ending in id/partial_card_join, and that
    // name is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
