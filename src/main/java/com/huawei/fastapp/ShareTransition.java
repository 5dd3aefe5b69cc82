/*
 * Describes one component's transition as parallel lists of property names, durations, timing
 * functions and delays, plus a target state and a map of fractions, and passes them to a
 * TransitionHelper. Builder2 gathers the values through its setters, and setProperties pads delays
 * and timing functions with defaults. build() expands an "all" property into concrete properties
 * taken from the component's style data and repeats the first timing, duration and delay for each
 * one. It then configures a new helper with the lists. The builder and the built transition hold
 * the same list objects, and the transition's other methods forward to the helper.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class that describes the animation transition for the corresponding Component
 *
 */
public class ShareTransition {

    /**
     * Used by fillDefaultDelays to pad delays, one entry per property, when none other than this
     * value was given.
     */
    public static final String DEFAULT_DELAY = "0s";
    /**
     * Used by fillDefaultTimingFunctions to pad timing functions, one per property, when none
     * other than this value was given.
     */
    public static final String DEFAULT_EASE = "ease";
    
    public final QAComponent component;
    public final List<String> properties;
    public final List<String> durations;
    public final List<String> timingFunctions;
    public final List<String> delays;
    public final TransitionState state;
    public final Map<String, Float> fractions;

    public final TransitionHelper animator;


    /**
     * Each label matches the strings accepted by Builder2.setState and the per-state keys looked
     * up in the component's style data.
     */
    public enum TransitionState {
        NONE("none"),
        NORMAL("normal"),
        ACTIVE("active"),
        FOCUS("focus"),
        CHECKED("checked");

        public String label;

        TransitionState(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

    }

    public ShareTransition (Builder2 builder) {
        component = builder.component;
        properties = builder.properties;
        durations = builder.durations;
        timingFunctions = builder.timingFunctions;
        delays = builder.delays;
        state = builder.state;
        animator = builder.animator;
        fractions = builder.fractions;
    }

    public void start() {
        animator.cancel();
    }


    /**
     * Fractions are read before cancel so the returned map reflects the helper's position before
     * it is stopped.
     */
    public Map<String, Float> sampleFractions() {
        Map<String, Float> startFractions = animator.collectFractions();
        animator.cancel();
        return startFractions;
    }

    public void finish() {
        animator.start();
    }

    public QAComponent getComponent() {
        return component;
    }

    public List<String> getProperties() {
        return properties;
    }

    public List<String> getDurations() {
        return durations;
    }

    public TransitionHelper getAnimator() {
        return animator;
    }

    public List<String> getTimingFunctions() {
        return timingFunctions;
    }

    public List<String> getDelays() {
        return delays;
    }

    public TransitionState getState() {
        return state;
    }

    public Map<String, Float> getFractions() {
        return fractions;
    }



    public static class Builder2 {
        public QAComponent component;
        public List<String> properties;
        public List<String> durations;
        public List<String> timingFunctions;
        public List<String> delays;
        public TransitionState state;
        public Map<String, Float> fractions;

        public TransitionHelper animator;


        /**
         * Starts with empty lists and state NONE, so isComplete is false until properties,
         * durations, timing functions and delays are all set with equal sizes.
         */
        public Builder2(QAComponent component) {
            this.component = component;
            this.state = TransitionState.NONE;
            this.properties = new ArrayList<>();
            this.durations = new ArrayList<>();
            this.timingFunctions = new ArrayList<>();
            this.delays = new ArrayList<>();
            this.fractions = new HashMap<>();
        }

