package ru.meldator.vipnetandroidclient.roc.v2;

import io.reactivex.rxjava3.core.Single;

import java.io.File;

/**
 * Client interface for communication with HTTPS Roll-out Center REST API.
 *
 */
public interface RollOutCenterApi {
    /**
     * Request DST, just to check the connection and certificate
     * @param session - session with the ROC server
     * @return {@link Single} emitting {@link RocResult} on success
     */
    Single<RocResult> checkServer(RocSession session);

    /**
     * Request DST
     * <p/>
     * When the DST is ready, returns {@link RocResult#SUCCESS}
     * Informs about unauthorised connection with {@link RocResult#UNAUTHORIZED}.
     * Emits {@link RocResult#ERR_CRITICAL} on non-recoverable errors.
     * Returns {@link RocResult#ERR_TRY_AGAIN} on temporary problems.
     * Returns {@link RocResult#ERR_INVALID_ROC_SERVER} if ROC returns 403 error.
     * @param session - session with the ROC server
     * @return {@link Single} emitting {@link RocResult} with result or error
     */
    Single<RocResult> requestDst(RocSession session);

    /**
     * Checks DST status
     * If the DST is still being prepared, keeps checking for up to 3 minutes
     * <p/>
     * When the DST is ready, returns {@link RocResult#SUCCESS}
     * Emits {@link RocResult#UNAUTHORIZED} if unauthorized connection is not allowed.
     * Emits {@link RocResult#ERR_CRITICAL} on non-recoverable errors.
     * Returns {@link RocResult#ERR_TRY_AGAIN} on temporary problems.
     * Emits {@link RocResult#ERR_REQUEST_TIMEOUT} when server does not provide DST on time.
     * @param session - session with the ROC server
     * @return {@link Single} emitting {@link RocResult} with result or error
     */
    Single<RocResult> checkDstStatus(RocSession session);

    /**
     * Downloads and saves DST
     * @param session - session with the ROC server
     * @param dst - destination for DST file
     * @return {@link Single} emitting {@link RocResult} on success
     * or error
     */
    Single<RocResult> loadDst(RocSession session, File dst);

    /**
     * Gets URL of Auth server.
     * @param session - session with the ROC server
     * @return {@link Single} emitting URL of Auth server on success; empty string on error
     */
    Single<String> getAuthServer(RocSession session);
}
