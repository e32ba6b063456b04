/*
 * Static helpers for the sending screens and scheduled sends. Text helpers turn a recipient field
 * into a clean comma list, write the sent log and keep the message count; the send methods pick a
 * gateway path: GatewayLogic for Way2Sms and 160by2, a plain login-and-send form path for YouMint
 * and IndyaRocks, and CaptchaGateways for FullonSMS, Ultoo and FreeSMS8. The captcha path shares
 * state here: solveCaptcha stores the challenge and waits on the SmsSender class lock until
 * captchaResponse is set, and submitCaptcha wakes it.
 */
package util.sms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import util.db.MessageStore;
import util.sms.ISMSGatewaysApis.GatewayLogic;
import util.sms.io.ForcedSkipInputStream;

/**
 * Helpers shared by the screens and the scheduler: recipient lists, the sent log, the message
 * count, length limits and the sends through the web gateways.
 */
public final class SmsSender {

	/** The app's own server: gateway data, versions and the DND registry. */
	static final String SERVER = "http://updates.example:8080/";

	/** Most recipients taken by one send. */
	static final int MAX_RECIPIENTS = 10;

	/** Message length limit of each gateway, in the order of R.array.gateways. */
	static final int[] LENGTH_LIMITS = { 140, 160, 140, 140, 140, 160, 140, 140, 160, 160 };

	/** Cookies of the gateway whose login was changed last; a new login starts it over. */
	public static CookieStore backupCookieStore = new BasicCookieStore();

	/** Removes the "<name>" tags, so "<Ann>98765,<Bob>91234" becomes "98765,91234". */
	public static String stripTags(String numbers) {
		// A "<" with no closing ">" is left in the text.
		return numbers.replaceAll("<[^>]*>", "");
	}

	/** Drops blanks and empty entries, so " ,98765,, 91234," becomes "98765,91234". */
	public static String cleanCommaList(String list) {
		StringBuilder out = new StringBuilder();
		// split drops trailing empty entries and the loop skips blank ones, so a comma goes only
		// between kept entries.
		for (String entry : list.split(",")) {
			if (entry.trim().length() > 0) {
				out.append(out.length() > 0 ? "," : "").append(entry.trim());
			}
		}
		return out.toString();
	}

	/** The ten-digit form of an Indian mobile number, as ContactsList.formatNumber gives it, without blanks. */
	public static String normalizePhoneNumber(String number) {
		return ContactsList.formatNumber(number.replace(" ", ""));
	}

	/** A message for the handler whose data holds the text under "result". */
	public static Message createResultMessage(Handler handler, String result) {
		// obtainMessage targets this handler; the text is read back from the data under "result".
		Message message = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("result", result);
		message.setData(data);
		return message;
	}

