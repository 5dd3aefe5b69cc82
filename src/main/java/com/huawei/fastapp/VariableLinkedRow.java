/*
 * Stores one row of a linear equation system as a sparse set of (variable, coefficient) entries.
 * The entries form a singly linked list over three parallel arrays that share slot indices: head
 * is the first slot and -1 ends the list. New entries are linked in ascending variable id order,
 * and slots come from tail or from freed slots marked -1. The arrays double in size when no slot
 * is free. Adding or removing an entry also updates the variable's usageCount and its row
 * membership, so entry changes must go through addVariable, updateVariable or removeVariable to
 * keep them consistent.
 */
package com.huawei.fastapp;

import java.util.Arrays;

public class VariableLinkedRow implements ArrayRow.RowInterface {
    public static final boolean DEBUG = false;
    public static final boolean TRACE = false;
    /**
     * Marker for an absent entry; the methods below compare against the literal -1 instead of this
     * constant.
     */
    public static final int NO_ENTRY = -1;
    /**
     * Tolerance used by updateVariable: values and sums inside (-EPSILON, EPSILON) count as zero.
     * It is static and mutable, so changing it affects every row.
     */
    public static float EPSILON = 0.001f;
    /**
     * cache.tiles maps a stored variable id back to its Tile object.
     */
    public final LruCacheHolder cache;
    /**
     * The row passed to addToRow and removeFromRow as entries are added and removed.
     */
    public final ArrayRow system;
    public int size = 0;
    /**
     * Tracks the array length after growth; it starts equal to the initial 8.
     */
    public int capacity = 8;
    /**
     * Cached pivot returned by getPivotCandidate; it is cleared when that variable is removed.
     */
    public Tile pivotVariable = null;
    public int[] variableIds = new int[8]; // variable id stored in each slot
    public int[] nextIndices = new int[8]; // slot of the next entry in the linked list
    public float[] values = new float[8]; // values of each variable
    /**
     * Slot of the first list entry, or -1 when the row is empty.
     */
    public int head = -1;
    /**
     * Highest slot handed out so far while not full; while isFull, each removal points it at the
     * freed slot so the next insert can reuse that slot.
     */
    public int tail = -1;
    /**
     * Set when tail reaches the array end or size fills the arrays; from then on, new slots come
     * from tail or from a scan for ids of -1.
     */
    public boolean isFull = false;

    public VariableLinkedRow(ArrayRow system, LruCacheHolder cache) {
        this.system = system;
        this.cache = cache;
    }

    /**
     * Walks the list from head for at most size steps; an absent variable reads as 0, the same as
     * a zero coefficient.
     */
    @Override
    public final float getValueFor(Tile variable) {
        int current = this.head;

        for (int counter = 0; current != -1 && counter < this.size; ++counter) {
            if (this.variableIds[current] == variable.id) {
                return this.values[current];
            }

            current = this.nextIndices[current];
        }

        return 0.0F;
    }

    /**
     * index is a position in list order, not a slot number; an out-of-range index returns null,
     * and the cost grows linearly with index.
     */
    @Override
    public Tile getVariable(int index) {
        int current = this.head;

        for (int counter = 0; current != -1 && counter < this.size; ++counter) {
            if (counter == index) {
                return this.cache.tiles[this.variableIds[current]];
            }

            current = this.nextIndices[current];
        }

        return null;
    }

    /**
     * Uses the same walk as getValueFor but reports only whether the variable is present.
     */
    @Override
    public boolean hasVariable(Tile variable) {
        int current = this.head;
        if (current == -1) {
            return false;
        } else {
            for (int counter = 0; current != -1 && counter < this.size; ++counter) {
                if (this.variableIds[current] == variable.id) {
                    return true;
                }

                current = this.nextIndices[current];
            }

            return false;
        }
    }

    /**
     * Detaches each listed variable from the system row before dropping the list.
     */
    @Override
    public final void clear() {
        int current = this.head;

        for (int counter = 0; current != -1 && counter < this.size; ++counter) {
            Tile variable = this.cache.tiles[this.variableIds[current]];
            if (variable != null) {
                variable.removeFromRow(this.system);
            }

            current = this.nextIndices[current];
        }

        // Resetting tail and isFull makes slot allocation start again at slot 0; the old ids stay
        // in the arrays but cannot be reached.
        this.head = -1;
        this.tail = -1;
        this.isFull = false;
        this.size = 0;
    }

