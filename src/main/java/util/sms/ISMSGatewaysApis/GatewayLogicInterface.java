/*
 * Declares the send operations of two SMS web gateways and returns a boolean from each. Each call
 * takes a progress dialog and handler, the recipient number, the message, login credentials,
 * gateway session values, preferences, the index of the SMS being sent and a context. One cookie
 * store is provided per gateway.
 */
package util.sms.ISMSGatewaysApis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/*
 *  This provides the interface for all way2sms and 160by2 SMS related Functions.
 */
public interface GatewayLogicInterface {
	public boolean SendViaWay2SmsGateway(ProgressDialog progressDialog,
			Handler progressHandler, String way2smsMobNo,
			String way2smsMessage, String way2smsUsername,
			String way2smsPassword, String way2smsAction,
			String way2smsSessionId, String way2smsParamextra,
			SharedPreferences prefs, int currentSmsSendIndex,
			Context context, boolean tryAgainFlag);
	/**
	 * Interface fields are implicitly public static final, so this is one cookie store shared by
	 * every implementation and call for the life of the process.
	 */
	CookieStore cookiestoreWay = new BasicCookieStore();
	
	public boolean SendVia160by2Gateway(ProgressDialog progressDialog,
			Handler progressHandler, String _160by2mobileNumber,
			String _160by2Message, String _160by2Username,
			String _160by2Password, String _160by2serviceProvider,
			String _160by2Action, String _160by2SessionId, SharedPreferences prefs,
			int currentSmsSendIndex, Context context);
	
	/**
	 * The same holds here: a single shared store, kept apart from cookiestoreWay.
	 */
	CookieStore cookiestore160 = new BasicCookieStore();
}
