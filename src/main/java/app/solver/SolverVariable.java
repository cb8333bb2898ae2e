package app.solver;

/**
 * A variable of the linear system: its index in the cache, how many rows use it, and the rows
 * that currently hold it.
 */
public class SolverVariable {
    public int id = -1;
    public int usageCount = 0;
    public LinearRow[] clientRows = new LinearRow[16];
    public int clientRowsCount = 0;

    public final void addToRow(LinearRow row) {
        for (int i = 0; i < clientRowsCount; i++) {
            if (clientRows[i] == row) {
                return;
            }
        }
        if (clientRowsCount >= clientRows.length) {
            clientRows = java.util.Arrays.copyOf(clientRows, clientRows.length * 2);
        }
        clientRows[clientRowsCount++] = row;
    }

    public final void removeFromRow(LinearRow row) {
        for (int i = 0; i < clientRowsCount; i++) {
            if (clientRows[i] == row) {
                System.arraycopy(clientRows, i + 1, clientRows, i, clientRowsCount - i - 1);
                clientRowsCount--;
                clientRows[clientRowsCount] = null;
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "v" + id;
    }
}
