/*
 * Writes a Date as a quoted JSON string holding Date.toString(), which renders in the default time
 * zone, with the characters escaped by JsonUtils.escape under the given options.
 */
package json.serialize;

import java.io.IOException;
import java.util.Date;

import json.core.JsonOptions;
import json.core.JsonUtils;

public final class DateSerializer implements ValueSerializer<Date> {
    @Override // json.serialize.ValueSerializer
    public final void write(Date value, Appendable writer, JsonOptions options) throws IOException {
        Date date = (Date) value;
        writer.append('\"');
        JsonUtils.escape(date.toString(), writer, options);
        writer.append('\"');
    }
}
