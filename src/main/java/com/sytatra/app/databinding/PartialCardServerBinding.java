/*
 * Wraps the server card layout in a typed handle. Either inflate overload builds the view tree
 * from R.layout.partial_card_server and hands its root to bind. bind looks up two buttons and five
 * text views by ID and stores them in final public fields, next to the LinearLayout root. An
 * instance therefore exists only when all seven children were found; otherwise bind throws a
 * NullPointerException naming the first ID that was absent.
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

/** A {@link ViewBinding} implementation that wraps {@code @layout/partial_card_server}. */
public final class PartialCardServerBinding implements ViewBinding {
  /**
   * Holds the same object bind received, cast to LinearLayout; getRoot hands it out for attaching
   * or setting as content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAd;

  @NonNull
  public final AppCompatButton btnPower;

  @NonNull
  public final TextView tvAdsLeft;

  @NonNull
  public final TextView tvServerInfo;

  @NonNull
  public final TextView tvStats;

  @NonNull
  public final TextView tvStatusChip;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so instances come only from bind, which has already checked every argument is
   * non-null.
   */
  private PartialCardServerBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnAd,
      @NonNull AppCompatButton btnPower, @NonNull TextView tvAdsLeft,
      @NonNull TextView tvServerInfo, @NonNull TextView tvStats, @NonNull TextView tvStatusChip,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnAd = btnAd;
    this.btnPower = btnPower;
    this.tvAdsLeft = tvAdsLeft;
    this.tvServerInfo = tvServerInfo;
    this.tvStats = tvStats;
    this.tvStatusChip = tvStatusChip;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialCardServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout attributes are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialCardServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so it returns the inflated root rather than parent;
    // parent is still used to build layout params, and attaching is done by the next step.
    View root = inflater.inflate(R.layout.partial_card_server, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return PartialCardServerBinding.bind(root);
  }

  @NonNull
  public static PartialCardServerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then holds that child's ID.
    int id;
    // id is set before each lookup, so a break leaves id naming the view that was not found; for
    // example, if btnPower is absent, id equals R.id.btnPower and the btnAd found earlier is
    // discarded.
    missingId: {
      id = R.id.btnAd;
      AppCompatButton btnAd = ViewBindings.findChildViewById(rootView, id);
      if (btnAd == null) {
        break missingId;
      }

      id = R.id.btnPower;
      AppCompatButton btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.tvAdsLeft;
      TextView tvAdsLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvAdsLeft == null) {
        break missingId;
      }

      id = R.id.tvServerInfo;
      TextView tvServerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvServerInfo == null) {
        break missingId;
      }

      id = R.id.tvStats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      id = R.id.tvStatusChip;
      TextView tvStatusChip = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusChip == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new PartialCardServerBinding((LinearLayout) rootView, btnAd, btnPower, tvAdsLeft,
          tvServerInfo, tvStats, tvStatusChip, tvTime);
    }
    // The numeric ID is turned into its resource name so the message reads as a layout ID rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
