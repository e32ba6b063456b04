/*
 * Sends through Way2Sms and 160by2 with one Flow: each public method loads the gateway's server
 * data through serverData, copies its URLs, parameter names and check strings into a Flow, and
 * hands it to send. send restores the user's cookies, logs in and fetches the action token when
 * none is given, keeps both in the preferences, then posts one send form per number. The static
 * helpers (request, form, the cookie persistence and result) are also used by SmsSender and
 * CaptchaGateways.
 */
package util.sms.ISMSGatewaysApis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import util.sms._160by2.data._160by2UpdatedServerData;
import util.sms.way2sms.data.Way2smsUpdatedServerData;

/**
 * Way2Sms and 160by2 sends, driven by the server data that the app's update server publishes:
 * log in, fetch the action token, then send once per number. Cookies are kept across runs in the
 * preferences.
 */
public class GatewayLogic implements GatewayLogicInterface {

	/** One step of a gateway's flow: where it goes, what it posts, what its answer must hold. */
	static final class Flow {
		/**
		 * Filled entirely from server data; every check is a plain substring test on the returned
		 * page.
		 */
		String loginUrl, userParam, passParam, loginCheck, actionUrl, actionRegex;
		String sendUrl, actionParam, mobileParam, messageParam, sentCheck;
		/**
		 * Each entry is "key=value" and is posted after the named parameters; null means none.
		 */
		String[] loginExtra, sendExtra;
	}

	private final String server;
	private final Handler toastHandler;
	private final Runnable downloadNotice;

	/** The notice is posted to the handler whenever new server data is downloaded. */
	public GatewayLogic(String server, Handler toastHandler, Runnable downloadNotice) {
		this.server = server;
		this.toastHandler = toastHandler;
		this.downloadNotice = downloadNotice;
	}

	/**
	 * The server data, fetched again when missing or flagged; the Way2Sms data also when older than
	 * the available version, which is theirs.
	 */
	private <T> T serverData(SharedPreferences prefs, String name, String flag, Class<T> type) throws Exception {
		String json = prefs.getString(name + "Data", "");
		// Way2Sms data is stale when the available version is ahead: with available 3 and current
		// 2 it is fetched again, and storing version "3" below lets the cache serve later calls. A
		// null version leaves the current one unchanged, so every call fetches again.
		boolean stale = name.equals("way2sms")
				&& prefs.getInt("way2smsAvailableVersion", 0) > prefs.getInt("way2smsCurrentVersion", 0);
		// A flag set true forces one download; it is cleared in the same commit that stores the
		// new JSON.
		if (json.length() == 0 || stale || prefs.getBoolean(flag, false)) {
			toastHandler.post(downloadNotice);
			json = request(new HttpGet(server + "way2smsData/" + name + ".json"), new DefaultHttpClient());
			T data = new JSONDeserializer<T>().deserialize(json, type);
			SharedPreferences.Editor editor = prefs.edit().putString(name + "Data", json).putBoolean(flag, false);
			// A version that is not a number throws before the commit, so neither the JSON nor the
			// flag change is stored and the caller reports that the data could not be downloaded.
			if (data instanceof Way2smsUpdatedServerData && ((Way2smsUpdatedServerData) data).version != null) {
				editor.putInt("way2smsCurrentVersion", Integer.parseInt(((Way2smsUpdatedServerData) data).version));
			}
			editor.commit();
			return data;
		}
		return new JSONDeserializer<T>().deserialize(json, type);
	}

	public static String request(HttpUriRequest request, DefaultHttpClient client) throws Exception {
		return EntityUtils.toString(client.execute(request).getEntity());
	}

	public static HttpPost form(String url, String[] extra, String... pairs) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// pairs alternates names and values and must have even length: form(url, null, "user",
		// "ann", "pass", "x") posts user=ann&pass=x, UTF-8 encoded.
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		for (String pair : extra == null ? new String[0] : extra) {
			// Splits at the first "=" only, so "a=b=c" posts a with the value "b=c"; an entry with
			// no "=" throws.
			params.add(new BasicNameValuePair(pair.split("=", 2)[0], pair.split("=", 2)[1]));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return post;
	}