    /**
     * Sets the coefficient rather than adding to it: an existing entry is overwritten, exactly
     * zero removes the entry, and a new variable gets a slot linked in id order.
     */
    @Override
    public final void addVariable(Tile variable, float value) {
        if (value == 0.0f) {
            this.removeVariable(variable, true);
        } else {
            int current = this.head;
            int slot;
            int previous;
            // Empty list: slot 0 becomes the only entry.
            if (current == -1) {
                this.head = 0;
                this.values[0] = value;
                this.variableIds[0] = variable.id;
                this.nextIndices[0] = -1;
                ++variable.usageCount;
                variable.addToRow(this.system);
                ++this.size;
                if (!this.isFull) {
                    ++this.tail;
                    if (this.tail >= this.variableIds.length) {
                        this.isFull = true;
                        this.tail = this.variableIds.length - 1;
                    }
                }

            } else {
                previous = -1;

                // A single pass either finds an existing entry or remembers the last entry with a
                // smaller id, which becomes the insertion point.
                for (slot = 0; current != -1 && slot < this.size; ++slot) {
                    if (this.variableIds[current] == variable.id) {
                        this.values[current] = value;
                        return;
                    }

                    if (this.variableIds[current] < variable.id) {
                        previous = current;
                    }

                    current = this.nextIndices[current];
                }

                // Slot choice: the slot after tail while not full; when full, tail is reused only
                // if removeVariable marked it -1.
                slot = this.tail + 1;
                if (this.isFull) {
                    if (this.variableIds[this.tail] != -1) {
                        slot = this.variableIds.length;
                    } else {
                        slot = this.tail;
                    }
                }

                // Otherwise scan for any slot freed with id -1 while the arrays still have room.
                if (slot >= this.variableIds.length && this.size < this.variableIds.length) {
                    for (current = 0; current < this.variableIds.length; ++current) {
                        if (this.variableIds[current] == -1) {
                            slot = current;
                            break;
                        }
                    }
                }

                // No free slot: double the capacity and use the first new slot. For example, 8
                // full slots grow to 16, the entry goes in slot 8, and tail becomes 7 before the
                // increment below.
                if (slot >= this.variableIds.length) {
                    slot = this.variableIds.length;
                    this.capacity *= 2;
                    this.isFull = false;
                    this.tail = slot - 1;
                    this.values = Arrays.copyOf(this.values, this.capacity);
                    this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                    this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
                }

                this.variableIds[slot] = variable.id;
                this.values[slot] = value;
                // Linking after previous keeps ids ascending, and with no smaller id the entry
                // becomes the new head; for example, ids 2 -> 5 with 4 added become 2 -> 4 -> 5.
                if (previous != -1) {
                    this.nextIndices[slot] = this.nextIndices[previous];
                    this.nextIndices[previous] = slot;
                } else {
                    this.nextIndices[slot] = this.head;
                    this.head = slot;
                }

                // Each insert increments usageCount and registers this row on the variable;
                // removeVariable undoes both.
                ++variable.usageCount;
                variable.addToRow(this.system);
                ++this.size;
                if (!this.isFull) {
                    ++this.tail;
                }

                // size reaching the array length means no free slot remains.
                if (this.size >= this.variableIds.length) {
                    this.isFull = true;
                }

                if (this.tail >= this.variableIds.length) {
                    this.isFull = true;
                    this.tail = this.variableIds.length - 1;
                }

            }
        }
    }

    /**
     * Scales each coefficient in place; float division means a zero divisor gives infinities or
     * NaN rather than an exception.
     */
    @Override
    public void divideAll(float divisor) {
        int current = this.head;

        for (int counter = 0; current != -1 && counter < this.size; ++counter) {
            this.values[current] /= divisor;
            current = this.nextIndices[current];
        }

    }

    /**
     * Substitutes another row's definition for its variable. If this row holds x:2 and y:1, and
     * row has variable x with entries z:3, the x entry is removed and 2 times 3 is added to z,
     * giving y:1, z:6. It returns the removed coefficient; when x is absent that is 0, and every
     * added amount falls under EPSILON and is skipped.
     */
    @Override
    public float updateFromRow(ArrayRow row, boolean removeFromDefinition) {
        float value = this.getValueFor(row.variable);
        this.removeVariable(row.variable, removeFromDefinition);
        ArrayRow.RowInterface rowVariables = row.variables;
        int count = rowVariables.getCurrentSize();

        for (int i = 0; i < count; ++i) {
            Tile variable = rowVariables.getVariable(i);
            this.updateVariable(variable, value * rowVariables.getValueFor(variable), removeFromDefinition);
        }

        return value;
    }

