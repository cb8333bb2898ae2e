/*
 * Mutable holder for a count, byte data and a label; construction only zeroes the count.
 */
package app.payload;

import checks.Checks;

import input.BlockInput;

public final class DataBlock {
    public int count;
    public byte[] data;
    public String label;

    public DataBlock(Checks checks, BlockInput source) {
        this.count = 0;
    }
}
