package ru.meldator.vipnetandroidclient.roc.v2;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Outcome of one Roll-out Center request.
 */
public enum RocResult {
    SUCCESS,
    /** The server asks for authorization. */
    UNAUTHORIZED,
    /** The request failed for good. */
    ERR_CRITICAL,
    /** The server is not ready yet; the request may be repeated. */
    ERR_TRY_AGAIN,
    /** The server refused the client (403): it is not a usable ROC server. */
    ERR_INVALID_ROC_SERVER,
    /** The DST request stayed pending until the polling time ran out. */
    ERR_REQUEST_TIMEOUT,
    /** The DST download has begun. */
    DOWNLOAD_STARTED,
    /** No network to reach the server. */
    ERR_NO_NETWORK,
    /** The server's TLS certificate was not accepted. */
    ERR_INVALID_CERTIFICATE;

    /** Result for an error of a request: a timeout or I/O failure may be retried, anything else is critical. */
    public static RocResult from(Throwable throwable) {
        if (throwable instanceof javax.net.ssl.SSLHandshakeException || throwable instanceof javax.net.ssl.SSLPeerUnverifiedException) {
            return ERR_INVALID_CERTIFICATE;
        }
        if (throwable instanceof TimeoutException || throwable instanceof IOException) {
            return ERR_TRY_AGAIN;
        }
        return ERR_CRITICAL;
    }
}
