package ru.meldator.vipnetcomm.push_notifications.http;

/**
 * Body of POST /device on the push server: which CaltaLio node has which FCM token.
 */
class Device {
	private String caltalioId;
	private String token;
	private String applicationId;
	private String deviceType;

	public void setCaltalioId(String caltalioId) {
		this.caltalioId = caltalioId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
