package app.gson;

import d7.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import lb.Buffer;
import lb.ByteString;

import api.response.Converter;

import w6.Gson;
import w6.TypeAdapter;

import ya.a0;
import ya.MediaType;

public final class GsonRequestBodyConverter<T> implements Converter {
    public static final MediaType MEDIA_TYPE = MediaType.f.a("application/json; charset=UTF-8");

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        // Text goes through a UTF-8 writer into an in-memory buffer, matching the charset declared
        // in MEDIA_TYPE.
        OutputStreamWriter stream = new OutputStreamWriter(new lb.f_2(buffer), UTF_8);

        JsonWriter writer = gson.newJsonWriter(stream);
        //noinspection unchecked
        adapter.write(writer, (T) value);
        // Closing flushes the writer. The buffer must be read only after this, or trailing output
        // would be missing.
        writer.close();
        MediaType mediaType = MEDIA_TYPE;
        ByteString content = buffer.z();

        return new a0(content, mediaType);
    }
}