	/** Writes one sent-log row: the recipients as typed, their numbers, the text and the time. */
	public static void writeToSentLog(EditText recipients, EditText messageBox, MessageStore store) {
		String field = recipients.getText().toString();
		// The field is stored as typed, and its numbers are derived from it: "<Ann>98765, 91234"
		// is stored with "98765,91234".
		store.insertMessage(field, cleanCommaList(stripTags(field)), messageBox.getText().toString(),
				new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
	}

	/** Counts one more sent message under "msgcount", the count the settings show. */
	public static void incrementMessageCount(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// An unset count starts at 0, so the first send stores 1.
		prefs.edit().putInt("msgcount", prefs.getInt("msgcount", 0) + 1).commit();
	}

	/** The Way2Sms action token kept from the last login, "" when there is none or it was another user's. */
	public static String getWay2smsAction(SharedPreferences prefs, String user) {
		// The token is given only to the user whose login made the kept Way2Sms cookies, so
		// switching accounts forces a new login in GatewayLogic.send.
		return GatewayLogic.owns(prefs, "CookieWay2sms", user) ? prefs.getString("way2smsAction", "") : "";
	}

	/** The 160by2 action token kept from the last login, "" when there is none or it was another user's. */
	public static String get160by2Action(SharedPreferences prefs, String user) {
		return GatewayLogic.owns(prefs, "Cookie160by2", user) ? prefs.getString("160by2Action", "") : "";
	}

	/** The app server's address and the most recipients of one send. */
	public static List<String> getGaeUrls() {
		// Index 0 is the server address and index 1 the recipient limit as text, "10".
		return Arrays.asList(SERVER, String.valueOf(MAX_RECIPIENTS));
	}

	/**
	 * Puts the numbers of an sms: or smsto: link (its ?body= part left out), or a group's member
	 * list, into the field. A null or shorter text leaves the field as it is.
	 */
	public static void parsePhoneIntoField(String numbers, AutoCompleteTextView field) {
		// An sms: link needs at least three characters, so shorter text can't hold a number.
		if (numbers == null || numbers.length() <= 2) {
			return;
		}
		numbers = Uri.decode(numbers);
		// Case-insensitive and spanning lines: "smsto:98765;91234?body=hi" keeps "98765;91234",
		// splits at ";" or ",", and joins each normalized number with commas.
		if (numbers.matches("(?is)sms(to)?:.*")) {
			StringBuilder list = new StringBuilder();
			for (String number : numbers.substring(numbers.indexOf(':') + 1).split("\\?")[0].split("[,;]")) {
				list.append(list.length() > 0 ? "," : "").append(normalizePhoneNumber(number));
			}
			numbers = list.toString();
		}
		field.setText(numbers);
	}

	/**
	 * The gateway's length limit. With views, the message box is held to it and the counter
	 * shows it.
	 */
	public static int applyLengthLimit(int gateway, EditText messageBox, TextView counter) {
		// gateway must be an index from 0 to 9; any other value throws.
		int limit = LENGTH_LIMITS[gateway];
		if (messageBox != null) {
			// setFilters replaces every filter the box had with this one length limit.
			messageBox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
			if (counter != null) {
				counter.setText(setCounterText(messageBox, limit));
			}
		}
		return limit;
	}

	/** The counter text, such as "Chars: 12/140". */
	public static String setCounterText(EditText messageBox, int limit) {
		return "Chars: " + messageBox.getText().length() + "/" + limit;
	}

	/** The captcha dialog of the send in progress. */
	public static Dialog currentDialog;

	/** The challenge whose image the captcha dialog shows, and the answer typed for it. */
	public static String captchaChallenge, captchaResponse;

	/** Shows the text in the dialog's title, on the handler's thread. */
	static void postDialogMessage(Handler handler, Dialog dialog, String text) {
		handler.post(new SetDialogTitleTask(dialog, text));
	}

	/** Hands the typed answer to the send waiting for it. */
	static void submitCaptcha(Handler handler, Dialog dialog) {
		synchronized (SmsSender.class) {
			// Wakes the thread waiting in solveCaptcha, which waits again while captchaResponse is
			// null, so the answer must be stored there before this call.
			SmsSender.class.notifyAll();
		}
		postDialogMessage(handler, dialog, "Processing....");
	}

	/** YouMint's and IndyaRocks' own sessions. */
	static final CookieStore youMintCookies = new BasicCookieStore(), indyaRocksCookies = new BasicCookieStore();

	private static GatewayLogic gateways(Runnable notice) {
		// A main-looper handler, so the download notice is shown on the main thread even when the
		// send runs elsewhere.
		return new GatewayLogic(SERVER, new Handler(Looper.getMainLooper()), notice);
	}

	/** Asks the DND registry about the number: 0 not registered, 1 registered, -1 an error. */
	public static int checkRegistration(String number) {
		try {
			// The server's reply is trimmed and parsed; a reply that is not a number lands in the
			// catch like a network error and gives -1.
			return Integer.parseInt(GatewayLogic.request(new HttpGet(SERVER + "dnd?number=" + Uri.encode(number)),
					new DefaultHttpClient()).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public static boolean sendViaWay2SmsGateway(ProgressDialog progressDialog, Handler handler, String numbers,
			String user, String pass, String userAgent, String action, String message, String version,
			SharedPreferences prefs, int index, Context context, boolean tryAgainFlag) {
		// action fills the token slot, so a non-empty token skips the login, and the session id is
		// passed as null.
		return gateways(new DownloadNoticeToast(context)).SendViaWay2SmsGateway(progressDialog, handler,
				numbers, message, user, pass, action, null, version, prefs, index, context, tryAgainFlag);
	}

	public static boolean sendVia160by2Gateway(ProgressDialog progressDialog, Handler handler, String numbers,
			String user, String pass, String userAgent, String action, String message, String version,
			SharedPreferences prefs, int index, Context context) {
		// The token goes in the _160by2Action slot, after the null service provider.
		return gateways(new DownloadNoticeToast(context)).SendVia160by2Gateway(progressDialog, handler,
				numbers, message, user, pass, null, action, null, prefs, index, context);
	}

	/** A gateway with a plain form login and one send form, at the given host. */
	private static boolean sendViaForms(String host, CookieStore session, ProgressDialog progressDialog,
			Handler handler, String numbers, String user, String pass, String message) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// The session store is static and shared by every send to this host; nothing is kept
			// in the preferences, and a login happens on every send.
			client.setCookieStore(session);
			progressDialog.setProgress(20);
			// The same login form as the captcha gateways: host + "login", confirmed by "Welcome".
			if (!CaptchaGateways.login(host, client, user, pass)) {
				return GatewayLogic.result(progressDialog, handler, "Login failed: wrong username or password");
			}
			for (String number : numbers.split(",")) {
				// Stops at the first unconfirmed number; earlier numbers were already sent.
				if (!GatewayLogic.request(GatewayLogic.form(host + "send", null, "mobile", number, "message", message),
						client).contains("Message sent")) {
					return GatewayLogic.result(progressDialog, handler, "Sending failed, please try again");
				}
			}
			GatewayLogic.result(progressDialog, handler, "Message sent successfully");
			return true;
		} catch (Exception e) {
			return GatewayLogic.result(progressDialog, handler, "Network error: " + e.getMessage());
		}
	}

	public static boolean sendViaYouMint(ProgressDialog progressDialog, Handler handler, String numbers,
			String user, String pass, String userAgent, String message, String version, int index) {
		return sendViaForms("http://www.youmint.com/", youMintCookies, progressDialog, handler, numbers, user, pass,
				message);
	}

	public static boolean sendViaIndyaRocks(ProgressDialog progressDialog, Handler handler, String numbers,
			String user, String pass, String userAgent, String message, String version, int index) {
		return sendViaForms("http://www.indyarocks.com/", indyaRocksCookies, progressDialog, handler, numbers, user,
				pass, message);
	}

	/** The captcha service that the captcha gateways use. */
	static final String CAPTCHA = "http://www.google.com/recaptcha/api/";

	/** FreeSMS8's own session. */
	static final CookieStore freeSms8Cookies = new BasicCookieStore();

	/**
	 * Shows the captcha of a new challenge in currentDialog and waits for the answer that
	 * submitCaptcha hands on.
	 */
	static String solveCaptcha(Handler handler, Context context, HttpClient client, HttpContext httpContext)
			throws Exception {
		// Asks the captcha service for a fresh challenge; its id is the first quoted argument of
		// Recaptcha.finish_reload in the reply, and "" when the pattern finds nothing.
		Matcher reload = Pattern.compile("Recaptcha.finish_reload\\('(.*)',").matcher(EntityUtils.toString(client
				.execute(new HttpGet(CAPTCHA + "reload?c=&k=YOUR_RECAPTCHA_SITE_KEY&reason=r&type=image&lang=en"),
						httpContext).getEntity()));
		captchaChallenge = reload.find() ? reload.group(1) : "";
		// The image is fetched through URL rather than the client, so the client's cookies and
		// context are not sent with it.
		InputStream imageStream = (InputStream) new URL(CAPTCHA + "image?c=" + captchaChallenge).getContent();
		Bitmap image = BitmapFactory.decodeStream(new ForcedSkipInputStream(imageStream));
		imageStream.close();
		// captchaResponse is cleared under the lock before the dialog is posted, and wait releases
		// the lock, so an answer cannot slip in before the wait. The loop waits again on any
		// wake-up that brings no answer; it never returns while the handler's thread is blocked
		// here.
		synchronized (SmsSender.class) {
			captchaResponse = null;
			handler.post(new CaptchaDialogBuilder(handler, context, image, client, httpContext));
			while (captchaResponse == null) {
				SmsSender.class.wait();
			}
		}
		return captchaResponse;
	}

	public static boolean sendViaFullonGateway(ProgressDialog progressDialog, Handler handler, String numbers,
			String user, String pass, String userAgent, String message, String version, int index, int account,
			Context context, Dialog dialog) {
		// account picks the session's preference key, "CookieFullon" plus the account.
		return new CaptchaGateways(account).SendViafullonSmsGateway(progressDialog, handler, numbers, message, user,
				pass, null, null, 0, index, context, dialog);
	}

	public static boolean sendViaUltooGateway2(ProgressDialog progressDialog, Handler handler, String numbers,
			String user, String pass, String userAgent, String message, String version, int index,
			Context context, Dialog dialog) {
		// The account is not used on the Ultoo path, which keeps its session under "CookieUltoo".
		return new CaptchaGateways(0).SendViaUltooGateway2(progressDialog, handler, numbers, message, user, pass,
				null, null, index, context, dialog);
	}

	/** Without a screen's dialog (a scheduled send) the captcha can't be answered. */
	public static boolean sendViaFreeSms8(ProgressDialog progressDialog, Handler handler, Dialog dialog,
			String numbers, String user, String pass, String userAgent, String message, String version, int index,
			Context context) {
		// No captcha dialog means no way to answer, so the send ends before any network call.
		if (dialog == null) {
			return GatewayLogic.result(progressDialog, handler, "FreeSMS8 needs its captcha answered on the screen");
		}
		// FreeSMS8 uses the captcha flow directly, with its own store and the key
		// "CookieFreeSMS8".
		return CaptchaGateways.send("http://www.freesms8.in/", "FreeSMS8", freeSms8Cookies, "CookieFreeSMS8",
				progressDialog, handler, numbers, message, user, pass, context, dialog);
	}
}
