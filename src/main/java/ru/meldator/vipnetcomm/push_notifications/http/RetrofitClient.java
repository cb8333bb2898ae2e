/*
 * Wraps the Retrofit ServerApi and turns ids and fields into Device and Notification bodies. Each
 * request runs synchronously, and any non-200 reply becomes an IOException.
 */
package ru.meldator.vipnetcomm.push_notifications.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import lombok.SneakyThrows;

import com.google.gson.Gson;

class RetrofitClient {
	private ServerApi api;

	public RetrofitClient(String serverIp) {
		try {
			Retrofit.Builder builder = new Retrofit.Builder();
			builder.baseUrl("http://" + serverIp + ":8088");
			builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
			api = builder.build().create(ServerApi.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * SneakyThrows lets the IOException thrown below leave this method without being declared.
	 * Only status 200 counts as success, so a 201 also fails. The error body is read line by line
	 * with line breaks dropped, which gives a message such as "Unable to register device: 404
	 * text".
	 */
	@SneakyThrows
	private void execute(Call<Object> call, String what) {
		Response<Object> response;
		response = call.execute();
		int errorCode = response.raw().code();
		if (errorCode != 200) {
			StringBuilder errorText = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().source().inputStream()));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					errorText.append(line);
				}
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					// Ignore
				}
			}
			throw new IOException(String.format(Locale.US, "%s: %d %s", what, errorCode, errorText));
		}
	}

	private void sendNotification(int fromCaltalioId, int toCaltalioId, String type, String body, String what) {
		Notification notification = new Notification();
		// Both ids are sent as eight-digit lowercase hex rather than as decimal numbers.
		notification.setFrom(getHexedId(fromCaltalioId));
		notification.setTo(getHexedId(toCaltalioId));
		notification.setNotificationType(type);
		notification.setBody(body);
		execute(api.sendNotification(notification), what);
	}

	public void registerDevice(int caltalioId, String token, String applicationId) {
		Device device = new Device();
		device.setCaltalioId(getHexedId(caltalioId));
		device.setToken(token);
		device.setApplicationId(applicationId);
		device.setDeviceType("android");
		execute(api.registerDevice(device), "Unable to register device");
	}

	private String getHexedId(int toCaltalioId) {
		// Zero-padded lowercase hex of the int's 32 bits: 255 becomes "000000ff" and -1 becomes
		// "ffffffff".
		return String.format(Locale.US, "%08x", toCaltalioId);
	}

	public void sendCallNotification(int fromCaltalioId, int toCaltalioId, final String body) {
		sendNotification(fromCaltalioId, toCaltalioId, "call", body, "Unable to send call notification");
	}

	public void sendMessageNotification(int fromCaltalioId, int toCaltalioId, final String body) {
		sendNotification(fromCaltalioId, toCaltalioId, "message", body, "Unable to send message notification");
	}
}
