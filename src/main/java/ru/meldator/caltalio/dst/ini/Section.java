/*
 * Holds one INI section as a sorted map from parameter name to the values seen for it, kept in the
 * order they were added. Readers get unmodifiable views, so outside code cannot change the stored
 * values. An absent name gives an empty list from getParamValues, but an IndexOutOfBoundsException
 * from the index-based getters.
 */
package ru.meldator.caltalio.dst.ini;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class Section {

    private final SortedMap<String, List<String>> params;
    private String name;

    public Section(String name) {
        this.params = new TreeMap<>();
        this.name = name;
    }

    public void addParam(String name, String value) {
        List<String> sl = this.params.get(name);
        if (sl == null) {
            sl = new ArrayList<>();
            this.params.put(name, sl);
        }
        sl.add(value);
    }

    /**
     * Throws IndexOutOfBoundsException when pos is outside the value list, including any pos for
     * an absent parameter.
     */
    public String getParamValueByIndex(String param, int pos) {
        return getParamValues(param).get(pos);
    }

    public List<String> getParamValues(String param) {
        if (containsParam(param)) {
            return Collections.unmodifiableList(this.params.get(param));
        }
        return Collections.emptyList();
    }

    public boolean containsParam(String param) {
        return this.params.containsKey(param);
    }

    public String getName() {
        return name;
    }

    /**
     * Safe to call only for names taken from getParamNames, because every stored name has at least
     * one value.
     */
    public String getParamFirstValue(String param) {
        return getParamValueByIndex(param, 0);
    }

    public Set<String> getParamNames() {
        return Collections.unmodifiableSet(this.params.keySet());
    }

    public int getParamValuesCount(String name) {
        return getParamValues(name).size();
    }
}
