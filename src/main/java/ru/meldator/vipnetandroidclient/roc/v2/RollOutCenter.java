/*
 * Drives the roll-out sequence against an HTTPS Roll-out Center through a RocSession: find the
 * auth server, request a DST, poll its status, then download it. Each operation wraps one session
 * call in a one-item Observable chain. The chain turns the HTTP response into a RocResult, and
 * failures become a result value rather than an error signal. RocPrefs carries state between the
 * steps. requestDst stores the request id, checkDstStatus reads that id and saves the Location of
 * a 302, and loadDst downloads from that location, so the calls must run in that order. The static
 * overloads that take a RollOutCenter and an ApiResponse convert the response and reuse the
 * private helpers.
 */
package ru.meldator.vipnetandroidclient.roc.v2;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import api.response.ApiResponse;
import retrofit2.Response;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.roc.v2.model.AuthServerResponse;
import ru.meldator.vipnetandroidclient.roc.v2.model.DstResponse;

/**
 * Implementation for HTTPS Roll-out Center API.
 */
public class RollOutCenter implements RollOutCenterApi {

    /**
     * Applied through timeout() in getAuthServer; when it expires the error path emits an empty
     * string.
     */
    public static final long AUTH_SERVER_TIMEOUT_SEC = 5;
    /**
     * Delay before each status poll, so polls are spaced by this delay plus the request latency.
     */
    public static final long DST_PENDING_CHECK_TIMEOUT_SEC = 3;
    /**
     * Total polling window of 180 seconds; when it ends, takeUntil completes the stream and
     * defaultIfEmpty yields ERR_REQUEST_TIMEOUT.
     */
    public static final long DST_REQUEST_TIMEOUT_SEC = 3 * 60;

    private static final Logger L = LoggerFactory.getLogger(RollOutCenter.class);

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    /**
     * Read by checkResponse on a 302 to learn where the ready DST can be downloaded.
     */
    private static final String LOCATION_HEADER = "Location";

    private RocPrefs rocPrefs;
    private NativeCore core;

    public RollOutCenter(Context context, NativeCore core, RocPrefs rocPrefs) {
        this.rocPrefs = rocPrefs;
        this.core = core;
    }

    public static void logServerCheck(RocSession session, Integer integer) {
        L.debug("Check ROC server: {}", session.getServer());
    }

    /**
     * Sends a real DST request; checkServer uses it only as a probe of connectivity and
     * certificate.
     */
    public static ObservableSource<Response<ResponseBody>> requestDstOnCheck(RocSession session, Integer t) {
        return session.requestDst().toObservable();
    }

    /**
     * Returns an empty string so getAuthServer emits "" instead of an error, as the interface
     * promises.
     */
    public static String onAuthServerError(Throwable throwable) {
        L.error("Failed to obtain auth server: ", throwable);
        return "";
    }

    /**
     * Only 200 counts as success; every other code, including redirects, maps to ERR_CRITICAL.
     */
    private RocResult checkAuthResponse(Response<ResponseBody> response) {
        int code = response.code();
        L.debug("Response code: {}", code);
        if (code != HttpURLConnection.HTTP_OK) {
            return RocResult.ERR_CRITICAL;
        } else {
            return RocResult.SUCCESS;
        }
    }

    public static void logDstStatusCheck(Integer integer) {
        L.debug("Checking DST status");
    }

    /**
     * Reads the request id from prefs on each subscription, so every repeated poll uses the id
     * saved by the most recent requestDst.
     */
    private ObservableSource<Response<ResponseBody>> pollDstStatus(RocSession session, Integer integer) throws Throwable {
        return session.getDstStatus(rocPrefs.getDstRequestId()).toObservable();
    }

    public static void logDstRequest(Integer integer) {
        L.debug("Requesting DST");
    }

    public static ObservableSource<Response<ResponseBody>> requestDstFlow(RocSession session, Integer integer) {
        return session.requestDst().toObservable();
    }

    public static void logDstWaiting(Response<ResponseBody> response) {
        L.debug("Waiting DST code: {}", response.code());
    }

    /**
     * 202 means the server is still preparing the DST; such responses are dropped so polling
     * continues.
     */
    public static boolean isNotPendingResponse(Response<ResponseBody> response) {
        return response.code() != HttpURLConnection.HTTP_ACCEPTED;
    }

