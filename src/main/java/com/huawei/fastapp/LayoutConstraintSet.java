/*
 * Holds one view's layout values: edges and transform values in a LayoutState, constraint targets,
 * biases and chain styles in ConstraintProperties, and visibility and alpha in ViewProperties.
 * Values come in through typed setters or through integer keys. setIntValue, setStringValue and
 * setFloatValueByKey pass a key to each handler in turn and return true as soon as one claims it,
 * false if none does. getFloatAttribute reads back the float keys that setFloatValue writes. Width
 * and height are not stored but derived from the edges.
 */
package com.huawei.fastapp;

import java.util.Set;

public class LayoutConstraintSet implements AttributeSink {
    public static final int UNSET_ID = -1;

    public static final int UNSET_MODE = 0;

    public static final int MIN_VALUE_MARKER = Integer.MIN_VALUE;

    public static final int STATE_NONE = 0;

    public static final int STATE_ONE = 1;

    public static final int STATE_TWO = 2;

    public static final int STATE_THREE = 3;

    public static final int STATE_FOUR = 4;

    public static final int STATE_UNSET = -1;

    public static final int NO_FLAG = 0;

    public static final int MODE_FOUR = 4;

    public static final int MODE_NONE = 0;

    public static final int MODE_ONE = 1;

    public static final int MODE_NEG_THREE = -3;

    public static final int MODE_NEG_FOUR = -4;

    public static final int UNSET_OFFSET = -1;


    /**
     * The constructor that takes a LayoutState keeps the caller's object in place of this one, so
     * writes here reach every holder of it. setBoundsFields is the only method that replaces a
     * null state.
     */
    public LayoutState state = new LayoutState();

    /**
     * Written by float key 315 and read back by the same key. It lives on this object, not in
     * state.
     */
    public float horizontalWeight;

    /**
     * Written by float key 316 and read back by the same key. It lives on this object, not in
     * state.
     */
    public float verticalWeight;

    public ConstraintProperties constraintProperties = new ConstraintProperties();

    public static final int UNSET_SIZE = -1;

    public static final int WRAP_MODE = 0;

    public static final int WRAP_CONTENT = -2;

    public static final int ONE = 1;

    public static final int UNSET_WEIGHT = -2;

    public ViewProperties viewProperties = new ViewProperties();

    /**
     * A null argument leaves state null until setBoundsFields creates one.
     */
    public LayoutConstraintSet(LayoutState layoutState) {
        this.state = layoutState;
    }

    public void setFloatAttribute(String str, int i, float f) {
        this.state.putFloat(str, i, f);
    }

    public void setIntAttribute(String str, int i, int i2) {
        this.state.putInt(str, i, i2);
    }

    public void setStringAttribute(String str, int i, String str2) {
        this.state.putString(str, i, str2);
    }

    public void setBooleanAttribute(String str, int i, boolean z) {
        this.state.putBoolean(str, i, z);
    }

    /**
     * Only the first array element is kept, under the fixed key 901. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setFloatArrayAttribute(NamedAttribute namedAttribute, float[] fArr) {
        this.state.putFloat(namedAttribute.name, 901, fArr[0]);
    }

    public void setRotation(float rotation) {
        this.state.rotation = rotation;
    }

    public void setRotationX(float f) {
        this.state.rotationX = f;
    }

    public void setRotationY(float f) {
        this.state.rotationY = f;
    }

    public void setScaleX(float f) {
        this.state.scaleX = f;
    }

    public void setScaleY(float f) {
        this.state.scaleY = f;
    }

    public void setTranslationX(float f) {
        this.state.translationX = f;
    }

    public void setTranslationY(float f) {
        this.state.translationY = f;
    }

    public void setTranslationZ(float f) {
        this.state.translationZ = f;
    }

    public void setVisibility(int visibility) {
        this.viewProperties.visibility = visibility;
    }

    /**
     * Keys 600, 601 and 602 set horizontal bias, vertical bias and the numeric dimension ratio.
     * Any other key changes nothing and returns false. setFloatValueByKey reaches this only after
     * setFloatValue has declined the key.
     */
    public boolean setConstraintFloat(int i, float f) {
        if (i == 600) {
            this.constraintProperties.horizontalBias = f;
            return true;
        } else if (i == 601) {
            this.constraintProperties.verticalBias = f;
            return true;
        } else if (i != 602) {
            return false;
        } else {
            this.constraintProperties.dimensionRatioValue = f;
            return true;
        }
    }

