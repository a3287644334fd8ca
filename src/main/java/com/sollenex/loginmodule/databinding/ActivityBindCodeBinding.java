/*
 * Holds typed references to the root ConstraintLayout of the activity_bind_code layout and to six
 * views found under it by id. Either inflate call creates the view tree and passes its root to
 * bind, or a caller passes an existing tree to bind directly. bind returns a holder only when all
 * six lookups succeed, and otherwise throws. Every field is final and set once by the private
 * constructor, so a holder never refers to a partly found tree.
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

import com.lordefen.commonbase.widget.IconTextView;
import com.sollenex.loginmodule.R;

public final class ActivityBindCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBindCodeNext;

  @NonNull
  public final EditText edCode;

  @NonNull
  public final ImageView ivBindCodeIcon;

  @NonNull
  public final IconTextView mItBack;

  @NonNull
  public final TextView mTvBackTarget;

  @NonNull
  public final TextView tvEditTips;

  private ActivityBindCodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBindCodeNext,
      @NonNull EditText edCode, @NonNull ImageView ivBindCodeIcon, @NonNull IconTextView mItBack,
      @NonNull TextView mTvBackTarget, @NonNull TextView tvEditTips) {
    this.rootView = rootView;
    this.btnBindCodeNext = btnBindCodeNext;
    this.edCode = edCode;
    this.ivBindCodeIcon = ivBindCodeIcon;
    this.mItBack = mItBack;
    this.mTvBackTarget = mTvBackTarget;
    this.tvEditTips = tvEditTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, and the caller must add
    // getRoot() to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout's own root, which bind
    // needs; the parent, when given, only supplies layout params of its type.
    View root = inflater.inflate(R.layout.activity_bind_code, parent, false);
    if (attachToParent) {
      // Taking this branch with a null parent throws, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindCodeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.btn_bind_code_next;
      Button btnBindCodeNext = rootView.findViewById(id);
      if (btnBindCodeNext == null) {
        break missingId;
      }

      id = R.id.ed_code;
      EditText edCode = rootView.findViewById(id);
      if (edCode == null) {
        break missingId;
      }

      id = R.id.iv_bind_code_icon;
      ImageView ivBindCodeIcon = rootView.findViewById(id);
      if (ivBindCodeIcon == null) {
        break missingId;
      }

      id = R.id.mItBack;
      IconTextView mItBack = rootView.findViewById(id);
      if (mItBack == null) {
        break missingId;
      }

      id = R.id.mTvBackTarget;
      TextView mTvBackTarget = rootView.findViewById(id);
      if (mTvBackTarget == null) {
        break missingId;
      }

      id = R.id.tv_edit_tips;
      TextView tvEditTips = rootView.findViewById(id);
      if (tvEditTips == null) {
        break missingId;
      }

      // Requires the layout's root element to be a ConstraintLayout; any other type fails here
      // with ClassCastException.
      return new ActivityBindCodeBinding((ConstraintLayout) rootView, btnBindCodeNext, edCode,
          ivBindCodeIcon, mItBack, mTvBackTarget, tvEditTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
