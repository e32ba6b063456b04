/*
 * Declares two more gateway send operations that also take a Dialog for showing a CAPTCHA, plus
 * one shared cookie store per gateway.
 */
package util.sms.ISMSGatewaysApis;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public interface GatewayLogicInterfaceUltoo
{
	public boolean SendViafullonSmsGateway(ProgressDialog progressDialog,
		Handler progressHandler, String fullonMobNo,
		String fullonMessage, String fullonUsername,
		String fullonPassword, String fullonSelectedCarrier, String fullonLoginHash,
		int fullonDelay, int currentSmsSendIndex,
		Context context, Dialog showCAPTCHA);
		
	/**
	 * This field is implicitly static and final, so one store is shared by all implementers and
	 * calls, and its cookies persist between sends.
	 */
	CookieStore cookiestoreFullon = new BasicCookieStore();
	
	public boolean SendViaUltooGateway2(ProgressDialog promptForCaptchaDialog,
		Handler smsSentHandler, String ultooMobNo,
		String ultooMessage, String ultooUsername,
		String ultooPassword, String ultooSelectedCarrier, String ultooCaptchaImg,
		int currentSmsSendIndex, Context applicationContext, Dialog captchaDialog);
	/**
	 * This store is also shared process-wide and is separate from cookiestoreFullon.
	 */
	CookieStore cookiestore = new BasicCookieStore();
	
}