        /**
         * Turns "all" into concrete properties: opacity and transform are always included, and
         * each animatable style key is added if its per-state map has an entry for the current
         * state label. For example, style {width: {active: "100px"}} with state ACTIVE gives
         * opacity, transform and width, in HashSet order.
         */
        private void fillPropertiesFromStyles() {
            Set<String> animationProperties = new HashSet<>();
            animationProperties.add("opacity");
            animationProperties.add("transform");

            // The style data is cast unchecked to a map of property to state map; a value of
            // another type throws ClassCastException.
            for (String property : (Set<String>) this.component.getStyleDomData().keySet()) {
                if (!isAnimatable(property)) {
                    continue;
                }
                Map map = (Map) this.component.getStyleDomData().get(property);
                if (null == map) {
                    continue;
                }
                if (null != map.get(state.getLabel())) {
                    // only for fill properties on animate target property of current component
                    animationProperties.add(property);
                }
            }

            if (animationProperties.isEmpty()) {
                animationProperties.add("all");
            }
            // Going through setProperties also pads delays and timing functions to the new
            // property count before build's fill steps run.
            setProperties(new ArrayList<String>(animationProperties));
        }

        /**
         * Only these six exact names count as animatable; matching is case-sensitive.
         */
        public boolean isAnimatable(String property) {
            switch (property) {
                case "width":
                case "height":
                case "backgroundColor":
                case "opacity":
                case "transform":
                case "backgroundPosition":
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Replaces the timing list with properties.size() copies of its first entry; for 3
         * properties and ["linear", "ease"] the result is three "linear". It does nothing if
         * either list is null or empty.
         */
        private void fillTimingFromFirst() {
            if (null == properties || properties.isEmpty()) {
                return;
            }
            if (null == this.timingFunctions || this.timingFunctions.isEmpty()) {
                return;
            }
            List<String> filledFunctions = new ArrayList<>();
            String functionForAll = timingFunctions.get(0);
            for (int i = 0; i < properties.size(); ++i) {
                filledFunctions.add(functionForAll);
            }
            setTimingFunctions(filledFunctions);
        }

        /**
         * Same repetition for durations: 2 properties with ["300ms"] give ["300ms", "300ms"].
         */
        private void fillDurationsFromFirst() {
            if (null == properties || properties.isEmpty()) {
                return;
            }
            if (null == this.durations || this.durations.isEmpty()) {
                return;
            }
            List<String> filledDurations = new ArrayList<>();
            String durationForAll = durations.get(0);
            for (int i = 0; i < properties.size(); ++i) {
                filledDurations.add(durationForAll);
            }
            setDurations(filledDurations);
        }

        /**
         * Same repetition for delays; an empty delay list is left empty.
         */
        private void fillDelaysFromFirst() {
            if (null == properties || properties.isEmpty()) {
                return;
            }
            if (null == this.delays || this.delays.isEmpty()) {
                return;
            }
            List<String> filledDelays = new ArrayList<>();
            String delayForAll = delays.get(0);
            for (int i = 0; i < properties.size(); ++i) {
                filledDelays.add(delayForAll);
            }
            setDelays(filledDelays);
        }


        /**
         * Keeps the given list only if it holds some value other than "ease". A null list, an
         * empty list or an all-"ease" list becomes one "ease" per property: with 3 properties,
         * ["ease"] becomes three entries, while ["linear"] stays length 1.
         */
        private void fillDefaultTimingFunctions() {
            if (null == properties || properties.isEmpty()) {
                return;
            }
            if (null != this.timingFunctions && !this.timingFunctions.isEmpty() && hasOtherThan(this.timingFunctions, DEFAULT_EASE)) {
                return;
            }
            List<String> easeArray = new ArrayList<>();
            for (int i = 0; i < properties.size(); ++i) {
                easeArray.add(DEFAULT_EASE);
            }
            setTimingFunctions(easeArray);
        }


        /**
         * Same rule with "0s": a delay list holding only "0s" values is rebuilt to the property
         * count, and any other value keeps the list as given.
         */
        private void fillDefaultDelays() {
            if (null == properties || properties.isEmpty()) {
                return;
            }
            if (null != this.delays && !this.delays.isEmpty() && hasOtherThan(this.delays, DEFAULT_DELAY)) {
                return;
            }
            List<String> defaultVals = new ArrayList<>();
            for (int i = 0; i < properties.size(); ++i) {
                defaultVals.add(DEFAULT_DELAY);
            }
            setDelays(defaultVals);
        }

        /**
         * A null element throws NullPointerException from equals.
         */
        private boolean hasOtherThan(List<String> array, String defaultVal) {
            for (String value : array) {
                if (!value.equals(defaultVal)) {
                    return true;
                }
            }
            return false;
        }

        private boolean hasAllProperty(List<String> properties) {
            return properties.contains("all");
        }

        /**
         * Equal sizes collapse to one set element; sizes 3, 3, 3, 1 give {3, 1} and so false.
         */
        private boolean hasConsistentSizes() {
            Set<Integer> lengthSet = new HashSet<Integer>();
            lengthSet.add(properties.size());
            lengthSet.add(durations.size());
            lengthSet.add(timingFunctions.size());
            lengthSet.add(delays.size());
            return lengthSet.size() == 1 ;
        }

        public boolean isComplete() {
            return !properties.isEmpty()
                    && !durations.isEmpty()
                    && !timingFunctions.isEmpty()
                    && !delays.isEmpty()
                    && hasConsistentSizes();
        }


        /**
         * Each call creates a fresh helper. Trace with properties ["all"], timing ["linear"],
         * delays ["0s"] and durations ["300ms"], where styles yield opacity and transform.
         * setProperties pads delays to ["0s", "0s"] and keeps ["linear"]. The fill steps then give
         * ["linear", "linear"], ["300ms", "300ms"] and ["0s", "0s"].
         */
        public ShareTransition build() {
            TransitionHelper animator = new TransitionHelper(component);
            if (hasAllProperty(properties)) {
                // Handle 'all' property:
                // 1. get properties from style and desired state
                // 2. replace with real properties
                fillPropertiesFromStyles();
                // repeat the first value for every property
                fillTimingFromFirst();
                fillDurationsFromFirst();
                fillDelaysFromFirst();
            }
            // Without "all", the lists are passed exactly as set, with no size check.
            animator.setProperties(properties);
            animator.setDurations(durations);
            animator.setTimingFunctions(timingFunctions);
            animator.setDelays(delays);
            animator.setState(state.getLabel());
            animator.setFractions(fractions);
            this.animator = animator;
            return new ShareTransition(this);
        }


        public Builder2 setComponent(QAComponent component) {
            this.component = component;
            return this;
        }

        /**
         * Any unmatched string, including "none", maps to NONE; a null argument throws
         * NullPointerException from the string switch.
         */
        public Builder2 setState(String state) {
            switch (state) {

                case "normal": {
                    this.state = TransitionState.NORMAL;
                    break;
                }
                case "active": {
                    this.state = TransitionState.ACTIVE;
                    break;
                }
                case "focus": {
                    this.state = TransitionState.FOCUS;
                    break;
                }
                case "checked": {
                    this.state = TransitionState.CHECKED;
                    break;
                }
                default:
                    this.state = TransitionState.NONE;
            }
            return this;
        }

        public Builder2 setFractions(Map<String, Float> fractions) {
            this.fractions = fractions;
            return this;
        }

        /**
         * Padding uses the delay and timing lists present at this moment; a later setDelays or
         * setTimingFunctions replaces the padded list.
         */
        public Builder2 setProperties(List<String> properties) {
            this.properties = properties;
            fillDefaultDelays();
            fillDefaultTimingFunctions();
            return this;
        }

        public Builder2 setDurations(List<String> durations) {
            this.durations = durations;
            return this;
        }

        public Builder2 setTimingFunctions(List<String> timingFunctions) {
            this.timingFunctions = timingFunctions;
            return this;
        }

        public Builder2 setDelays(List<String> delays) {
            this.delays = delays;
            return this;
        }
    }
}
