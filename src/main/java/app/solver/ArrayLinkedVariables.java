/*
 * Stores the nonzero coefficients of one solver row as a singly linked list laid inside three
 * parallel arrays, kept in ascending variable id order. Slot i holds a variable id, its
 * coefficient and the slot of the next node, with head naming the first slot and -1 ending the
 * chain. Removed slots are marked with id -1 and can be reused. Inserts and removals also update
 * the variable's usageCount and its row membership through addToRow or removeFromRow.
 * updateFromRow combines getValueFor, removeVariable and addVariable to substitute another row's
 * definition into this one.
 */
package app.solver;

import java.util.Arrays;

public final class ArrayLinkedVariables implements LinearRow.VariableList {
    public final LinearRow row;
    /**
     * cache.variables is read as a SolverVariable array indexed by variable id, which is how
     * stored ids are turned back into objects.
     */
    public final VariableCache cache;
    /**
     * Number of live nodes; every walk stops after this many steps even if the chain goes on.
     */
    public int currentSize;
    /**
     * Length the arrays are grown to; it starts at 8 and doubles each time no free slot can be
     * found.
     */
    public int capacity;
    public int[] variableIds;
    public int[] nextIndices;
    /**
     * Coefficient of the node in the same slot; a removed slot keeps its old value until it is
     * overwritten.
     */
    public float[] mValues;
    /**
     * Slot of the first node, or -1 when the list is empty.
     */
    public int head = -1;
    /**
     * Highest slot handed out so far while not full; once full, removals point it at the freed
     * slot so the next insert can reuse it.
     */
    public int tail = -1;
    /**
     * Set when tail reaches the end of the arrays or every slot is live; it switches free slot
     * lookup from tail + 1 to the tail slot or a scan.
     */
    public boolean full = false;

    public ArrayLinkedVariables(LinearRow linearRow, VariableCache cache) {
        this.currentSize = 0;
        this.capacity = 8;
        this.variableIds = new int[this.capacity];
        this.nextIndices = new int[this.capacity];
        this.mValues = new float[this.capacity];
        this.row = linearRow;
        this.cache = cache;
    }

    @Override
    public final int getCurrentSize() {
        return this.currentSize;
    }

    @Override
    public final SolverVariable getVariableAt(int index) {
        int currentId = this.head;
        int counts = 0;
        while (true) {
            if (currentId == -1 || counts >= this.currentSize) {
                break;
            } else if (counts == index) {
                return ((SolverVariable[]) this.cache.variables)[this.variableIds[currentId]];
            } else {
                currentId = this.nextIndices[currentId];
                counts++;
            }
        }
        return null;
    }

    @Override
    public final float valueAt(int index) {
        int currentId = this.head;
        int counts = 0;
        while (true) {
            if (currentId == -1 || counts >= this.currentSize) {
                break;
            } else if (counts == index) {
                return this.mValues[currentId];
            } else {
                currentId = this.nextIndices[currentId];
                counts++;
            }
        }
        return 0.0f;
    }

    @Override
    public final float getValueFor(SolverVariable variable) {
        int currentId = this.head;
        int counts = 0;
        while (currentId != -1 && counts < this.currentSize) {
            if (this.variableIds[currentId] == variable.id) {
                return this.mValues[currentId];
            }
            currentId = this.nextIndices[currentId];
            counts++;
        }
        return 0.0f;
    }

