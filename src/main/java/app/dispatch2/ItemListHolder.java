/*
 * Holds a raw, mutable list of parameters and adds no behaviour.
 */
package app.dispatch2;

import java.util.ArrayList;

import db.SupportProgram;

public final class ItemListHolder implements SupportProgram {

    public ArrayList params;
}
