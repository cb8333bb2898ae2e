/*
 * Wraps an OkHttp response with an optional parsed body or an optional error body. success()
 * builds the body-carrying form and refuses responses outside the successful range.
 */
package api.response;

import javax.annotation.Nullable;

import okhttp3.Response;

import okhttp3.ResponseBody;

public final class ApiResponse<T> {
    public final Response rawResponse;
    @Nullable
    public final T body;
    @Nullable
    public final ResponseBody error;

    public ApiResponse(Response rawResponse, @Nullable T body, @Nullable ResponseBody error) {
        this.rawResponse = rawResponse;
        this.body = body;
        this.error = error;
    }

    public static <T> ApiResponse<T> success(@Nullable T body, Response rawResponse) {
        // OkHttp counts codes 200 through 299 as successful, so a 404 response makes this throw
        // instead of building a wrapper whose error is null.
        if (!rawResponse.isSuccessful()) {
            throw new IllegalArgumentException("rawResponse must be successful response");
        } else {
            return new ApiResponse<>(rawResponse, body, null);
        }
    }

    public final boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    @Override
    public final String toString() {
        return rawResponse.toString();
    }
}
