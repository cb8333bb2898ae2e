package app.solver;

/**
 * The system's variables, indexed by SolverVariable.id.
 */
public class VariableCache {
    public SolverVariable[] variables = new SolverVariable[32];
}
