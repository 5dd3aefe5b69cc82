package com.huawei.fastapp;

/**
 * The class to animate the time depedent properties of the {@link SpringSolver}.
 *
 */
public class SpringAnimator {
    /**
     * The {@link SpringSolver} interface can be used by {@link SpringAnimator} to calculate
     * properties of a {@link SpringSolver}.
     */
    public interface SpringSolver {
        float positionAt(float time);

        float velocityAt(float time);
    }


    /**
     * This is a similar model to the spring, however it doesn't apply the passed in force. ie:
     * there is no spring here.
     */
    public class RestingSolver implements SpringSolver {
        /**
         * Both position and velocity are always zero, so getPosition returns exactly endValue.
         */
        public RestingSolver() {
        }

        @Override
        public float positionAt(float time) {
            return 0.0f;
        }

        @Override
        public float velocityAt(float time) {
            return 0.0f;
        }
    }


    /**
     * An {@link UnderdampedSolver} slings back and forth, assymtopacilly approaching an
     * equilibrium.
     */
    public class UnderdampedSolver implements SpringSolver {
        public float amplitudeCos;
        public float amplitudeSin;
        public float frequency;
        public float decay;


        public UnderdampedSolver(float amplitudeCos, float amplitudeSin, float frequency, float decay) {
            this.amplitudeCos = amplitudeCos;
            this.amplitudeSin = amplitudeSin;
            this.frequency = frequency;
            this.decay = decay;
        }

        @Override
        public float positionAt(float time) {
            // Displacement is e^(decay·t)·(A·cos ωt + B·sin ωt). A negative decay makes the
            // oscillation shrink over time.
            return (amplitudeCos * (float) Math.cos(frequency * time)
                + amplitudeSin * (float) Math.sin(frequency * time))
                * (float) Math.pow(Math.E, decay * time);
        }

        @Override
        public float velocityAt(float time) {
            // This is the time derivative of positionAt, by the product rule.
            return ((amplitudeSin * frequency * (float) Math.cos(frequency * time)
                - amplitudeCos * frequency * (float) Math.sin(frequency * time))
                * (float) Math.pow(Math.E, decay * time))
                + (decay * (float) Math.pow(Math.E, decay * time)
                * (amplitudeSin * (float) Math.sin(frequency * time)
                + amplitudeCos * (float) Math.cos(frequency * time)));
        }
    }


    /**
     * An {@link OverdampedSolver} monotonically progresses twoards an equilibrium.
     */
    public class OverdampedSolver implements SpringSolver {
        public float amplitudeA;
        public float amplitudeB;
        public float rateA;
        public float rateB;


        public OverdampedSolver(float amplitudeA, float amplitudeB, float rateA, float rateB) {
            this.amplitudeA = amplitudeA;
            this.amplitudeB = amplitudeB;
            this.rateA = rateA;
            this.rateB = rateB;
        }

        @Override
        public float positionAt(float time) {
            // This is a sum of two exponentials. With negative rates it approaches 0 without
            // crossing back and forth.
            return (amplitudeA * (float) Math.pow(Math.E, rateA * time))
                + (amplitudeB * (float) Math.pow(Math.E, rateB * time));
        }

        @Override
        public float velocityAt(float time) {
            return (amplitudeA * rateA * (float) Math.pow(Math.E, rateA * time))
                + (amplitudeB * rateB * (float) Math.pow(Math.E, rateB * time));
        }
    }


    /**
     * A {@link CriticallyDampedSolver} approaches an equilibrium in the quickest way
     * possible without oscillation.
     */
    public class CriticallyDampedSolver implements SpringSolver {
        public float offset;
        public float velocityTerm;
        public float rate;


        public CriticallyDampedSolver(float offset, float velocityTerm, float rate) {
            this.offset = offset;
            this.velocityTerm = velocityTerm;
            this.rate = rate;
        }

        @Override
        public float positionAt(float time) {
            // Displacement is (offset + velocityTerm·t)·e^(rate·t), for the repeated root rate.
            return (float) ((offset + (velocityTerm * time))
                * Math.pow(Math.E, rate * time));
        }

        @Override
        public float velocityAt(float time) {
            return (rate * (offset
                + (time * velocityTerm))
                * (float) Math.pow(Math.E, rate * time)
            )
                + (velocityTerm * (float) Math.pow(Math.E, rate * time));
        }
    }


    public static final float EPSILON = 1e-6f;
    public static final int MAX_ORDER = 4;
    public static final int MIN_ORDER = 2;
    private static final float TIME_FINAL_ESTIMATE_ACCURACY = 0.005f;

    private static final float TIME_STEP_ESTIMATE_VALUE = 0.001f;
    /**
     * Velocity accuracy is value accuracy × 62.5; for example, 0.001 gives 0.0625.
     */
    private static final float VELOCITY_ACCURACY_MULTIPIER = 62.5f;

    private static final float VALUE_ACCURACY = 0.001f;
    private static final float VALUE_START = 0.0f;

