/*
 * Binds the activity_modify_password layout: the root ConstraintLayout, a confirm Button, and
 * three EditTexts, each with a TextView label and a divider view. The inflate overloads create the
 * tree and hand its root to bind. bind looks up all ten views by id and either returns a fully
 * filled holder or throws with the resource name of the first id it could not find. Callers read
 * the final public fields, none of which change after construction.
 */
package com.sollenex.minemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sollenex.minemodule.R;

public final class ActivityModifyPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  /**
   * Typed as plain View, so the lookup accepts any widget carrying this id; only its absence makes
   * bind fail.
   */
  @NonNull
  public final View dividerConfirmPassword;

  @NonNull
  public final View dividerNewPassword;

  @NonNull
  public final View dividerOldPassword;

  @NonNull
  public final EditText edConfirmPassword;

  @NonNull
  public final EditText edNewPassword;

  @NonNull
  public final EditText edOldPassword;

  @NonNull
  public final TextView tvConfirmPassword;

  @NonNull
  public final TextView tvNewPassword;

  @NonNull
  public final TextView tvOldPassword;

  private ActivityModifyPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull View dividerConfirmPassword,
      @NonNull View dividerNewPassword, @NonNull View dividerOldPassword,
      @NonNull EditText edConfirmPassword, @NonNull EditText edNewPassword,
      @NonNull EditText edOldPassword, @NonNull TextView tvConfirmPassword,
      @NonNull TextView tvNewPassword, @NonNull TextView tvOldPassword) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.dividerConfirmPassword = dividerConfirmPassword;
    this.dividerNewPassword = dividerNewPassword;
    this.dividerOldPassword = dividerOldPassword;
    this.edConfirmPassword = edConfirmPassword;
    this.edNewPassword = edNewPassword;
    this.edOldPassword = edOldPassword;
    this.tvConfirmPassword = tvConfirmPassword;
    this.tvNewPassword = tvNewPassword;
    this.tvOldPassword = tvOldPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root carries no container layout params until the caller adds getRoot()
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // while still returning the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_modify_password, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPasswordBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the id names, not in layout order: if both
      // ed_old_password and tv_new_password are absent, the exception names ed_old_password
      // because it is tried first.
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.divider_confirm_password;
      View dividerConfirmPassword = rootView.findViewById(id);
      if (dividerConfirmPassword == null) {
        break missingId;
      }

      id = R.id.divider_new_password;
      View dividerNewPassword = rootView.findViewById(id);
      if (dividerNewPassword == null) {
        break missingId;
      }

      id = R.id.divider_old_password;
      View dividerOldPassword = rootView.findViewById(id);
      if (dividerOldPassword == null) {
        break missingId;
      }

      id = R.id.ed_confirm_password;
      EditText edConfirmPassword = rootView.findViewById(id);
      if (edConfirmPassword == null) {
        break missingId;
      }

      id = R.id.ed_new_password;
      EditText edNewPassword = rootView.findViewById(id);
      if (edNewPassword == null) {
        break missingId;
      }

      id = R.id.ed_old_password;
      EditText edOldPassword = rootView.findViewById(id);
      if (edOldPassword == null) {
        break missingId;
      }

      id = R.id.tv_confirm_password;
      TextView tvConfirmPassword = rootView.findViewById(id);
      if (tvConfirmPassword == null) {
        break missingId;
      }

      id = R.id.tv_new_password;
      TextView tvNewPassword = rootView.findViewById(id);
      if (tvNewPassword == null) {
        break missingId;
      }

      id = R.id.tv_old_password;
      TextView tvOldPassword = rootView.findViewById(id);
      if (tvOldPassword == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException after
      // every lookup has already passed.
      return new ActivityModifyPasswordBinding((ConstraintLayout) rootView, btnConfirm,
          dividerConfirmPassword, dividerNewPassword, dividerOldPassword, edConfirmPassword,
          edNewPassword, edOldPassword, tvConfirmPassword, tvNewPassword, tvOldPassword);
    }
    // id still holds the lookup that broke out, so its resource name identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
