/*
 * Plain JUnit checks of two things. ApiResponse.success accepts only a 2xx raw response.
 * CodeExtractor turns a response into its status code and gives -1 as the fallback when only the
 * request is at hand.
 */
package api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

import api.mapper.CodeExtractor;

/** HTTP results: a success wrapper only over a 2xx response, and the status code taken from a response. */
public class ApiResponseTest {
    /**
     * Builds a minimal OkHttp response. The builder needs a request, protocol, code and message,
     * and the body is left out.
     */
    private static Response response(int code) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://10.0.0.5/check").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m").build();
    }

    @Test
    public void successNeedsASuccessfulRawResponse() {
        ApiResponse<String> ok = ApiResponse.success("body", response(204));
        assertTrue(ok.isSuccessful());
        assertEquals("body", ok.body);
        try {
            // 401 must throw IllegalArgumentException, while 204 above passed as a 2xx code.
            ApiResponse.success("body", response(401));
            fail("401 wrapped as success");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void codeExtractorGivesStatusCodeAndMinusOneWithoutResponse() {
        assertEquals(503, CodeExtractor.INSTANCE.apply(response(503)));
        assertEquals(-1, CodeExtractor.INSTANCE.getFallbackCode(response(503).request()));
    }
}