    private static final float VALUE_STIFFNESS = 228.0f;
    private static final float VALUE_DAMPING = 30.0f;
    private static final float VALUE_MASS = 1.0f;
    private static final float VALUE_END = 1.0f;
    /**
     * This starts as a resting solver, so positions equal endValue until prepare() is called.
     */
    public SpringSolver calcSpring = new RestingSolver();
    public float damping = VALUE_DAMPING;
    public float endValue = VALUE_END;
    public float mass = VALUE_MASS;
    public float startValue = 0.0f;
    public float startVelocity = 0.0f;
    public float stiffness = VALUE_STIFFNESS;
    public float timeEstimateSpan = TIME_STEP_ESTIMATE_VALUE;
    public float valueAccuracy = VALUE_ACCURACY;
    /**
     * This depends on valueAccuracy being declared above it. setValueAccuracy keeps the two in
     * step.
     */
    public float velocityAccuracy = this.valueAccuracy * VELOCITY_ACCURACY_MULTIPIER;

    public SpringAnimator() {

    }

    /**
     * Used to make a spring using a specified <code>stiffness</code> and <code>damping</code>.
     *
     */
    public SpringAnimator(float stiffness, float damping) {
        this.stiffness = stiffness;
        this.damping = damping;
    }

    /**
     * Time is in seconds. The search starts at one span and steps by 200 spans (0.2 s with the
     * default 0.001) until the displacement is at rest. It then bisects the last step. There is no
     * iteration cap, so the solver must decay to rest.
     */
    public final float computeDurationEstimate(SpringSolver solver) {
        float time = timeEstimateSpan;
        float v = solver.positionAt(time);
        float u = solver.velocityAt(time);
        // coarse search in steps of 200 spans, then refined by bisection
        while (!isAtRest(v, u)) {
            time += 200 * timeEstimateSpan;
            v = solver.positionAt(time);
            u = solver.velocityAt(time);
        }
        // This converts seconds to milliseconds.
        return 1000.0f * bisectTimeEstimate(solver, time - (200 * timeEstimateSpan), time);
    }

    /**
     * Bisect the times for a time estimate.
     *
     */
    public final float bisectTimeEstimate(SpringSolver solver, float start, float end) {
        // Halving stops once the interval is narrower than 0.005 s; a 0.2 s interval takes 6
        // halvings. Returning start makes the estimate round down.
        if (Float.compare(Math.abs(end - start), TIME_FINAL_ESTIMATE_ACCURACY) < 0) {
            return start;
        }
        float mid = (start + end) / 2.0f;
        if (isAtRest(solver.positionAt(mid), solver.velocityAt(mid))) {
            return bisectTimeEstimate(solver, start, mid);
        }
        return bisectTimeEstimate(solver, mid, end);
    }

    public final SpringSolver solveSpring() {
        SpringSolver solution;
        // Solvers work on displacement from endValue, with equilibrium at 0. getPosition adds
        // endValue back.
        float delta = startValue - endValue;
        // This is the discriminant c² − 4mk. With the defaults it is 30² − 4·1·228 = −12, which is
        // underdamped.
        float square = (damping * damping) - (MAX_ORDER * mass * stiffness);
        // Zero mass would divide by zero below, so the current solver is kept.
        if (mass == VALUE_START) {
            return calcSpring;
        } else if (square == VALUE_START) {
            float r = (-damping) / (MIN_ORDER * mass);
            // This is chosen so that the velocity at t = 0 equals startVelocity.
            float c2 = startVelocity - (delta * r);
            solution = new CriticallyDampedSolver(delta, c2, r);
        } else if (square > VALUE_START) {
            float r1 = (float) ((-damping - Math.sqrt(square)) / (MIN_ORDER * mass));
            float r2 = (float) ((-damping + Math.sqrt(square)) / (MIN_ORDER * mass));
            float c22 = r2 - r1;
            // Nearly equal roots would make the division below blow up, so the current solver is
            // kept instead.
            if (Math.abs(c22) < EPSILON) {
                return calcSpring;
            }
            float c1 = ((startVelocity - (delta * r1)) / (r2 - r1));
            // The amplitudes sum to delta, so the displacement at t = 0 equals startValue −
            // endValue.
            solution = new OverdampedSolver(delta - c1, c1, r1, r2);
        } else {
            // This is the damped frequency √(4mk − c²)/(2m). With the defaults it is √12/2 ≈
            // 1.732, with decay r = −15.
            float c1 = (float) ((Math.sqrt((MAX_ORDER * mass * stiffness) - (damping * damping)))
                / (MIN_ORDER * mass));
            float r = (-damping) / (MIN_ORDER * mass);
            // The sine coefficient makes the velocity at t = 0 equal startVelocity.
            float c2 = ((startVelocity - (delta * r)) / c1);
            solution = new UnderdampedSolver(delta, c2, c1, r);
        }
        return solution;
    }

    /**
     * Determines if the spring is at rest.
     *
     */
    public final boolean isAtRest(float value, float velocity) {
        // This tests closeness to 0, i.e. to a displacement value, not to endValue.
        return Math.abs(velocity) < velocityAccuracy
            && Math.abs(value) < valueAccuracy;
    }

