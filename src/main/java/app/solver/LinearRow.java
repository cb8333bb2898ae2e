package app.solver;

/**
 * A row of the linear system: the variable it defines and the weighted variables it is made of.
 */
public class LinearRow {
    public SolverVariable variable = null;
    public VariableList variables;

    /** The weighted variables of a row. */
    public interface VariableList {
        int getCurrentSize();

        SolverVariable getVariableAt(int index);

        float valueAt(int index);

        float getValueFor(SolverVariable variable);

        void setVariable(SolverVariable variable, float value);

        float removeVariable(SolverVariable variable, boolean removeFromDefinition);

        boolean hasVariable(SolverVariable variable);

        void clear();

        void addVariable(SolverVariable variable, float value, boolean removeFromDefinition);

        float updateFromRow(LinearRow definition, boolean removeFromDefinition);

        void divideByAmount(float amount);

        void invert();
    }
}
