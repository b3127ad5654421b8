/*
 * Holds typed references to the views of the activity_launcher layout: a ConstraintLayout root, an
 * ImageView and a TextView, each found by id. Either inflate overload builds the view tree and
 * passes it to bind. bind looks up each child in turn and creates the holder through the private
 * constructor, so a returned instance never lacks a view. When a child is missing, the lookup
 * stops and a NullPointerException naming that id is thrown.
 */
package br.com.melnoren.theradioativoapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import br.com.melnoren.theradioativoapp.R;

public final class ActivityLauncherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeaderLogo;

  @NonNull
  public final TextView tvVersion;

  private ActivityLauncherBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeaderLogo, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.ivHeaderLogo = ivHeaderLogo;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new root; with true it would return the parent
    // instead. A non-null parent still supplies the layout params, and attaching is done by hand
    // below only when asked. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.iv_header_logo;
      ImageView ivHeaderLogo = (ImageView) rootView.findViewById(id);
      if (ivHeaderLogo == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = (TextView) rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      return new ActivityLauncherBinding((ConstraintLayout) rootView, ivHeaderLogo, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:id/name form, so with the logo present and tv_version
    // absent the message ends in id/tv_version.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
