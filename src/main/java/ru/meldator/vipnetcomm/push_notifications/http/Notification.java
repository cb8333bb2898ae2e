package ru.meldator.vipnetcomm.push_notifications.http;

/**
 * Body of POST /notification on the push server: a call or message notification from one node
 * to another.
 */
class Notification {
	private String from;
	private String to;
	private String notificationType;
	private String body;

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
