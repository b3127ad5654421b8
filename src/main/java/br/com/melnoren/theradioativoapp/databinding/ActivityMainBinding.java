/*
 * Gives typed access to the activity_main layout, whose root is a DrawerLayout holding a
 * navigation view, four ImageViews and an included toolbar section. bind resolves each id in
 * order. For the include it calls AppBarBinding.bind, which in turn binds ContentMainBinding, so
 * one call wires three nested holders. The first view not found, at any level, ends binding with a
 * NullPointerException naming its id, and no partial holder is returned.
 */
package br.com.melnoren.theradioativoapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import br.com.melnoren.theradioativoapp.R;

import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView: bind stores the root, cast to DrawerLayout, in both fields.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Nested holder built by AppBarBinding.bind over the included view, giving access to its toolbar
   * and content views.
   */
  @NonNull
  public final AppBarBinding includeToolbar;

  @NonNull
  public final ImageView ivFacebook;

  @NonNull
  public final ImageView ivInstagram;

  @NonNull
  public final ImageView ivTwitter;

  @NonNull
  public final ImageView ivYoutube;

  @NonNull
  public final NavigationView navView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull AppBarBinding includeToolbar, @NonNull ImageView ivFacebook,
      @NonNull ImageView ivInstagram, @NonNull ImageView ivTwitter, @NonNull ImageView ivYoutube,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.includeToolbar = includeToolbar;
    this.ivFacebook = ivFacebook;
    this.ivInstagram = ivInstagram;
    this.ivTwitter = ivTwitter;
    this.ivYoutube = ivYoutube;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // The root itself is the drawer. If the layout root is another type, this cast fails with
      // ClassCastException, not the missing-id exception.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.include_toolbar;
      View includeToolbar = rootView.findViewById(id);
      if (includeToolbar == null) {
        break missingId;
      }
      // A missing id inside the included layout makes AppBarBinding.bind throw, naming that id,
      // before the ImageViews below are checked. That bind also casts the included view to
      // ConstraintLayout.
      AppBarBinding binding_includeToolbar = AppBarBinding.bind(includeToolbar);

      id = R.id.iv_facebook;
      ImageView ivFacebook = (ImageView) rootView.findViewById(id);
      if (ivFacebook == null) {
        break missingId;
      }

      id = R.id.iv_instagram;
      ImageView ivInstagram = (ImageView) rootView.findViewById(id);
      if (ivInstagram == null) {
        break missingId;
      }

      id = R.id.iv_twitter;
      ImageView ivTwitter = (ImageView) rootView.findViewById(id);
      if (ivTwitter == null) {
        break missingId;
      }

      id = R.id.iv_youtube;
      ImageView ivYoutube = (ImageView) rootView.findViewById(id);
      if (ivYoutube == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = (NavigationView) rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout,
          binding_includeToolbar, ivFacebook, ivInstagram, ivTwitter, ivYoutube, navView);
    }
    // If only iv_youtube is absent, id still holds R.id.iv_youtube here, so the message ends in
    // id/iv_youtube.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
