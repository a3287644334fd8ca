/*
 * Binds the activity_login layout: the root ConstraintLayout plus eight views under it, among them
 * a ShadowConstraintLayout, two EditTexts and a Button. The inflate overloads build the tree and
 * then call bind. bind either returns a holder with every field filled or throws, naming the first
 * id it could not find. A caller keeps the holder and reads its public fields instead of repeating
 * findViewById.
 */
package com.sollenex.loginmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sollenex.loginmodule.R;
import com.sollenex.loginmodule.widget.ShadowConstraintLayout;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot, which keeps its ConstraintLayout type
   * for the caller.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ShadowConstraintLayout loginContainer;

  @NonNull
  public final Button mBtnLogin;

  @NonNull
  public final EditText mEdPassword;

  @NonNull
  public final EditText mEdUserName;

  @NonNull
  public final ImageView mIvReset;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvUsername;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ShadowConstraintLayout loginContainer, @NonNull Button mBtnLogin,
      @NonNull EditText mEdPassword, @NonNull EditText mEdUserName, @NonNull ImageView mIvReset,
      @NonNull TextView tvPassword, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.loginContainer = loginContainer;
    this.mBtnLogin = mBtnLogin;
    this.mEdPassword = mEdPassword;
    this.mEdUserName = mEdUserName;
    this.mIvReset = mIvReset;
    this.tvPassword = tvPassword;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return parent rather than the layout root, so
    // attaching is deferred to addView below and bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.login_container;
      // findViewById casts to the declared type at this assignment, so a view with this id that is
      // not a ShadowConstraintLayout throws ClassCastException rather than breaking out.
      ShadowConstraintLayout loginContainer = rootView.findViewById(id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.mBtnLogin;
      Button mBtnLogin = rootView.findViewById(id);
      if (mBtnLogin == null) {
        break missingId;
      }

      id = R.id.mEdPassword;
      EditText mEdPassword = rootView.findViewById(id);
      if (mEdPassword == null) {
        break missingId;
      }

      id = R.id.mEdUserName;
      EditText mEdUserName = rootView.findViewById(id);
      if (mEdUserName == null) {
        break missingId;
      }

      id = R.id.mIvReset;
      ImageView mIvReset = rootView.findViewById(id);
      if (mIvReset == null) {
        break missingId;
      }

      id = R.id.tv_password;
      TextView tvPassword = rootView.findViewById(id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = rootView.findViewById(id);
      if (tvUsername == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, ivIcon, loginContainer,
          mBtnLogin, mEdPassword, mEdUserName, mIvReset, tvPassword, tvUsername);
    }
    // Only a break reaches here, with id still set to the failed lookup: if iv_icon and
    // login_container are found but mBtnLogin is not, the message carries the resource name of
    // R.id.mBtnLogin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
