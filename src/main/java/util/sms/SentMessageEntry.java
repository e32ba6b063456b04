/*
 * Holds one sent-log row for MessageSentList and splits its stored "dd/MM/yyyy HH:mm" stamp into
 * date and time.
 */
package util.sms;

/** One row of the sent log; date holds "date time" as written by SmsSender.writeToSentLog. */
final class SentMessageEntry {
    final MessageSentList sentList;
    String message;
    String id;
    private String to;
    private String date;
    private String status;

    SentMessageEntry(MessageSentList sentList, String message, String to, String id, String date, String status) {
        this.sentList = sentList;
        this.message = message;
        this.to = to;
        this.id = id;
        this.date = date;
        this.status = status;
    }

    public final String getDate() {
        // The text before the first blank, the dd/MM/yyyy part.
        return date.split(" ")[0];
    }

    public final String getTime() {
        // Everything after the date part, trimmed, which is the HH:mm part; a stamp with no blank
        // gives "".
        return date.substring(getDate().length()).trim();
    }

    public final String getRecipient() {
        return to;
    }

    public final String getBody() {
        return message;
    }
}
