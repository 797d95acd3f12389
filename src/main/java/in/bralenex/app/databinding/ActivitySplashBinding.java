/*
 * Gives typed access to the activity_splash layout: a FrameLayout root and three required
 * TextViews (splashCrafted, splashLogo, splashMemories). bind resolves each one and fails on the
 * first that is absent.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.bralenex.app.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView splashCrafted;

  @NonNull
  public final TextView splashLogo;

  @NonNull
  public final TextView splashMemories;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull TextView splashCrafted,
      @NonNull TextView splashLogo, @NonNull TextView splashMemories) {
    this.rootView = rootView;
    this.splashCrafted = splashCrafted;
    this.splashLogo = splashLogo;
    this.splashMemories = splashMemories;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates using parent for layout parameters only, then adds the view when attachToParent is
   * true, which requires parent to be non-null.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order splash_crafted, splash_logo, splash_memories; a failing one stores
    // its id and breaks here to the throw, so only the first gap is reported.
    missingId: {
      TextView splashCrafted = rootView.findViewById(R.id.splash_crafted);
      if (splashCrafted == null) {
        id = R.id.splash_crafted;
        break missingId;
      }

      TextView splashLogo = rootView.findViewById(R.id.splash_logo);
      if (splashLogo == null) {
        id = R.id.splash_logo;
        break missingId;
      }

      TextView splashMemories = rootView.findViewById(R.id.splash_memories);
      if (splashMemories == null) {
        id = R.id.splash_memories;
        break missingId;
      }

      // The root cast runs only after all three views are found, so a wrong root type surfaces
      // only when the children exist.
      return new ActivitySplashBinding((FrameLayout) rootView, splashCrafted, splashLogo,
          splashMemories);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
