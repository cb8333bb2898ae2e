/*
 * Maps an OkHttp response to its boxed HTTP status code so it can serve as an RxJava function, and
 * returns -1 as the fallback code for any request.
 */
package api.mapper;

import io.reactivex.rxjava3.functions.Function;
import okhttp3.Request;
import okhttp3.Response;



import api.response.ResultMapper;


public final class CodeExtractor implements Function<Object, Object>, ResultMapper {
    public static int state;
    /** Retries of the current request; reset to 0 when a new request starts. */
    public static int retryCount;
    public static final CodeExtractor SECOND_INSTANCE = new CodeExtractor();
    public static final CodeExtractor INSTANCE = new CodeExtractor();

    @Override
    public final Object apply(Object o) {
        // Casts without checking, so any input that is not a Response throws ClassCastException.
        return Integer.valueOf(((Response) o).code());
    }

    @Override
    public final Object getFallbackCode(Request request) {
        return -1;
    }
}