    private RocResult onDstStatusError(Throwable throwable) throws Throwable {
        return reportThrowable(RocResult.ERR_CRITICAL, "Check DST status failed: ", throwable);
    }

    /**
     * Used in getAuthServer, where a non-200 response is filtered out and the chain falls back to
     * "".
     */
    public static boolean isSuccessResponse(Response<ResponseBody> response) {
        return response.code() == HttpURLConnection.HTTP_OK;
    }

    /**
     * Reading the body as a string consumes it. Auth server and tenant are stored together, and
     * the next getAuthServer call returns the cached server. An empty body or server name returns
     * "" and caches nothing. The tenant is stored without any check.
     */
    private String extractAuthServer(Response<ResponseBody> response) throws IOException {
        String json = response.body().string();
        if (TextUtils.isEmpty(json)) {
            L.error("Got empty response for auth server obtaining");
            return "";
        }

        AuthServerResponse authServerResponse = AuthServerResponse.fromJson(json);
        String authServer = authServerResponse.getAuthServer();
        if (TextUtils.isEmpty(authServer)) {
            L.error("Failed to get auth server from response");
            return "";
        }
        L.debug("Auth server obtained: {}", authServer);
        String tenant = authServerResponse.getTenant();
        L.debug("Tenant obtained: {}", tenant);
        rocPrefs.putAuthServerData(authServer, tenant);
        return authServer;
    }

    public static void logDstLoad(Integer integer) {
        L.debug("Loading DST");
    }

    /**
     * Uses the location saved by checkResponse on a 302, so it works only after checkDstStatus has
     * seen that response.
     */
    private ObservableSource<Response<ResponseBody>> startDstDownload(RocSession session, Integer integer) throws Throwable {
        return session.downloadDst(rocPrefs.getDstLocation()).toObservable();
    }

    /**
     * Only the first zip entry is read: after getNextEntry the stream sits at that entry's data,
     * so copyToFile writes its uncompressed bytes to dst. The HTTP status is not checked here, and
     * any exception goes to onDstLoadError.
     */
    private static RocResult saveDstResponse(File dst, Response<ResponseBody> response) throws Throwable {
        ZipInputStream inputStream = new ZipInputStream(response.body().source().inputStream());
        ZipEntry entry = inputStream.getNextEntry();
        L.debug("DST received: {}, saving to file {}", entry.getName(), dst);
        try {
            FileUtils.copyToFile(inputStream, dst);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        inputStream.close();
        L.debug("DST saved to file {}", dst);
        return RocResult.SUCCESS;
    }

    private RocResult onDstLoadError(Throwable throwable) throws Throwable {
        return reportThrowable(RocResult.ERR_CRITICAL, "Download DST failed", throwable);
    }

    /**
     * Logs the message with the throwable and returns the given result, letting onErrorReturn turn
     * failures into values.
     */
    private RocResult reportThrowable(RocResult errCritical, String s, Throwable throwable) {
        L.error(s, throwable);
        return errCritical;
    }

    /**
     * Maps a status code to a result. 200 with an empty body gives SUCCESS, and 200 with a body is
     * parsed as a DstResponse. 302 stores Location and 401 gives UNAUTHORIZED. A 202 falls to the
     * default branch and gives ERR_CRITICAL; checkDstStatus filters 202 out before this runs.
     */
    private RocResult checkResponse(Response<ResponseBody> response) throws IOException {
        int code = response.code();
        L.debug("Response code: {}", code);
        switch (code) {
            case HttpURLConnection.HTTP_OK:
                String dstResponse = "";
                if (response.body() != null) {
                    dstResponse = response.body().string();
                }
                if (TextUtils.isEmpty(dstResponse)) {
                    L.debug("Got successful code with empty body");
                    return RocResult.SUCCESS;
                } else {
                    return processDstResponse(DstResponse.fromJson(dstResponse));
                }
            case HttpURLConnection.HTTP_MOVED_TEMP: //DST is ready to download
                String location = response.headers().get(LOCATION_HEADER);
                L.debug("DST is ready: {}", location);
                rocPrefs.setDstLocation(location);
                return RocResult.SUCCESS;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                L.debug("Authorization required for the request");
                return RocResult.UNAUTHORIZED;
            default:
                L.error("Got response code: {}", code);
                // Example: 503 satisfies 500 <= code < 600 and gives ERR_TRY_AGAIN, while 400
                // passes both checks and ends as ERR_CRITICAL.
                if (code == HttpURLConnection.HTTP_NOT_FOUND || (code >= 500 && code < 600)) { //server is not ready
                    return RocResult.ERR_TRY_AGAIN;
                }
                if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                    return RocResult.ERR_INVALID_ROC_SERVER;
                }
                return RocResult.ERR_CRITICAL;
        }
    }

