/*
 * Sends device registration and call or message notifications to the push server on behalf of one
 * id. The Retrofit-based client is built lazily on a shared single-thread executor, and the caller
 * waits for it to be built.
 */
package ru.meldator.vipnetcomm.push_notifications.http;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient {
	private static final Logger L = LoggerFactory.getLogger(HttpClient.class);
	/**
	 * One worker thread shared by every HttpClient, so clients are built one at a time.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(1);

	private int id;
	private String serverIp;
	private String applicationId;
	private Future<RetrofitClient> httpClient;

	public HttpClient(int id, String serverIp, String applicationId) {
		this.id = id;
		this.serverIp = serverIp;
		this.applicationId = applicationId;
	}

	/**
	 * Builds the client once and reuses the Future; get() blocks the calling thread until
	 * construction finishes.
	 */
	private RetrofitClient getClient() {
		if (httpClient == null) {
			httpClient = executor.submit(new Callable<RetrofitClient>() {
				@Override
				public RetrofitClient call() {
					return new RetrofitClient(serverIp);
				}
			});
		}
		try {
			return httpClient.get();
		} catch (Exception e) {
			// Clearing the Future makes the next call try building the client again instead of
			// rethrowing the same failure.
			httpClient = null;
			throw new RuntimeException(e);
		}
	}

	public void register(String token) {
		// Only registration checks for a missing IP; the send methods call getClient regardless.
		if (serverIp != null) {
			getClient().registerDevice(id, token, applicationId);
		} else {
			L.warn("Skip push server registration since IP address is not known");
		}
	}

	public void sendCallNotification(int toCaltalioId, final String body) {
		getClient().sendCallNotification(id, toCaltalioId, body);
	}

	public void sendMessageNotification(int toCaltalioId, final String body) {
		getClient().sendMessageNotification(id, toCaltalioId, body);
	}
}
