/*
 * Builder gathers the transition-* lists, the start values and the target state; build then reads
 * each property's per-state value from the component's style data. build creates one ValueAnimator
 * for each style whose number changes, and the manager runs them together through start and
 * cancel. Each frame writes both the component attribute and currentValues. currentValues is
 * guarded by its own lock, and a snapshot of it can seed the next Builder through setStartValues,
 * so an interrupted transition resumes from where it stopped.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs a component's CSS transition: each transitioned numeric style goes from its start value to its
 * value in the new pseudo-class state, with the property's duration, delay and timing function.
 */
public class TransitionManager {
    private final QAComponent component;

    /**
     * Filled only by add, which build calls, so start and cancel act on every animator build
     * created.
     */
    private final List<ValueAnimator> animators = new ArrayList<>();

    /**
     * Maps a style name to its latest animated value; every access goes through synchronized on
     * this map.
     */
    private final Map<String, Float> currentValues = new HashMap<>();

    TransitionManager(QAComponent component) {
        this.component = component;
    }

    public void start() {
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    public void cancel() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
    }

    /**
     * The value each transitioned style has now, so that a following transition starts from it.
     */
    public Map<String, Float> getCurrentValues() {
        synchronized (currentValues) {
            // Returns a copy, so the caller can iterate while animators keep writing to the map.
            return new HashMap<>(currentValues);
        }
    }

    void add(final String property, final float from, final float to, long duration, long delay,
        Interpolator interpolator) {
        synchronized (currentValues) {
            // Seeds the start value, so a snapshot taken before the first frame still holds this
            // property.
            currentValues.put(property, from);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat guarantees the animated value is a Float.
                float value = (Float) animation.getAnimatedValue();
                synchronized (currentValues) {
                    currentValues.put(property, value);
                }
                component.setAttribute(property, value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel as well; this flag stops
            // a cancelled run from jumping to the end value. The property instead keeps its last
            // frame value, which currentValues also holds.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                // Reset on each start, so a restart after a cancel can finish normally again.
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // Sets the exact target, so the final value does not depend on the last frame's
                // interpolated number.
                component.setAttribute(property, to);
            }
        });
        animators.add(animator);
    }

    /**
     * Collects the transition-* styles of a component and the state it moves to.
     */
    public static class Builder {
        private static final String ALL = "all";

        protected final QAComponent component;

        /**
         * An empty list makes item return null, which gives zero time and the ease curve.
         */
        private String[] properties = new String[0];

        private String[] durations = new String[0];

        private String[] delays = new String[0];

        private String[] timingFunctions = new String[0];

        private Map<String, Float> startValues = new HashMap<>();

        /**
         * Key into each style's per-state map; "normal" unless setState changes it.
         */
        private String state = "normal";

        public Builder(QAComponent component) {
            this.component = component;
        }

        public void setTransitionProperty(String[] values) {
            properties = values == null ? new String[0] : values;
        }

        public void setTransitionDuration(String[] values) {
            durations = values == null ? new String[0] : values;
        }

        public void setTransitionDelay(String[] values) {
            delays = values == null ? new String[0] : values;
        }

        public void setTransitionTimingFunction(String[] values) {
            timingFunctions = values == null ? new String[0] : values;
        }

        public void setStartValues(Map<String, Float> values) {
            // Copied, so later changes to the caller's map do not affect this build.
            startValues = values == null ? new HashMap<String, Float>() : new HashMap<>(values);
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * True when some property is transitioned for a time longer than zero.
         */
        public boolean hasTransition() {
            // True if any duration is positive, even one that does not line up with a listed
            // property.
            if (properties.length == 0) {
                return false;
            }
            for (String duration : durations) {
                if (parseTime(duration) > 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A manager with one animation for each transitioned style that has a start value and a
         * numeric value in the state; lists shorter than the property list repeat, as in CSS.
         */
        public TransitionManager build() {
            TransitionManager manager = new TransitionManager(component);
            Map<String, Map<String, Object>> styles = component.getStyleDomData();
            for (int i = 0; i < properties.length; i++) {
                String property = properties[i].trim();
                List<String> keys = new ArrayList<>();
                // "all" stands for every style that has a start value; that style uses the timing
                // at this "all" entry's index.
                if (ALL.equals(property)) {
                    keys.addAll(startValues.keySet());
                } else {
                    keys.add(property);
                }
                for (String key : keys) {
                    Float from = startValues.get(key);
                    Map<String, Object> values = styles == null ? null : styles.get(key);
                    Float to = values == null ? null : parseNumber(values.get(state));
                    // Skipped when the style has no start value, no numeric value in the state, or
                    // no change.
                    if (from == null || to == null || from.equals(to)) {
                        continue;
                    }
                    manager.add(key, from, to, parseTime(item(durations, i)), parseTime(item(delays, i)),
                        interpolator(item(timingFunctions, i)));
                }
            }
            return manager;
        }

        private static String item(String[] values, int index) {
            // Shorter lists wrap: durations ["300ms", "1s"] with three properties give 300ms, 1s,
            // 300ms.
            return values.length == 0 ? null : values[index % values.length];
        }

        /**
         * "300ms" or "0.3s" in milliseconds; 0 for anything else.
         */
        static long parseTime(String value) {
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            String text = value.trim().toLowerCase(Locale.ROOT);
            try {
                // "ms" is tested before "s" because "300ms" also ends in "s".
                if (text.endsWith("ms")) {
                    return Math.max(0, Math.round(Double.parseDouble(text.substring(0, text.length() - 2))));
                }
                if (text.endsWith("s")) {
                    // "0.3s" gives 300; a negative time such as "-1s" becomes 0.
                    return Math.max(0, Math.round(Double.parseDouble(text.substring(0, text.length() - 1)) * 1000));
                }
                // A bare number such as "250" counts as milliseconds.
                return Math.max(0, Math.round(Double.parseDouble(text)));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static Float parseNumber(Object value) {
            if (value instanceof Number) {
                return ((Number) value).floatValue();
            }
            if (value == null) {
                return null;
            }
            String text = value.toString().trim();
            // Strips "px", so "12px" gives 12; other units such as "50%" fail to parse and return
            // null, which skips the property.
            if (text.endsWith("px")) {
                text = text.substring(0, text.length() - 2);
            }
            try {
                return Float.parseFloat(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /**
         * The CSS timing functions: the keywords and cubic-bezier(x1, y1, x2, y2); ease by default.
         */
        static Interpolator interpolator(String value) {
            // A missing function means ease.
            String text = value == null ? "ease" : value.trim().toLowerCase(Locale.ROOT);
            switch (text) {
                case "linear":
                    return new LinearInterpolator();
                case "ease-in":
                    return PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f);
                case "ease-out":
                    return PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f);
                case "ease-in-out":
                    return PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f);
                default:
                    break;
            }
            if (text.startsWith("cubic-bezier(") && text.endsWith(")")) {
                // For example, "cubic-bezier(0.1, 0.7, 1.0, 0.1)" yields the four control values;
                // any other count of parts falls through to ease.
                String[] parts = text.substring("cubic-bezier(".length(), text.length() - 1).split(",");
                if (parts.length == 4) {
                    try {
                        return PathInterpolatorCompat.create(Float.parseFloat(parts[0].trim()),
                            Float.parseFloat(parts[1].trim()), Float.parseFloat(parts[2].trim()),
                            Float.parseFloat(parts[3].trim()));
                    } catch (IllegalArgumentException e) {
                        // falls back to ease
                    }
                }
            }
            // ease, the same as cubic-bezier(0.25, 0.1, 0.25, 1).
            return PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f);
        }
    }
}