    /**
     * Flips the sign of each coefficient, walking the list in order.
     */
    @Override
    public void negate() {
        int current = this.head;

        for (int counter = 0; current != -1 && counter < this.size; ++counter) {
            this.values[current] *= -1.0F;
            current = this.nextIndices[current];
        }

    }

    @Override
    public int getCurrentSize() {
        return this.size;
    }

    /**
     * Returns the array slot, not the list position, so the result suits getValueByIndex and
     * getVariableIdAt but not getVariable or getValueAt.
     */
    @Override
    public int indexOfVariable(Tile variable) {
        int current = this.head;
        if (current == -1) {
            return -1;
        } else {
            for (int counter = 0; current != -1 && counter < this.size; ++counter) {
                if (this.variableIds[current] == variable.id) {
                    return current;
                }

                current = this.nextIndices[current];
            }

            return -1;
        }
    }

    /**
     * Byte estimate: three 4-byte arrays of the current length plus nine 4-byte fields, so length
     * 8 gives 96 + 36 = 132.
     */
    @Override
    public int getMemorySize() {
        return this.variableIds.length * 3 * 4 + 9 * 4;
    }

    /**
     * Prints to standard output; each getVariable and getValueAt call walks the list again, so the
     * cost is quadratic in size.
     */
    @Override
    public void display() {
        int count = this.size;
        System.out.print("{ ");

        for (int i = 0; i < count; ++i) {
            Tile variable = this.getVariable(i);
            if (variable != null) {
                String entry = variable + " = " + this.getValueAt(i) + " ";
                System.out.print(entry);
            }
        }

        System.out.println(" }");
    }

    /**
     * Adds value to any existing coefficient, unlike addVariable, which overwrites. A value within
     * EPSILON of zero is ignored, and a sum within EPSILON snaps to 0 and unlinks the entry; with
     * EPSILON 0.001, 0.5 plus -0.4995 gives 0.0005, which is dropped.
     */
    @Override
    public void updateVariable(Tile variable, float value, boolean removeFromDefinition) {
        if (!(value > -EPSILON) || !(value < EPSILON)) {
            int current = this.head;
            int slot;
            int previous;
            if (current == -1) {
                this.head = 0;
                this.values[0] = value;
                this.variableIds[0] = variable.id;
                this.nextIndices[0] = -1;
                ++variable.usageCount;
                variable.addToRow(this.system);
                ++this.size;
                if (!this.isFull) {
                    ++this.tail;
                    if (this.tail >= this.variableIds.length) {
                        this.isFull = true;
                        this.tail = this.variableIds.length - 1;
                    }
                }

            } else {
                previous = -1;

                for (slot = 0; current != -1 && slot < this.size; ++slot) {
                    float sum;
                    if (this.variableIds[current] == variable.id) {
                        sum = this.values[current] + value;
                        if (sum > -EPSILON && sum < EPSILON) {
                            sum = 0.0F;
                        }

                        this.values[current] = sum;
                        if (sum == 0.0F) {
                            // previous is the true predecessor here because the ids are kept
                            // ascending, so every earlier entry has a smaller id.
                            if (current == this.head) {
                                this.head = this.nextIndices[current];
                            } else {
                                this.nextIndices[previous] = this.nextIndices[current];
                            }

                            // removeFromDefinition decides whether the variable also drops its
                            // link to this row.
                            if (removeFromDefinition) {
                                variable.removeFromRow(this.system);
                            }

                            if (this.isFull) {
                                this.tail = current;
                            }

                            --variable.usageCount;
                            --this.size;
                        }

                        return;
                    }

                    if (this.variableIds[current] < variable.id) {
                        previous = current;
                    }

                    current = this.nextIndices[current];
                }

                // Same slot selection and growth as in addVariable.
                slot = this.tail + 1;
                if (this.isFull) {
                    if (this.variableIds[this.tail] != -1) {
                        slot = this.variableIds.length;
                    } else {
                        slot = this.tail;
                    }
                }

                if (slot >= this.variableIds.length && this.size < this.variableIds.length) {
                    for (current = 0; current < this.variableIds.length; ++current) {
                        if (this.variableIds[current] == -1) {
                            slot = current;
                            break;
                        }
                    }
                }

                if (slot >= this.variableIds.length) {
                    slot = this.variableIds.length;
                    this.capacity *= 2;
                    this.isFull = false;
                    this.tail = slot - 1;
                    this.values = Arrays.copyOf(this.values, this.capacity);
                    this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                    this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
                }

                this.variableIds[slot] = variable.id;
                this.values[slot] = value;
                if (previous != -1) {
                    this.nextIndices[slot] = this.nextIndices[previous];
                    this.nextIndices[previous] = slot;
                } else {
                    this.nextIndices[slot] = this.head;
                    this.head = slot;
                }

                ++variable.usageCount;
                variable.addToRow(this.system);
                ++this.size;
                if (!this.isFull) {
                    ++this.tail;
                }

                if (this.tail >= this.variableIds.length) {
                    this.isFull = true;
                    this.tail = this.variableIds.length - 1;
                }

            }
        }
    }

