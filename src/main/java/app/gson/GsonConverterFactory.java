package app.gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import c7.TypeToken;

import app.broadcast.GsonResponseBodyConverter;

import api.response.Converter;
import api.response.Retrofit;

import w6.Gson;
import w6.TypeAdapter;

import ya.ResponseBody;

/**
 * A {@link Converter.Factory converter} which uses Gson for JSON.
 * <p>
 * Because Gson is so flexible in the types it supports, this converter assumes that it can handle
 * all types.
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON will use UTF-8.
     */
    public static GsonConverterFactory create(Gson gson) {
        // Rejects null here; the constructor itself accepts any value.
        Objects.requireNonNull(gson, "gson == null");
        return new GsonConverterFactory(gson);
    }

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter a(Type type) {
        // Builds a request-body converter from the Gson adapter for this type; no type is refused.
        TypeAdapter<?> adapter = gson.getAdapter(new TypeToken<>(type));
        //noinspection unchecked Type adapter can't be typed properly.
        return new GsonRequestBodyConverter(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        // Every response type gets a Gson converter, in keeping with the factory's assumption
        // above.
        TypeAdapter<?> adapter = gson.getAdapter(new TypeToken<>(type));
        //noinspection unchecked Type adapter can't be typed properly.
        return new GsonResponseBodyConverter(gson, adapter);
    }
}
