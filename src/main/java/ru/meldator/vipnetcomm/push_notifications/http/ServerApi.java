/*
 * Retrofit interface for the two POST endpoints, which send Device or Notification objects as JSON
 * bodies.
 */
package ru.meldator.vipnetcomm.push_notifications.http;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface ServerApi {
	@POST("/device")
	Call<Object> registerDevice(@Body Device device);

	@POST("/notification")
	Call<Object> sendNotification(@Body Notification notification);
}
