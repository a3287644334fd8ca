/*
 * Binds the fragment_mine layout: the root ConstraintLayout and fourteen views under it, namely
 * four IconTextViews, five nested ConstraintLayouts, an ImageView and four TextViews. Either
 * inflate overload creates the tree and calls bind, which finds every view by id and builds the
 * holder only when all fourteen are found. The first missing id stops the lookups and is reported
 * by resource name in a NullPointerException. The fields are final and public, so callers read the
 * views directly without further lookups.
 */
package com.sollenex.minemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lordefen.commonbase.widget.IconTextView;
import com.sollenex.minemodule.R;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * Only getRoot exposes this, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The declared type IconTextView is enforced at lookup: a view with this id but of another class
   * throws ClassCastException in bind rather than the missing-view exception.
   */
  @NonNull
  public final IconTextView iconPassword;

  @NonNull
  public final IconTextView iconPrinter;

  @NonNull
  public final IconTextView iconScan;

  @NonNull
  public final IconTextView iconSetting;

  @NonNull
  public final ImageView mIvAvatar;

  @NonNull
  public final TextView mTvAccount;

  @NonNull
  public final ConstraintLayout passwordContainer;

  @NonNull
  public final ConstraintLayout printerContainer;

  @NonNull
  public final ConstraintLayout scanContainer;

  @NonNull
  public final ConstraintLayout settingContainer;

  @NonNull
  public final TextView tvModifyPassword;

  @NonNull
  public final TextView tvPrinter;

  @NonNull
  public final TextView tvScan;

  @NonNull
  public final ConstraintLayout userContainer;

  private FragmentMineBinding(@NonNull ConstraintLayout rootView,
      @NonNull IconTextView iconPassword, @NonNull IconTextView iconPrinter,
      @NonNull IconTextView iconScan, @NonNull IconTextView iconSetting,
      @NonNull ImageView mIvAvatar, @NonNull TextView mTvAccount,
      @NonNull ConstraintLayout passwordContainer, @NonNull ConstraintLayout printerContainer,
      @NonNull ConstraintLayout scanContainer, @NonNull ConstraintLayout settingContainer,
      @NonNull TextView tvModifyPassword, @NonNull TextView tvPrinter, @NonNull TextView tvScan,
      @NonNull ConstraintLayout userContainer) {
    this.rootView = rootView;
    this.iconPassword = iconPassword;
    this.iconPrinter = iconPrinter;
    this.iconScan = iconScan;
    this.iconSetting = iconSetting;
    this.mIvAvatar = mIvAvatar;
    this.mTvAccount = mTvAccount;
    this.passwordContainer = passwordContainer;
    this.printerContainer = printerContainer;
    this.scanContainer = scanContainer;
    this.settingContainer = settingContainer;
    this.tvModifyPassword = tvModifyPassword;
    this.tvPrinter = tvPrinter;
    this.tvScan = tvScan;
    this.userContainer = userContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout params until the caller attaches getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only used for layout params here; attachToRoot false keeps the return value the
    // fragment_mine root, which bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Lookups follow the alphabetical order of the id names, so a layout lacking both icon_scan
      // and user_container reports icon_scan, the third id tried.
      id = R.id.icon_password;
      IconTextView iconPassword = rootView.findViewById(id);
      if (iconPassword == null) {
        break missingId;
      }

      id = R.id.icon_printer;
      IconTextView iconPrinter = rootView.findViewById(id);
      if (iconPrinter == null) {
        break missingId;
      }

      id = R.id.icon_scan;
      IconTextView iconScan = rootView.findViewById(id);
      if (iconScan == null) {
        break missingId;
      }

      id = R.id.icon_setting;
      IconTextView iconSetting = rootView.findViewById(id);
      if (iconSetting == null) {
        break missingId;
      }

      id = R.id.mIvAvatar;
      ImageView mIvAvatar = rootView.findViewById(id);
      if (mIvAvatar == null) {
        break missingId;
      }

      id = R.id.mTvAccount;
      TextView mTvAccount = rootView.findViewById(id);
      if (mTvAccount == null) {
        break missingId;
      }

      // findViewById also searches inside nested layouts, so each container may sit at any depth
      // under the root.
      id = R.id.password_container;
      ConstraintLayout passwordContainer = rootView.findViewById(id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.printer_container;
      ConstraintLayout printerContainer = rootView.findViewById(id);
      if (printerContainer == null) {
        break missingId;
      }

      id = R.id.scan_container;
      ConstraintLayout scanContainer = rootView.findViewById(id);
      if (scanContainer == null) {
        break missingId;
      }

      id = R.id.setting_container;
      ConstraintLayout settingContainer = rootView.findViewById(id);
      if (settingContainer == null) {
        break missingId;
      }

      id = R.id.tv_modify_password;
      TextView tvModifyPassword = rootView.findViewById(id);
      if (tvModifyPassword == null) {
        break missingId;
      }

      id = R.id.tv_printer;
      TextView tvPrinter = rootView.findViewById(id);
      if (tvPrinter == null) {
        break missingId;
      }

      id = R.id.tv_scan;
      TextView tvScan = rootView.findViewById(id);
      if (tvScan == null) {
        break missingId;
      }

      id = R.id.user_container;
      ConstraintLayout userContainer = rootView.findViewById(id);
      if (userContainer == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the cast still throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new FragmentMineBinding((ConstraintLayout) rootView, iconPassword, iconPrinter,
          iconScan, iconSetting, mIvAvatar, mTvAccount, passwordContainer, printerContainer,
          scanContainer, settingContainer, tvModifyPassword, tvPrinter, tvScan, userContainer);
    }
    // id is left at the lookup that failed, so this resource name points at the missing view
    // rather than at the last id in the list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