    /**
     * Keys 605 to 612 map to the four edge targets, the baseline target, the two chain styles and
     * the ratio side, and other keys return false. For example, key 607 with value 12 sets
     * topTargetId to 12.
     */
    public boolean setConstraintInt(int i, int i2) {
        if (i == 605) {
            this.constraintProperties.startTargetId = i2;
            return true;
        } else if (i == 606) {
            this.constraintProperties.endTargetId = i2;
            return true;
        } else if (i == 607) {
            this.constraintProperties.topTargetId = i2;
            return true;
        } else if (i == 608) {
            this.constraintProperties.bottomTargetId = i2;
            return true;
        } else if (i == 609) {
            this.constraintProperties.baselineTargetId = i2;
            return true;
        } else if (i == 610) {
            this.constraintProperties.horizontalChainStyle = i2;
            return true;
        } else if (i == 611) {
            this.constraintProperties.verticalChainStyle = i2;
            return true;
        } else if (i != 612) {
            return false;
        } else {
            this.constraintProperties.dimensionRatioSide = i2;
            return true;
        }
    }

    /**
     * Key 603 stores the reference tag and key 604 the dimension ratio text. Other keys return
     * false.
     */
    public boolean setConstraintString(int i, String str) {
        if (i == 603) {
            this.constraintProperties.referenceTag = str;
            return true;
        } else if (i != 604) {
            return false;
        } else {
            this.constraintProperties.dimensionRatio = str;
            return true;
        }
    }

    /**
     * The outer switch handles 303 to 306 and the nested switch handles 308 to 316. Key 307 and
     * all other keys return false. Keys 315 and 316 write this object's weights; the rest write
     * state.
     */
    public boolean setFloatValue(int key, float value) {
        switch (key) {
            case 303:
                this.state.alpha = value;
                return true;
            case 304:
                this.state.rotation = value;
                return true;
            case 305:
                this.state.rotationX = value;
                return true;
            case 306:
                this.state.rotationY = value;
                return true;
            default:
                switch (key) {
                    case 308:
                        this.state.pivotX = value;
                        return true;
                    case 309:
                        this.state.pivotY = value;
                        return true;
                    case 310:
                        this.state.translationX = value;
                        return true;
                    case 311:
                        this.state.translationY = value;
                        return true;
                    case 312:
                        this.state.translationZ = value;
                        return true;
                    case 313:
                        this.state.scaleX = value;
                        return true;
                    case 314:
                        this.state.scaleY = value;
                        return true;
                    case 315:
                        this.horizontalWeight = value;
                        return true;
                    case 316:
                        this.verticalWeight = value;
                        return true;
                    default:
                        return false;
                }
        }
    }

    @Override
    public boolean setIntValue(int i, int i2) {
        // Float keys are tried first, then constraint keys 605 to 612. Values above
        // 16,777,216 may lose precision in the float conversion.
        if (setFloatValue(i, (float) i2)) {
            return true;
        }
        return setConstraintInt(i, i2);
    }

    /**
     * No key accepts a boolean, so this always reports the key as unhandled.
     */
    @Override 
    public boolean setBooleanValue(int i, boolean z) {
        return false;
    }

    @Override 
    public boolean setStringValue(int i, String str) {
        return setConstraintString(i, str);
    }

    /**
     * The key ranges don't overlap (303 to 316 here, 600 to 602 for constraints), so at most one
     * handler claims a key.
     */
    @Override 
    public boolean setFloatValueByKey(int i, float f) {
        if (setFloatValue(i, f)) {
            return true;
        }
        return setConstraintFloat(i, f);
    }

    /**
     * In the defaults, NaN marks an unset bias or ratio value and null an unset tag or ratio text.
     * Target ids start at -1 or 0, and the vertical chain style starts at -3.
     */
    public static class ConstraintProperties {
        public static final int UNSET = -1;

        public static final int UNSET_CHAIN_STYLE = -3;

        public static final int UNSET_TARGET = -2;

        public int baselineTargetId = -1;

        public int bottomTargetId = 0;

        public int dimensionRatioSide = -1;

        public float dimensionRatioValue = Float.NaN;

        public float horizontalBias = Float.NaN;

        public int horizontalChainStyle = -1;

        public int startTargetId = -1;

        public int endTargetId = 0;

        public String referenceTag = null;

        public int topTargetId = -1;

        public float verticalBias = Float.NaN;

        public String dimensionRatio = null;

        public int verticalChainStyle = -3;
    }

    public void setPivotX(float pivotX) {
        this.state.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.state.pivotY = pivotY;
    }

