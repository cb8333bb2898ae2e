package api.response;

import java.io.IOException;

import okhttp3.Request;

/**
 * Maps the results of API calls: the converted value of a response, and the result code to use
 * when a request got no response.
 */
public interface ResultMapper {
    /** The value read from a response; by default the response itself. */
    default Object convert(Object value) throws IOException {
        return value;
    }

    /** The result code for a request that got no response; by default -1. */
    default Object getFallbackCode(Request request) {
        return -1;
    }
}
