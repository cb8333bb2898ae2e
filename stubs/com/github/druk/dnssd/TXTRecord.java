/*
 * Stand-in for com.github.druk:dnssd (not served by a registry): the key/value TXT record of a
 * registered service.
 */
package com.github.druk.dnssd;

import java.util.LinkedHashMap;
import java.util.Map;

public class TXTRecord {
    private final Map<String, String> entries = new LinkedHashMap<>();

    public TXTRecord() {
    }

    /** Sets a key; a later value for the same key replaces the earlier one. */
    public void set(String key, String value) {
        entries.put(key, value);
    }

    public String getValueAsString(String key) {
        return entries.get(key);
    }

    public int size() {
        return entries.size();
    }

    /** The entries in the order they were set. */
    public Map<String, String> toMap() {
        return new LinkedHashMap<>(entries);
    }
}
