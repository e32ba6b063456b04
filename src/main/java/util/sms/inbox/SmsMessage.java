package util.sms.inbox;

/**
 * Defines an SMS/MMS message
 */
public final class SmsMessage {
	/**
	 * The address the message was sent from/to
	 */
	private String address;
	/**
	 * The date the message was sent/received
	 */
	private String date;
	/**
	 * The body of the message
	 */
	private String body;
	
	private String id;
	
	/**
	 * The threadId of the message, as retrieved from the SMS table
	 */
	private String threadId;
	
	/**
	 * True for rows of type "2". Any field that is never set stays null, or false for the
	 * booleans.
	 */
	private boolean sent;

	/**
	 * False until markRead is called; nothing resets it.
	 */
	private boolean read;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address2) {
		address=address2;
		
	}
	public void setSent(boolean b) {

		sent = b;
		
	}
	public String getDate() {
		return date;
	}
	public void setDate(String dateString) {

		date=dateString;
		
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body2) {

		body=body2;
		
	}
	public String getThreadId() {
		return threadId;
	}
	public void setThreadId(String threadId2) {

		threadId=threadId2;
		
	}

	public void setId(String id2) {

		id=id2;
		
	}

	public boolean isSent() {
		return sent;
	}
	public String getId() {
		return id;
	}
	
	public boolean isRead() {
		return read;
	}

	public void markRead() {
		read=true;
		
	}



}
