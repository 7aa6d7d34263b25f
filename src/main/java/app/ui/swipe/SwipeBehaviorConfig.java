package app.ui.swipe;

import com.google.android.material.behavior.SwipeDismissBehavior;

@SuppressWarnings("WeakerAccess")
public class SwipeBehaviorConfig {

    // Overwrites the behaviour's drag thresholds and mode with fixed values.
    public SwipeBehaviorConfig(SwipeDismissBehavior<?> behavior) {
        behavior.setStartAlphaSwipeDistance(0.1f);
        behavior.setEndAlphaSwipeDistance(0.6f);
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }
}