    /**
     * The request id is mandatory; the password is optional. When present, it is masked by the
     * native core and serialized, and an empty serialization is treated as critical. With no
     * password, "" is stored next to the id.
     */
    private RocResult processDstResponse(DstResponse dstResponse) {
        String password = "";
        if (TextUtils.isEmpty(dstResponse.getRequestId())) {
            L.error("Got DST response with empty id: {}", dstResponse.getRequestId());
            return RocResult.ERR_CRITICAL;
        }
        if (TextUtils.isEmpty(dstResponse.getPassword())) {
            L.debug("Password sent separately");
        } else {
            password = Utils.serializeStringArray(core.maskData(dstResponse.getPassword()));
            if (TextUtils.isEmpty(password)) {
                L.error("Failed to mask password");
                return RocResult.ERR_CRITICAL;
            }
        }

        // Once the id is saved, later requestDst calls short-circuit to SUCCESS without contacting
        // the server.
        rocPrefs.putDstRequestData(password, dstResponse.getRequestId());
        L.debug("DST requested successfully: id: {}", dstResponse.getRequestId());
        return RocResult.SUCCESS;
    }

    private RocResult onRequestDstError(Throwable throwable) throws Throwable {
        return reportThrowable(RocResult.ERR_CRITICAL, "Request DST failed: ", throwable);
    }

    // Entry points for the lambda dispatchers elsewhere in the tree. They take the dispatchers'
    // ApiResponse (a raw okhttp response with its body or error body) and hand the work to the
    // helpers above.

    private static Response<ResponseBody> toResponse(ApiResponse<ResponseBody> response) {
        // Rebuilds a Retrofit Response so checkResponse and the other helpers work unchanged.
        // Either way the status code comes from rawResponse, and the error body stands in for the
        // body on failure.
        if (response.isSuccessful()) {
            return Response.success(response.body, response.rawResponse);
        }
        return Response.error(response.error, response.rawResponse);
    }

    public static ObservableSource<Response<ResponseBody>> applyToSession(RocSession session, Integer integer) {
        return requestDstOnCheck(session, integer);
    }

    /**
     * Same log message and result as onRequestDstError, for callers that hold the instance
     * separately.
     */
    public static RocResult handleError(RollOutCenter center, Throwable throwable) {
        return center.reportThrowable(RocResult.ERR_CRITICAL, "Request DST failed: ", throwable);
    }