    /**
     * Parameters come in the order left, top, bottom, right, not left, top, right, bottom.
     */
    public void setBounds(int left, int top, int bottom, int right) {
        setBoundsFields(left, top, bottom, right);
    }

    /**
     * Creating a LayoutState when none is held lets bounds be stored even after the constructor
     * was given null.
     */
    public void setBoundsFields(int left, int top, int bottom, int right) {
        if (this.state == null) {
            this.state = new LayoutState(null);
        }
        this.state.top = top;
        this.state.left = left;
        this.state.bottom = bottom;
        this.state.right = right;
    }

    /**
     * Uses the same keys as setFloatValue. Key 307 and any other unknown key return NaN instead of
     * throwing.
     */
    public float getFloatAttribute(int key) {
        switch (key) {
            case 303:
                return this.state.alpha;
            case 304:
                return this.state.rotation;
            case 305:
                return this.state.rotationX;
            case 306:
                return this.state.rotationY;
            case 308:
                return this.state.pivotX;
            case 309:
                return this.state.pivotY;
            case 310:
                return this.state.translationX;
            case 311:
                return this.state.translationY;
            case 312:
                return this.state.translationZ;
            case 313:
                return this.state.scaleX;
            case 314:
                return this.state.scaleY;
            case 315:
                return this.horizontalWeight;
            case 316:
                return this.verticalWeight;
            default:
                return Float.NaN;
        }
    }

    public int getVisibility() {
        return this.viewProperties.visibility;
    }

    public LayoutState getState() {
        return this.state;
    }

    /**
     * Constraint ids are tried first, and -1 from that lookup means not found. Only then are view
     * ids tried, and their result is returned unchanged.
     */
    @Override 
    public int lookupId(String str) {
        int lookup = ConstraintIdLookup.lookup(str);
        if (lookup != -1) {
            return lookup;
        }
        return ViewIdLookup.lookup(str);
    }

    /**
     * Computed from the stored edges: left 10 and right 110 give 100. A right edge left of the
     * left edge gives a negative width.
     */
    public int getWidth() {
        return this.state.right - this.state.left;
    }

    public int getLeft() {
        return this.state.left;
    }

    public int getTop() {
        return this.state.top;
    }

    /**
     * Defaults are visibility 4, no flags, alpha 1.0 and elevation NaN. getAlpha reads this alpha,
     * not the state alpha that key 303 writes.
     */
    public static class ViewProperties {
        public int visibility = 4;

        public int flags = 0;

        public float alpha = 1.0f;

        public float elevation = Float.NaN;
    }

    /**
     * Keeps the LayoutState created by the field initializer.
     */
    public LayoutConstraintSet() {
    }

    public float getAlpha() {
        return this.viewProperties.alpha;
    }

    public int getRight() {
        return this.state.right;
    }

    public CustomAttribute getCustomAttribute(String attributeName) {
        return this.state.getCustomAttribute(attributeName);
    }

    public Set<String> getCustomAttributeNames() {
        return this.state.getCustomAttributeNames();
    }

    /**
     * Always null: no child lookup is kept here.
     */
    public LayoutConstraintSet getChild(int i) {
        return null;
    }

    /**
     * Computed from the stored edges: top 20 and bottom 70 give 50.
     */
    public int getHeight() {
        return this.state.bottom - this.state.top;
    }

    /**
     * Same value as getLeft.
     */
    public int getX() {
        return this.state.left;
    }

    public String getName() {
        return this.state.getName();
    }

    /**
     * Always null: no parent link is kept here.
     */
    public LayoutConstraintSet getParent() {
        return null;
    }

    public float getScaleX() {
        return this.state.scaleX;
    }

    public float getScaleY() {
        return this.state.scaleY;
    }

    public int getBottom() {
        return this.state.bottom;
    }

    public float getPivotX() {
        return this.state.pivotX;
    }

    public float getPivotY() {
        return this.state.pivotY;
    }

    public float getTranslationX() {
        return this.state.translationX;
    }

    public float getTranslationY() {
        return this.state.translationY;
    }

    public float getTranslationZ() {
        return this.state.translationZ;
    }

    /**
     * Same value as getTop.
     */
    public int getY() {
        return this.state.top;
    }

    public float getRotation() {
        return this.state.rotation;
    }

    public float getRotationX() {
        return this.state.rotationX;
    }

    public float getRotationY() {
        return this.state.rotationY;
    }

    /**
     * Prints the edges in setBounds' parameter order: left, top, bottom, right.
     */
    @Override
    public String toString() {
        return this.state.left + ", " + this.state.top + ", " + this.state.bottom + ", " + this.state.right;
    }
}
