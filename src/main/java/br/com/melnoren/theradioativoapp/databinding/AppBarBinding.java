/*
 * Binds the app_bar layout: a ConstraintLayout root containing a CoordinatorLayout, a
 * MaterialToolbar, an ImageView and an included content section wrapped in its own
 * ContentMainBinding. bind resolves ids in order and hands the included view to
 * ContentMainBinding.bind, so a failure inside that layout surfaces from there with its own id.
 * ActivityMainBinding reaches this class through its include_toolbar view, which makes it the
 * middle of a three-level chain.
 */
package br.com.melnoren.theradioativoapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import br.com.melnoren.theradioativoapp.R;

import com.google.android.material.appbar.MaterialToolbar;

public final class AppBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Nested holder, so content views are reached as includeContent.fab and so on, not through
   * fields on this class.
   */
  @NonNull
  public final ContentMainBinding includeContent;

  @NonNull
  public final ImageView ivToolbarLogo;

  @NonNull
  public final MaterialToolbar toolbar;

  private AppBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ContentMainBinding includeContent,
      @NonNull ImageView ivToolbarLogo, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.includeContent = includeContent;
    this.ivToolbarLogo = ivToolbarLogo;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes the return value the new root, not the parent. bind then casts that
    // root, so it must be a ConstraintLayout.
    View root = inflater.inflate(R.layout.app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.include_content;
      View includeContent = rootView.findViewById(id);
      if (includeContent == null) {
        break missingId;
      }
      // If the included view lacks any id that ContentMainBinding needs, this call throws, and
      // ivToolbarLogo and toolbar are not checked.
      ContentMainBinding binding_includeContent = ContentMainBinding.bind(includeContent);

      id = R.id.iv_toolbar_logo;
      ImageView ivToolbarLogo = (ImageView) rootView.findViewById(id);
      if (ivToolbarLogo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarBinding((ConstraintLayout) rootView, coordinatorLayout,
          binding_includeContent, ivToolbarLogo, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
