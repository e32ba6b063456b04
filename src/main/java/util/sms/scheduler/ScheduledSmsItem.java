/*
 * Holds one scheduled message's display and account fields as strings. ScheduledSMSList reads
 * message and id directly for its context menu, while the adapter reads the others through
 * getters.
 */
package util.sms.scheduler;

final class ScheduledSmsItem {
	final ScheduledSMSList activity;

	private String user;

	private String pass;

	String message;
	String id;

	private String gateway;
	private String scheduledAt;
	private String recipients;

	ScheduledSmsItem(ScheduledSMSList act, String msg, String schedAt,
			String u, String p, String ID, String g, String recipients) {
		activity = act;
		this.id = ID;
		this.message = msg;
		this.gateway = g;
		this.user = u;
		this.pass = p;
		this.scheduledAt = schedAt;
		this.recipients = recipients;
	}

	public final String getScheduledAt() {
		return scheduledAt;
	}

	public final String getMessage() {
		return message;
	}

	public final String getRecipients() {
		return recipients;
	}
}
