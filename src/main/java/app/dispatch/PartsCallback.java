package app.dispatch;

import android.database.Cursor;

import java.util.List;

import app.db.export.NodeRepository;

/**
 * Row mapper for the host search by IP: for every node row, looks up the node's address and adds
 * the node "_id" to the result when the address starts with the typed parts (each of the first
 * parts equal, the last one a prefix), e.g. "10.0.1" matches 10.0.12.5.
 */
public final class PartsCallback implements NodeRepository.RowMapper<Object> {
    public final NodeRepository database;
    public final String[] parts;
    public final List<String> result;

    public PartsCallback(NodeRepository database, String[] parts, List<String> result) {
        this.database = database;
        this.parts = parts;
        this.result = result;
    }

    @Override
    public Object map(Cursor cursor) {
        // As with the other row mappers, the cursor already sits on the first row.
        do {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            String ip = database.getIp(id);
            // A node that the name search (its Address LIKE the text) found already is kept once.
            if (ip != null && matches(ip.split("\\.")) && !result.contains(id)) {
                result.add(id);
            }
        } while (cursor.moveToNext());
        return null;
    }

    private boolean matches(String[] address) {
        if (address.length < parts.length) {
            return false;
        }
        int last = parts.length - 1;
        for (int i = 0; i < last; i++) {
            if (!address[i].equals(parts[i])) {
                return false;
            }
        }
        return address[last].startsWith(parts[last]);
    }
}