    @Override
    public final void setVariable(SolverVariable variable, float value) {
        // Zero means absence, so the entry is removed and the variable drops this row.
        if (value == 0.0f) {
            removeVariable(variable, true);
        } else if (this.head == -1) {
            this.head = 0;
            this.mValues[this.head] = value;
            this.variableIds[this.head] = variable.id;
            this.nextIndices[this.head] = -1;
            variable.usageCount++;
            variable.addToRow(this.row);
            this.currentSize++;
            if (!this.full) {
                this.tail++;
                if (this.tail >= this.variableIds.length) {
                    this.full = true;
                    this.tail = this.variableIds.length - 1;
                }
            }
        } else {
            int currentId = this.head;
            int counts = 0;
            int previous = -1;
            while (currentId != -1 && counts < this.currentSize) {
                // Already present: only the value changes, so usageCount and row membership stay
                // as they are.
                if (this.variableIds[currentId] == variable.id) {
                    this.mValues[currentId] = value;
                    return;
                }
                // previous ends as the last node with a smaller id, the insertion point that keeps
                // ids ascending; it stays -1 when the new id is the smallest, which makes the new
                // node the head.
                if (this.variableIds[currentId] < variable.id) {
                    previous = currentId;
                }
                currentId = this.nextIndices[currentId];
                counts++;
            }
            // Free slot choice: tail + 1 while not full; when full, the tail slot if a removal
            // freed it; otherwise a scan for an id of -1. The arrays grow only when all of these
            // fail.
            int availableIndex = this.tail + 1;
            if (this.full) {
                if (this.variableIds[this.tail] != -1) {
                    availableIndex = this.variableIds.length;
                } else {
                    availableIndex = this.tail;
                }
            }
            if (availableIndex >= this.variableIds.length && this.currentSize < this.variableIds.length) {
                for (int i = 0; i < this.variableIds.length; i++) {
                    if (this.variableIds[i] == -1) {
                        availableIndex = i;
                        break;
                    }
                }
            }
            // Growing doubles capacity and puts the node in the first new slot. Example: 8 live
            // slots, full, tail 7 gives availableIndex 8; currentSize 8 is not below 8, so there
            // is no scan; capacity becomes 16, tail is set to 7 and is then advanced to 8 below.
            if (availableIndex >= this.variableIds.length) {
                availableIndex = this.variableIds.length;
                this.capacity *= 2;
                this.full = false;
                this.tail = availableIndex - 1;
                this.mValues = Arrays.copyOf(this.mValues, this.capacity);
                this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
            }
            this.variableIds[availableIndex] = variable.id;
            this.mValues[availableIndex] = value;
            // Splices the slot in after previous, or in front of the old head.
            if (previous != -1) {
                this.nextIndices[availableIndex] = this.nextIndices[previous];
                this.nextIndices[previous] = availableIndex;
            } else {
                this.nextIndices[availableIndex] = this.head;
                this.head = availableIndex;
            }
            variable.usageCount++;
            variable.addToRow(this.row);
            this.currentSize++;
            if (!this.full) {
                this.tail++;
            }
            // With every slot live the next insert must grow, so full is forced on.
            if (this.currentSize >= this.variableIds.length) {
                this.full = true;
            }
            if (this.tail >= this.variableIds.length) {
                this.full = true;
                this.tail = this.variableIds.length - 1;
            }
        }
    }

    @Override
    public final float removeVariable(SolverVariable variable, boolean removeFromDefinition) {
        int currentId = this.head;
        if (currentId == -1) {
            return 0.0f;
        }
        int counts = 0;
        int previous = -1;
        while (currentId != -1 && counts < this.currentSize) {
            if (this.variableIds[currentId] == variable.id) {
                // Unlinking the head moves head to its successor; otherwise the predecessor skips
                // over the node.
                if (currentId == this.head) {
                    this.head = this.nextIndices[currentId];
                } else {
                    this.nextIndices[previous] = this.nextIndices[currentId];
                }
                // removeFromDefinition decides whether the variable also forgets this row;
                // usageCount drops either way.
                if (removeFromDefinition) {
                    variable.removeFromRow(this.row);
                }
                variable.usageCount--;
                this.currentSize--;
                this.variableIds[currentId] = -1;
                // Once full, the freed slot becomes tail so the next insert picks it up without a
                // scan.
                if (this.full) {
                    this.tail = currentId;
                }
                return this.mValues[currentId];
            }
            previous = currentId;
            currentId = this.nextIndices[currentId];
            counts++;
        }
        return 0.0f;
    }

    @Override
    public final boolean hasVariable(SolverVariable variable) {
        int currentId = this.head;
        if (currentId == -1) {
            return false;
        }
        int counts = 0;
        while (currentId != -1 && counts < this.currentSize) {
            if (this.variableIds[currentId] == variable.id) {
                return true;
            }
            currentId = this.nextIndices[currentId];
            counts++;
        }
        return false;
    }

    @Override
    public final void clear() {
        int currentId = this.head;
        int counts = 0;
        while (currentId != -1 && counts < this.currentSize) {
            SolverVariable variable = ((SolverVariable[]) this.cache.variables)[this.variableIds[currentId]];
            // Skips an id whose cache entry is null.
            if (variable != null) {
                variable.removeFromRow(this.row);
            }
            currentId = this.nextIndices[currentId];
            counts++;
        }
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.currentSize = 0;
    }