    /**
     * Unlinks the entry, marks its slot free with id -1 and, when full, points tail at that slot
     * for reuse. It returns the removed coefficient, or 0 when the variable is absent.
     */
    @Override
    public final float removeVariable(Tile variable, boolean removeFromDefinition) {
        if (this.pivotVariable == variable) {
            this.pivotVariable = null;
        }

        int current = this.head;
        if (current == -1) {
            return 0.0F;
        } else {
            int previous = -1;

            for (int counter = 0; current != -1 && counter < this.size; ++counter) {
                if (this.variableIds[current] == variable.id) {
                    if (current == this.head) {
                        this.head = this.nextIndices[current];
                    } else {
                        this.nextIndices[previous] = this.nextIndices[current];
                    }

                    if (removeFromDefinition) {
                        variable.removeFromRow(this.system);
                    }

                    --variable.usageCount;
                    --this.size;
                    this.variableIds[current] = -1;
                    if (this.isFull) {
                        this.tail = current;
                    }

                    return this.values[current];
                }

                // Here previous is updated on every step, so it is always the entry just before
                // current.
                previous = current;
                current = this.nextIndices[current];
            }

            return 0.0F;
        }
    }

    /**
     * Uses list position like getVariable; an out-of-range index returns 0.
     */
    @Override
    public float getValueAt(int index) {
        int current = this.head;

        for (int counter = 0; current != -1 && counter < this.size; ++counter) {
            if (counter == index) {
                return this.values[current];
            }

            current = this.nextIndices[current];
        }

        return 0.0F;
    }

    /**
     * Slot-level accessors for walking the list directly: start at getHeadIndex and follow
     * getNextIndex until -1, for at most getCurrentSize entries.
     */
    public int getHeadIndex() {
        return this.head;
    }

    public final int getVariableIdAt(int index) {
        return this.variableIds[index];
    }

    public final int getNextIndex(int index) {
        return this.nextIndices[index];
    }

    /**
     * Returns the cached pivot if one is set. Otherwise it returns the variable with a negative
     * coefficient and the greatest strength, keeping the earlier one on ties, or null when no
     * coefficient is negative. The scan result is not stored in pivotVariable.
     */
    public Tile getPivotCandidate() {
        Tile candidate;
        if (this.pivotVariable == null) {
            int current = this.head;
            int counter = 0;

            for (candidate = null; current != -1 && counter < this.size; ++counter) {
                if (this.values[current] < 0.0F) {
                    Tile variable = this.cache.tiles[this.variableIds[current]];
                    if (candidate == null || candidate.strength < variable.strength) {
                        candidate = variable;
                    }
                }

                current = this.nextIndices[current];
            }
        } else {
            candidate = this.pivotVariable;
        }

        return candidate;
    }

    /**
     * Reads by slot number, not by list position.
     */
    public final float getValueByIndex(int index) {
        return this.values[index];
    }

    /**
     * True as soon as any coefficient is strictly positive; an empty row gives false.
     */
    public boolean hasPositiveValue() {
        int current = this.head;

        for (int counter = 0; current != -1 && counter < this.size; ++counter) {
            if (this.values[current] > 0.0F) {
                return true;
            }

            current = this.nextIndices[current];
        }

        return false;
    }

    /**
     * Lists the entries in list order as " -> value : variable", built by string concatenation.
     */
    @Override
    public String toString() {
        String result = "";
        int current = this.head;

        for (int counter = 0; current != -1 && counter < this.size; ++counter) {
            result = result + " -> ";
            result = result + this.values[current] + " : ";
            result = result + this.cache.tiles[this.variableIds[current]];
            current = this.nextIndices[current];
        }

        return result;
    }

}
