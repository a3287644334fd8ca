/*
 * Binds the top bar's back button and title views found under a given root view. bind looks up
 * each id in turn. On the first one that finds no view, it breaks out of the labelled block and
 * throws a NullPointerException naming that id. When both are found, it builds the binding.
 */
package com.lordefen.commonbase.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lordefen.commonbase.R;
import com.lordefen.commonbase.widget.IconTextView;

/**
 * Holds the views of top_bar_layout. Screens include that layout, so bind takes the screen's root
 * and finds the top bar views inside it; getRoot returns that view.
 */
public final class TopBarLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final IconTextView titleBack;

  @NonNull
  public final TextView titleName;

  private TopBarLayoutBinding(@NonNull View rootView, @NonNull IconTextView titleBack,
      @NonNull TextView titleName) {
    this.rootView = rootView;
    this.titleBack = titleBack;
    this.titleName = titleName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id last looked up, so after a break it is the missing view's id.
    missingId: {
      id = R.id.title_back;
      IconTextView titleBack = rootView.findViewById(id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.title_name;
      TextView titleName = rootView.findViewById(id);
      if (titleName == null) {
        break missingId;
      }

      return new TopBarLayoutBinding(rootView, titleBack, titleName);
    }
    // getResourceName gives the full name of the missing id, as in the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
