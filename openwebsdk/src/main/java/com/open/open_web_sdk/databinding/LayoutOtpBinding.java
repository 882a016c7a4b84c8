/*
 * Binds the inflated layout_otp view tree, which holds an OTP text field plus approve and reject
 * buttons, to typed fields. Either inflate overload inflates the layout and passes its root to
 * bind, which finds all three children or throws naming the first one absent.
 */
package com.open.open_web_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.open.open_web_sdk.R;

public final class LayoutOtpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonApprove;

  @NonNull
  public final Button buttonReject;

  @NonNull
  public final EditText editTextOtp;

  private LayoutOtpBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonApprove,
      @NonNull Button buttonReject, @NonNull EditText editTextOtp) {
    this.rootView = rootView;
    this.buttonApprove = buttonApprove;
    this.buttonReject = buttonReject;
    this.editTextOtp = editTextOtp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false uses parent only for layout params; attaching happens
    // below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOtpBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its resource name.
    int id;
    // id is set before each lookup, so after a break it holds the id that failed; views are
    // checked in the order approve button, reject button, text field, and only the first missing
    // one is reported, e.g. if both buttons are absent the error names the buttonApprove resource.
    missingId: {
      id = R.id.buttonApprove;
      Button buttonApprove = ViewBindings.findChildViewById(rootView, id);
      if (buttonApprove == null) {
        break missingId;
      }

      id = R.id.buttonReject;
      Button buttonReject = ViewBindings.findChildViewById(rootView, id);
      if (buttonReject == null) {
        break missingId;
      }

      id = R.id.editTextOtp;
      EditText editTextOtp = ViewBindings.findChildViewById(rootView, id);
      if (editTextOtp == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child is found, so a root of another
      // type throws ClassCastException here.
      return new LayoutOtpBinding((RelativeLayout) rootView, buttonApprove, buttonReject,
          editTextOtp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