	/** True when the session kept under the cookie key was made by this user's login. */
	public static boolean owns(SharedPreferences prefs, String cookieKey, String user) {
		// The user is stored beside the cookies under cookieKey + "User"; with nothing stored only
		// an empty user matches.
		return prefs.getString(cookieKey + "User", "").equals(user);
	}

	/**
	 * Restores the cookies kept under the key into the store, when the store is empty and they are
	 * the user's; another login's session is dropped from the store.
	 */
	public static void loadCookies(SharedPreferences prefs, String key, CookieStore store, String user) {
		String json = prefs.getString(key, "");
		// Another user's session is never loaded, and whatever the store held is dropped.
		if (!owns(prefs, key, user)) {
			store.clear();
		} else if (store.getCookies().isEmpty() && json.length() > 0) {
			List<Cookie> cookies = new JSONDeserializer<List<Cookie>>().use("values", new CookieInstanceCreator())
					.deserialize(json);
			for (Cookie cookie : cookies) {
				store.addCookie(cookie);
			}
		}
	}

	/** Keeps the store's cookies under the key, as the user's session. */
	public static void saveCookies(SharedPreferences prefs, String key, CookieStore store, String user) {
		List<BasicClientCookie> cookies = new ArrayList<BasicClientCookie>();
		for (Cookie cookie : store.getCookies()) {
			// Every cookie in the store must be a BasicClientCookie, or the cast throws and the
			// caller's catch reports the error.
			cookies.add((BasicClientCookie) cookie);
		}
		// The user is saved with the cookies, which is what owns checks on the next load.
		prefs.edit().putString(key, new JSONSerializer().exclude("*.class").serialize(cookies))
				.putString(key + "User", user).commit();
	}

