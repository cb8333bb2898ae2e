/*
 * Exercises the Retrofit converter factory directly with a plain Gson, with no HTTP client. The
 * request converter must serialise an Attestation to a compact JSON object and label the body with
 * an application media type. The response converter must parse a single JSON object into
 * ValidationResponse and reject a body with anything after that object, here a second empty
 * object.
 */
package app.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;

import org.junit.Test;

import app.attestation.Attestation;
import app.attestation.ValidationResponse;

/** The attestation client's JSON: the request body is UTF-8 JSON, a response must be one whole JSON value. */
public class GsonConverterFactoryTest {
    private final GsonConverterFactory factory = GsonConverterFactory.create(new Gson());

    @SuppressWarnings("unchecked")
    @Test
    public void attestationIsSentAsJson() throws Exception {
        Converter<Attestation, RequestBody> conv = (Converter<Attestation, RequestBody>)
                factory.requestBodyConverter(Attestation.class, new Annotation[0], new Annotation[0], null);
        RequestBody body = conv.convert(new Attestation("jws.x.y"));
        Buffer sink = new Buffer();
        body.writeTo(sink);
        assertEquals("{\"signedAttestation\":\"jws.x.y\"}", sink.readUtf8());
        // Only the main media type is asserted; the subtype and charset are not checked.
        assertEquals("application", body.contentType().type());
    }

    @Test
    public void responseIsReadAndTrailingDataIsAnError() throws Exception {
        Converter<ResponseBody, ?> conv = factory.responseBodyConverter(ValidationResponse.class, new Annotation[0], null);
        MediaType json = MediaType.get("application/json");
        ValidationResponse ok = (ValidationResponse) conv.convert(ResponseBody.create(json, "{\"isValidSignature\":true}"));
        assertTrue(ok.isValidSignature());
        try {
            // After a complete first object, " {}" remains in the body. That leftover must cause
            // an exception rather than being ignored.
            conv.convert(ResponseBody.create(json, "{\"isValidSignature\":true} {}"));
            fail("trailing JSON accepted");
        } catch (Exception expected) { // MalformedJsonException or JsonIOException
        }
    }
}