    /**
     * Gets the value that represents the damping of the spring.
     *
     */
    public float getDamping() {
        return damping;
    }

    /**
     * Gets the spot that will be animated towards.
     *
     */
    public float getEndValue() {
        return endValue;
    }

    /**
     * Gets an estimate of the time remaining in the animation from the current time forward.
     * <p>
     * <p class="note">
     * <b>Note:</b> This only gives a rough estimate.
     * </p>
     */
    public float getDurationEstimate() {
        return computeDurationEstimate(calcSpring);
    }

    /**
     * Gets the value that represents the mass of the spring.
     *
     */
    public float getMass() {
        return mass;
    }

    /**
     * Gets the place where the animation starts.
     *
     */
    public float getStartValue() {
        return startValue;
    }

    /**
     * Gets the value that represents the initial velocity of the spring.
     *
     */
    public float getStartVelocity() {
        return startVelocity;
    }

    /**
     * Gets the value that represents the stiffness of the Spring.
     *
     */
    public float getStiffness() {
        return stiffness;
    }

    /**
     * Gets the value this animation will have at a given time.
     * <p>
     * <p class="note">
     * <b>Note:</b> This is in milliseconds.
     * </p>
     *
     */
    public float getPosition(long playTime) {
        // playTime is in ms and is converted to seconds. endValue turns the displacement back into
        // an absolute position.
        return calcSpring.positionAt(((float) playTime) / 1000.0f) + endValue;
    }

    /**
     * Gets the position of the spring that is close enough to the final resting value to be
     * considered ended.
     *
     */
    public float getValueAccuracy() {
        return valueAccuracy;
    }

    /**
     * Gets the velocity of this animation at a given time.
     * <p>
     * <p class="note">
     * <b>Note:</b> This is in milliseconds.
     * </p>
     *
     */
    public float getVelocity(long playTime) {
        // This is displacement velocity in units per second; the time is converted from ms.
        return calcSpring.velocityAt(((float) playTime) / 1000.0f);
    }

    /**
     * Call this to prepare the animation for its use with {@link
     * SpringAnimator#getPosition(long)}, etc
     *
     * This must be called for the new damping, stiffness, etc, values to be registered, since
     * getPosition, getVelocity and getDurationEstimate use the cached solver.
     *
     */
    public SpringAnimator prepare() {
        // Setters only store values, so the new parameters take effect only here.
        calcSpring = solveSpring();
        return this;
    }

    /**
     * Determines if the spot that is being animated towards is close enough so the spring
     * is considered at rest.
     *
     */
    public boolean isAtEnd(float value, float velocity) {
        // This tests the absolute position against endValue.
        return Math.abs(velocity) < velocityAccuracy
            && Math.abs(value - endValue) < valueAccuracy;
    }

    /**
     * Sets the damping of the spring.
     *
     */
    public SpringAnimator setDamping(float damping) {
        this.damping = damping;
        return this;
    }

    /**
     * Sets the spot the spring animation will animate towards.
     *
     */
    public SpringAnimator setEndValue(float endValue) {
        this.endValue = endValue;
        return this;
    }

    /**
     * Sets the mass of the spring.
     * <p>
     * <b>Note:</b> Must be a non-zero positive value.
     * </p>
     *
     */
    public SpringAnimator setMass(float mass) {
        this.mass = mass;
        return this;
    }

    /**
     * Sets the start location in the spring animation.
     *
     */
    public SpringAnimator setStartValue(float startValue) {
        this.startValue = startValue;
        return this;
    }

    @Override
    public String toString() {
        return "Spring{" + "startValue=" + this.startValue + ", startVelocity="
            + this.startVelocity + ", endValue=" + this.endValue + ", valueAccuracy=" + this.valueAccuracy
            + ", stiffness=" + this.stiffness + ", damping=" + this.damping + ", mass=" + this.mass
            + ", timeEstimateSpan=" + this.timeEstimateSpan + ", calcSpring=" + this.calcSpring
            + ", velocityAccuracy=" + this.velocityAccuracy + '}';
    }

    /**
     * Sets the velocity of the spring at the start of the animation.
     *
     */
    public SpringAnimator setStartVelocity(float startVelocity) {
        this.startVelocity = startVelocity;
        return this;
    }

    /**
     * Sets the stiffness of the spring.
     *
     */
    public SpringAnimator setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    /**
     * Sets the position of the spring that is close enough to the final resting value to be
     * considered ended.
     * <p>
     * <b>Note:</b> Must be a positive value.
     * </p>
     *
     */
    public SpringAnimator setValueAccuracy(float valueAccuracy) {
        this.valueAccuracy = valueAccuracy;
        // Velocity accuracy is recomputed so that it stays 62.5 × value accuracy.
        this.velocityAccuracy = valueAccuracy * VELOCITY_ACCURACY_MULTIPIER;
        return this;
    }

}
