package app.ui.swipe;

import com.google.android.material.behavior.SwipeDismissBehavior;

@SuppressWarnings({"WeakerAccess", "PointlessArithmeticExpression", "ManualMinMaxCalculation"})
public class SwipeBehaviorConfig {

    // Overwrites the behaviour's drag thresholds and mode with fixed values; those fields have
    // one- or two-letter names.
    public SwipeBehaviorConfig(SwipeDismissBehavior<?> behavior) {
        behavior.e_3 = SwipeDismissBehavior.C(0f, 0.1f, 1f);
        behavior.f = SwipeDismissBehavior.C(0f, 0.6f, 1f);
        behavior.c_4 = 0;
    }
}
