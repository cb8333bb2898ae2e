/*
 * Serializes a value to a JSON request body: the Gson TypeAdapter writes into an in-memory Okio
 * buffer through a UTF-8 writer, and the resulting bytes are wrapped with the application/json
 * UTF-8 media type.
 */
package app.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ByteString;

import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter stream = new OutputStreamWriter(buffer.outputStream(), UTF_8);

        JsonWriter writer = gson.newJsonWriter(stream);
        //noinspection unchecked
        adapter.write(writer, value);
        // Closing the writer flushes the OutputStreamWriter's encoder, so every character reaches
        // the buffer before readByteString copies it out.
        writer.close();
        MediaType mediaType = MEDIA_TYPE;
        ByteString content = buffer.readByteString();

        return RequestBody.create(mediaType, content);
    }
}
