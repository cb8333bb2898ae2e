package ru.meldator.vipnetandroidclient.roc.v2;

import io.reactivex.rxjava3.core.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import ru.meldator.vipnetandroidclient.roc.v2.model.Device;

/**
 * Interface for accessing HTTPS Roll-out Center service API
 */
public interface RollOutCenterRestApi {
    /**
     * Gets dynamic HTTPS Roll-out Center configuration
     * @return {@link Single} that emits {@link Response} with response or error.
     */
    @GET("/.well-known/rollout-configuration")
    Single<Response<ResponseBody>> getAuthServer();

    /**
     * Requests DST for device
     * @param device - data about device that is sent in request
     * @return {@link Single} that emits {@link Response} with response or error.
     */
    @POST("/api/client-dst")
    Single<Response<ResponseBody>> requestDst(@Body Device device);

    /**
     * Gets status about DST Request
     * @param requestId - unique ID of the DST request
     * @return {@link Single} that emits {@link Response} with response or error.
     */
    @GET("/api/client-dst/{requestId}")
    Single<Response<ResponseBody>> getDstStatus(@Path("requestId") String requestId);

    /**
     * Downloads DST
     * @param location - URL for DST download
     * @return {@link Single} that emits {@link Response} with response or error.
     */
    @Streaming
    @GET
    Single<Response<ResponseBody>> downloadDst(@Url String location);
}