	/**
	 * Logs in when there is no action token of this user's session, then sends once per number. A
	 * send that the gateway does not confirm is retried once after a fresh login when tryAgain is set.
	 */
	boolean send(Flow flow, ProgressDialog progress, Handler handler, String numbers, String message, String user,
			String pass, String action, SharedPreferences prefs, String actionKey, String cookieKey,
			CookieStore store, boolean tryAgain) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			loadCookies(prefs, cookieKey, store, user);
			client.setCookieStore(store);
			progress.setProgress(20);
			// A null or empty token means no usable session: log in, then fetch the token.
			if (action == null || action.length() == 0) {
				String page = request(form(flow.loginUrl, flow.loginExtra, flow.userParam, user, flow.passParam, pass), client);
				if (!page.contains(flow.loginCheck)) {
					store.clear();
					return result(progress, handler, "Login failed: wrong username or password");
				}
				Matcher token = Pattern.compile(flow.actionRegex).matcher(request(new HttpGet(flow.actionUrl), client));
				// The token is the first group of actionRegex on the action page; with no match it
				// is "", which is still stored, so the next call logs in again.
				action = token.find() ? token.group(1) : "";
				prefs.edit().putString(actionKey, action).commit();
				saveCookies(prefs, cookieKey, store, user);
			}
			progress.setProgress(50);
			for (String number : numbers.split(",")) {
				String page = request(form(flow.sendUrl, flow.sendExtra, flow.actionParam, action, flow.mobileParam,
						number, flow.messageParam, message), client);
				if (!page.contains(flow.sentCheck)) {
					// The stored token is cleared so the next send starts with a login.
					prefs.edit().putString(actionKey, "").commit();
					if (tryAgain) {
						store.clear();
						// Passing tryAgain as false bounds this to one retry; the retry starts
						// over at the first number of the list.
						return send(flow, progress, handler, numbers, message, user, pass, "", prefs, actionKey,
								cookieKey, store, false);
					}
					return result(progress, handler, "Sending failed, please try again");
				}
			}
			result(progress, handler, "Message sent successfully");
			return true;
		} catch (Exception e) {
			return result(progress, handler, "Network error: " + e.getMessage());
		}
	}

	public static boolean result(ProgressDialog progress, Handler handler, String text) {
		progress.setProgress(100);
		// handleMessage is called directly, so the handler's code runs at once on this thread
		// rather than being queued. The return is always false, so failure paths return it while
		// success paths return true themselves.
		handler.handleMessage(util.sms.SmsSender.createResultMessage(handler, text));
		return false;
	}

	@Override
	public boolean SendViaWay2SmsGateway(ProgressDialog progressDialog, Handler progressHandler, String way2smsMobNo,
			String way2smsMessage, String way2smsUsername, String way2smsPassword, String way2smsAction,
			String way2smsSessionId, String way2smsParamextra, SharedPreferences prefs, int currentSmsSendIndex,
			Context context, boolean tryAgainFlag) {
		Flow flow = new Flow();
		try {
			// Any exception from serverData ends the send here, before any login.
			Way2smsUpdatedServerData data = serverData(prefs, "way2sms", "way2smsdata2",
					Way2smsUpdatedServerData.class);
			flow.loginUrl = data.way2smsLoginUrl;
			flow.userParam = data.way2smsLoginParamUser;
			flow.passParam = data.way2smsLoginParamPassword;
			flow.loginExtra = data.way2smsLoginParamsExtra;
			flow.loginCheck = data.way2smsLoginCheckString;
			flow.actionUrl = data.way2smsActionFetchUrl;
			flow.actionRegex = data.way2smsActionFetchRegex;
			flow.sendUrl = data.way2smsSendUrl;
			flow.actionParam = data.way2smsSendParamAction;
			flow.mobileParam = data.way2smsSendParamMobile;
			flow.messageParam = data.way2smsSendParamMessage;
			flow.sendExtra = data.way2smsSendParamsExtra;
			flow.sentCheck = data.way2smsSmsSentCheckString;
		} catch (Exception e) {
			return result(progressDialog, progressHandler, "Could not download gateway data");
		}
		// The session lives in cookiestoreWay and under "CookieWay2sms", the token under
		// "way2smsAction", the keys SmsSender.getWay2smsAction reads.
		return send(flow, progressDialog, progressHandler, way2smsMobNo, way2smsMessage, way2smsUsername,
				way2smsPassword, way2smsAction, prefs, "way2smsAction", "CookieWay2sms", cookiestoreWay, tryAgainFlag);
	}

	@Override
	public boolean SendVia160by2Gateway(ProgressDialog progressDialog, Handler progressHandler,
			String _160by2mobileNumber, String _160by2Message, String _160by2Username, String _160by2Password,
			String _160by2serviceProvider, String _160by2Action, String _160by2SessionId, SharedPreferences prefs,
			int currentSmsSendIndex, Context context) {
		Flow flow = new Flow();
		try {
			_160by2UpdatedServerData data = serverData(prefs, "160by2", "_160by2data1",
					_160by2UpdatedServerData.class);
			flow.loginUrl = data._160by2LoginUrl;
			flow.userParam = data._160by2LoginParamUser;
			flow.passParam = data._160by2LoginParamPassword;
			flow.loginExtra = data._160by2LoginParamsExtra;
			flow.loginCheck = data._160by2LoginCheckString;
			flow.actionUrl = data._160by2ActionFetchUrl;
			flow.actionRegex = data._160by2ActionFetchRegex;
			flow.sendUrl = data._160by2SendUrl;
			flow.actionParam = data._160by2SendParamAction;
			flow.mobileParam = data._160by2SendParamMobile;
			flow.messageParam = data._160by2SendParamMessage;
			flow.sendExtra = data._160by2SendParamsExtra;
			flow.sentCheck = data._160by2SmsSentCheckString;
		} catch (Exception e) {
			return result(progressDialog, progressHandler, "Could not download gateway data");
		}
		// 160by2 always gets one retry after a fresh login.
		return send(flow, progressDialog, progressHandler, _160by2mobileNumber, _160by2Message, _160by2Username,
				_160by2Password, _160by2Action, prefs, "160by2Action", "Cookie160by2", cookiestore160, true);
	}
}
