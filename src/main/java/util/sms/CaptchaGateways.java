/*
 * Sends through the captcha gateways with one shared flow: send restores the user's kept cookies
 * from the preferences, logs in only when none were restored, saves the session, then for each
 * comma-separated number gets an answer from SmsSender.solveCaptcha and posts it with the
 * challenge that call stored in SmsSender.captchaChallenge. View changes go through the handler
 * while solveCaptcha blocks for the answer, so send must run on a thread other than the handler's.
 * The FullonSMS and Ultoo interface methods only choose the host, cookie store and preference key
 * before calling send.
 */
package util.sms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import util.sms.ISMSGatewaysApis.GatewayLogic;
import util.sms.ISMSGatewaysApis.GatewayLogicInterfaceUltoo;

/**
 * The gateways that ask a captcha for every message: FullonSMS (two accounts) and Ultoo, and
 * FreeSMS8 through the same flow. The screen's dialog shows the captcha and the send waits for
 * the typed answer. Sessions are kept in the preferences under the gateway's cookie key.
 */
final class CaptchaGateways implements GatewayLogicInterfaceUltoo {
	/**
	 * Picks the preference key "CookieFullon1" or "CookieFullon2", so the two accounts keep
	 * separate sessions even though they share one cookie store.
	 */
	private final int account;

	/** account: the FullonSMS account (1 or 2) whose session is used. */
	CaptchaGateways(int account) {
		this.account = account;
	}

	/** Posts the gateway's login form; true when the gateway welcomes the user. */
	static boolean login(String host, DefaultHttpClient client, String user, String pass) throws Exception {
		// The host must end in "/" since "login" is appended; the answer page must contain
		// "Welcome" for the login to count.
		return GatewayLogic.request(GatewayLogic.form(host + "login", null, "user", user, "pass", pass), client)
				.contains("Welcome");
	}

	private static String post(String host, DefaultHttpClient client, HttpContext httpContext, String number,
			String message, String answer) throws Exception {
		// Reads SmsSender.captchaChallenge at call time, so it must follow the solveCaptcha call
		// that set the challenge this answer belongs to.
		return EntityUtils.toString(client.execute(GatewayLogic.form(host + "send", null, "mobile", number, "message",
				message, "challenge", SmsSender.captchaChallenge, "captcha", answer), httpContext).getEntity());
	}

	/** Logs in unless the user's kept session exists, then sends each number with a solved captcha. */
	static boolean send(String host, String name, CookieStore store, String cookieKey, ProgressDialog progress,
			Handler handler, String numbers, String message, String user, String pass, Context context,
			Dialog dialog) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			SmsSender.currentDialog = dialog;
			handler.post(new SetProgressMessageTask(progress, "Logging in to " + name + "..."));
			DefaultHttpClient client = new DefaultHttpClient();
			// The store is shared by every send to the gateway (and by both FullonSMS accounts),
			// so it is emptied before this user's cookies are loaded into it.
			store.clear();
			GatewayLogic.loadCookies(prefs, cookieKey, store, user);
			client.setCookieStore(store);
			HttpContext httpContext = new BasicHttpContext();
			// True when loadCookies restored nothing, either because no session was kept or
			// because it was another user's; otherwise the kept cookies are tried first and a
			// login happens only on "Session expired".
			boolean fresh = store.getCookies().isEmpty();
			if (fresh && !login(host, client, user, pass)) {
				return GatewayLogic.result(progress, handler, "Login failed: wrong username or password");
			}
			GatewayLogic.saveCookies(prefs, cookieKey, store, user);
			handler.post(new SetDialogTitleTask(dialog, name));
			handler.post(new ShowCaptchaDialogTask());
			// The handler runs posted tasks in order, so the progress dialog is dismissed after
			// the title and captcha tasks.
			handler.post(new DismissProgressTask(progress));
			for (String number : numbers.split(",")) {
				// One new captcha per number: with "98765,91234" the user answers twice.
				String answer = SmsSender.solveCaptcha(handler, context, client, httpContext);
				String page = post(host, client, httpContext, number, message, answer);
				if (page.contains("Session expired") && !fresh) {
					// a kept session went stale: one fresh login, then this number again
					fresh = true;
					store.clear();
					if (!login(host, client, user, pass)) {
						break;
					}
					GatewayLogic.saveCookies(prefs, cookieKey, store, user);
					// The same answer and challenge are posted again after the fresh login.
					page = post(host, client, httpContext, number, message, answer);
				}
				// Any page without "Message sent" stops the whole list, and numbers before it were
				// already sent; a page mentioning "captcha" picks the wrong-captcha text.
				if (!page.contains("Message sent")) {
					handler.post(new DismissDialogTask(dialog));
					return GatewayLogic.result(progress, handler, page.contains("captcha")
							? "Sending failed: wrong captcha, please try again" : "Sending failed, please try again");
				}
			}
			handler.post(new DismissDialogTask(dialog));
			GatewayLogic.result(progress, handler, "Message sent successfully");
			return true;
		} catch (Exception e) {
			handler.post(new DismissDialogTask(dialog));
			return GatewayLogic.result(progress, handler, "Network error: " + e.getMessage());
		}
	}

	@Override
	public boolean SendViafullonSmsGateway(ProgressDialog progressDialog, Handler progressHandler, String fullonMobNo,
			String fullonMessage, String fullonUsername, String fullonPassword, String fullonSelectedCarrier,
			String fullonLoginHash, int fullonDelay, int currentSmsSendIndex, Context context, Dialog showCAPTCHA) {
		return send("http://fullonsms.com/", "FullonSMS", cookiestoreFullon, "CookieFullon" + account, progressDialog,
				progressHandler, fullonMobNo, fullonMessage, fullonUsername, fullonPassword, context, showCAPTCHA);
	}

	/** A newer Ultoo version, or one reset in the settings, starts over with a new session. */
	@Override
	public boolean SendViaUltooGateway2(ProgressDialog promptForCaptchaDialog, Handler smsSentHandler,
			String ultooMobNo, String ultooMessage, String ultooUsername, String ultooPassword,
			String ultooSelectedCarrier, String ultooCaptchaImg, int currentSmsSendIndex, Context applicationContext,
			Dialog captchaDialog) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// The available version is at least 1 while the current one defaults to 0, so the first
		// send resets: 0 < 1 clears "CookieUltoo" and stores version 1, and loadCookies then finds
		// no session, forcing a login.
		int available = Math.max(1, prefs.getInt("UltooAvailableVersion", 1));
		if (prefs.getInt("UltooCurrentVersion", 0) < available) {
			prefs.edit().putString("CookieUltoo", "").putInt("UltooCurrentVersion", available).commit();
		}
		return send("http://ultoo.com/", "Ultoo", SmsSender.backupCookieStore, "CookieUltoo", promptForCaptchaDialog,
				smsSentHandler, ultooMobNo, ultooMessage, ultooUsername, ultooPassword, applicationContext,
				captchaDialog);
	}
}