    /**
     * The IOException from reading the body is rethrown unchecked, because the lambda dispatchers
     * cannot throw checked exceptions.
     */
    public static RocResult handleResponse(RollOutCenter center, ApiResponse<ResponseBody> response) {
        try {
            return center.checkResponse(toResponse(response));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void logRequest(Integer integer) {
        logDstRequest(integer);
    }

    /**
     * Applies checkAuthResponse, so only a 200 status yields SUCCESS.
     */
    public static RocResult onRollOutStatus(RollOutCenter center, ApiResponse<ResponseBody> response) {
        return center.checkAuthResponse(toResponse(response));
    }

    public static ObservableSource<Response<ResponseBody>> handleSessionResult(RollOutCenter center, RocSession session, Integer integer) {
        return pollDstStatus(center, session, integer);
    }

    /**
     * Static twin of the instance pollDstStatus; it reads the request id through the given
     * center's prefs.
     */
    public static ObservableSource<Response<ResponseBody>> pollDstStatus(RollOutCenter center, RocSession session, Integer integer) {
        return session.getDstStatus(center.rocPrefs.getDstRequestId()).toObservable();
    }

    public static String extractAuthServer(RollOutCenter center, ApiResponse<ResponseBody> response) {
        try {
            return center.extractAuthServer(toResponse(response));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Exceptions.propagate rethrows runtime exceptions and errors as they are and wraps checked
     * ones in a RuntimeException.
     */
    public static RocResult saveDstResponse(File dst, ApiResponse<ResponseBody> response) {
        try {
            return saveDstResponse(dst, toResponse(response));
        } catch (Throwable t) {
            throw Exceptions.propagate(t);
        }
    }

    public static String mapError(Throwable throwable) {
        return onAuthServerError(throwable);
    }

    public static void logWaitingDstCode(ApiResponse<ResponseBody> response) {
        L.debug("Waiting DST code: {}", response.rawResponse.code());
    }

    @Override
    public Single<RocResult> checkServer(RocSession session) {
        // The seed 0 makes exactly one item, so singleOrError always gets one result. Errors go
        // through RocResult.from rather than the critical-error logger used by the other
        // operations.
        return Observable.just(0)
                .doOnNext(o -> logServerCheck(session, o)) //Log server name
                .flatMap(o -> requestDstOnCheck(session, o)) //Just ask for the DST to validate server connection and certificate
                .map(this::checkResponse)
                .onErrorReturn(RocResult::from)
                .singleOrError();
    }

    @Override
    public Single<RocResult> requestDst(RocSession session) {
        // A stored request id means a DST was already requested, so no new server request is made.
        if (!TextUtils.isEmpty(rocPrefs.getDstRequestId())) {
            return Single.just(RocResult.SUCCESS); //No need to request new DST
        }

        // Errors such as network failures or a bad body become ERR_CRITICAL through
        // onRequestDstError.
        return Observable.just(0)
                .doOnNext(RollOutCenter::logDstRequest) //Show log message
                .flatMap(o -> requestDstFlow(session, o)) //Try to request DST
                .map(this::checkResponse) //Check what server returned
                .onErrorReturn(this::onRequestDstError) //Process errors
                .singleOrError();
    }

    @Override
    public Single<RocResult> checkDstStatus(RocSession session) {
        // repeat resubscribes everything upstream, including the delay. Example: responses 202,
        // 202, 302 give three polls, about nine seconds plus latency. The third is taken, its
        // Location is stored, and the result is SUCCESS. If only 202s arrive within 180 seconds,
        // the stream ends empty and yields ERR_REQUEST_TIMEOUT.
        return Observable.just(0)
                .delay(DST_PENDING_CHECK_TIMEOUT_SEC, TimeUnit.SECONDS) //Pause before every status check
                .doOnNext(RollOutCenter::logDstStatusCheck) //Show log message
                .flatMap(o -> pollDstStatus(session, o))
                .repeat()
                .takeUntil(Observable.timer(DST_REQUEST_TIMEOUT_SEC, TimeUnit.SECONDS)) //Poll DST status for 3 minutes
                .doOnNext(RollOutCenter::logDstWaiting)
                .filter(RollOutCenter::isNotPendingResponse) //In pending state server returns 202
                .take(1)
                .map(this::checkResponse) //Get the response
                .defaultIfEmpty(RocResult.ERR_REQUEST_TIMEOUT) //Server kept the request pending until timeout
                .onErrorReturn(this::onDstStatusError)
                .singleOrError();
    }

    @Override
    public Single<RocResult> loadDst(RocSession session, File dst) {
        // Any failure during download, unzip or write becomes ERR_CRITICAL through onDstLoadError.
        return Observable.just(0)
                .doOnNext(RollOutCenter::logDstLoad) //Show log message
                .flatMap(o -> startDstDownload(session, o)) //Start DST download from preconfigured DST location
                .map(r -> saveDstResponse(dst, r)) //Unzip and save DST, if download was successful
                .onErrorReturn(this::onDstLoadError)
                .singleOrError();
    }

    @Override
    public Single<String> getAuthServer(RocSession session) {
        // A cached auth server is returned without any network request.
        String authServer = rocPrefs.getAuthServer();
        if (!TextUtils.isEmpty(authServer)) {
            return Single.just(authServer);
        }

        // The request runs on the IO scheduler, and later steps run on the Android main thread,
        // including extractAuthServer's body read and prefs write. A timeout, a non-200 status or
        // an error all end as "".
        return session.getAuthServer().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(AUTH_SERVER_TIMEOUT_SEC, TimeUnit.SECONDS)
                .filter(RollOutCenter::isSuccessResponse)
                .map(this::extractAuthServer)
                .defaultIfEmpty("")
                .onErrorReturn(RollOutCenter::onAuthServerError)
                .singleOrError();
    }
}