    @Override
    public final void addVariable(SolverVariable variable, float value, boolean removeFromDefinition) {
        if (!(value > -0.001f && value < 0.001f)) {
            if (this.head == -1) {
                this.head = 0;
                this.mValues[this.head] = value;
                this.variableIds[this.head] = variable.id;
                this.nextIndices[this.head] = -1;
                variable.usageCount++;
                variable.addToRow(this.row);
                this.currentSize++;
                if (!this.full) {
                    this.tail++;
                    if (this.tail >= this.variableIds.length) {
                        this.full = true;
                        this.tail = this.variableIds.length - 1;
                    }
                }
                return;
            }
            int currentId = this.head;
            int counts = 0;
            int previous = -1;
            while (currentId != -1 && counts < this.currentSize) {
                // Example: an existing 0.5 plus -0.4995 gives 0.0005, inside the band, so the
                // coefficient is zeroed and the node is unlinked below.
                if (this.variableIds[currentId] == variable.id) {
                    float amount = this.mValues[currentId] + value;
                    if (!(amount > -0.001f && amount < 0.001f)) {
                        this.mValues[currentId] = amount;
                    } else {
                        amount = 0.0f;
                        this.mValues[currentId] = 0.0f;
                    }
                    if (amount == 0.0f) {
                        if (currentId == this.head) {
                            this.head = this.nextIndices[currentId];
                        } else {
                            this.nextIndices[previous] = this.nextIndices[currentId];
                        }
                        if (removeFromDefinition) {
                            variable.removeFromRow(this.row);
                        }
                        this.variableIds[currentId] = -1;
                        if (this.full) {
                            this.tail = currentId;
                        }
                        variable.usageCount--;
                        this.currentSize--;
                        return;
                    }
                    // A sum outside the band simply keeps the new coefficient, with no change to
                    // usageCount.
                    return;
                }
                if (this.variableIds[currentId] < variable.id) {
                    previous = currentId;
                }
                currentId = this.nextIndices[currentId];
                counts++;
            }
            // New variable: same slot choice, growth and sorted splice as in setVariable.
            int availableIndex = this.tail + 1;
            if (this.full) {
                if (this.variableIds[this.tail] != -1) {
                    availableIndex = this.variableIds.length;
                } else {
                    availableIndex = this.tail;
                }
            }
            if (availableIndex >= this.variableIds.length && this.currentSize < this.variableIds.length) {
                for (int i = 0; i < this.variableIds.length; i++) {
                    if (this.variableIds[i] == -1) {
                        availableIndex = i;
                        break;
                    }
                }
            }
            if (availableIndex >= this.variableIds.length) {
                availableIndex = this.variableIds.length;
                this.capacity *= 2;
                this.full = false;
                this.tail = availableIndex - 1;
                this.mValues = Arrays.copyOf(this.mValues, this.capacity);
                this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
            }
            this.variableIds[availableIndex] = variable.id;
            this.mValues[availableIndex] = value;
            if (previous != -1) {
                this.nextIndices[availableIndex] = this.nextIndices[previous];
                this.nextIndices[previous] = availableIndex;
            } else {
                this.nextIndices[availableIndex] = this.head;
                this.head = availableIndex;
            }
            variable.usageCount++;
            variable.addToRow(this.row);
            this.currentSize++;
            if (!this.full) {
                this.tail++;
            }
            if (this.tail >= this.variableIds.length) {
                this.full = true;
                this.tail = this.variableIds.length - 1;
            }
        }
    }

    @Override
    public final float updateFromRow(LinearRow definition, boolean removeFromDefinition) {
        // Read before removal, because removeVariable discards the node; if x is absent this is 0,
        // every product is 0, and addVariable skips them all.
        float rowCurrentValue = getValueFor(definition.variable);
        removeVariable(definition.variable, removeFromDefinition);
        LinearRow.VariableList definitionVariables = definition.variables;
        int definitionCurrentSize = definitionVariables.getCurrentSize();
        // Each term goes through addVariable, so terms already in this row are summed and may
        // cancel out of it.
        for (int i = 0; i < definitionCurrentSize; i++) {
            SolverVariable definitionVariable = definitionVariables.getVariableAt(i);
            addVariable(definitionVariable, definitionVariables.getValueFor(definitionVariable) * rowCurrentValue, removeFromDefinition);
        }
        return rowCurrentValue;
    }

    @Override
    public final void divideByAmount(float amount) {
        int currentId = this.head;
        int counts = 0;
        while (currentId != -1 && counts < this.currentSize) {
            float[] values = this.mValues;
            values[currentId] = values[currentId] / amount;
            currentId = this.nextIndices[currentId];
            counts++;
        }
    }

    @Override
    public final void invert() {
        int currentId = this.head;
        int counts = 0;
        while (currentId != -1 && counts < this.currentSize) {
            float[] values = this.mValues;
            values[currentId] = values[currentId] * -1.0f;
            currentId = this.nextIndices[currentId];
            counts++;
        }
    }

    @Override
    public final String toString() {
        String str = "";
        int currentId = this.head;
        int counts = 0;
        while (currentId != -1 && counts < this.currentSize) {
            str = ((str + " -> ") + this.mValues[currentId] + " : ") + ((SolverVariable[]) this.cache.variables)[this.variableIds[currentId]];
            currentId = this.nextIndices[currentId];
            counts++;
        }
        return str;
    }
}
