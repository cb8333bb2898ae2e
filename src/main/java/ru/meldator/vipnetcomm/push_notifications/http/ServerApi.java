package ru.meldator.vipnetcomm.push_notifications.http;

import api.ApiCall;

import request.Endpoint;
import request.Payload;

interface ServerApi {
	@Endpoint("/device")
	ApiCall<Object> registerDevice(@Payload Device device);

	@Endpoint("/notification")
	ApiCall<Object> sendNotification(@Payload Notification notification);
}
