/*
 * Settings screen built from the settingslayout XML. onCreate looks up preferences by key and
 * routes their clicks to onPreferenceClick, which, depending on the key, opens sign-up or recovery
 * pages, sends a support mail, clears saved login cookies or flags gateway data for refresh. From
 * onCreate until onDestroy the activity also listens to the default SharedPreferences. It reacts
 * to theme, message count, default gateway and credential changes with a restart, a title refresh
 * or a toast. Both handlers test keys in a chain of independent ifs rather than else-if branches.
 */
package util.sms.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.impl.client.BasicCookieStore;

import util.sms.ISMSGatewaysApis.GatewayLogicInterface;
import util.sms.ISMSGatewaysApis.GatewayLogicInterfaceUltoo;
import util.sms.R;
import util.sms.SmsSender;
import util.sms.inbox.SmsInboxList;

public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	/**
	 * Returns this app's version code, or 0 if the package manager cannot find the package; the
	 * value goes into the support mail body.
	 */
	private int getVersionCode()
	{
	int versionCode = 0;
	try {
	    PackageInfo pinfo;
	    pinfo = getPackageManager().getPackageInfo(this.getPackageName(),0);
	    versionCode = pinfo.versionCode;
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
	return versionCode;
	}
	
	/**
	 * Builds a view intent for a profile page: an app-scheme link when the named package is
	 * installed, otherwise a web link, because getPackageInfo throws when the package is missing.
	 */
	private static Intent getFacebookIntent(Context context) {
	try {
	context.getPackageManager()
	.getPackageInfo("com.facebook.katana", 0);
	return new Intent(Intent.ACTION_VIEW,
	Uri.parse("fb://profile/000000000000000"));
	} catch (Exception e) {
	return new Intent(Intent.ACTION_VIEW,
	Uri.parse("https://www.facebook.com/example.page"));
	}
	}
	private void showToast(String s)
	{
		 Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();	
	}
	/**
	 * Overwritten by every openUrl call, since each click builds a fresh intent.
	 */
	Uri uri;
	Intent intent;
	
	/**
	 * Opens a link with ACTION_VIEW; startActivity throws ActivityNotFoundException if no app can
	 * handle it.
	 */
	private void openUrl(String name)
	{
		uri = Uri.parse(name);
		intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingslayout);
		
		// Any extras on the launching intent make the root screen simulate a click at adapter
		// position 1. This runs before app_view_cat is removed, so the position counts that
		// category.
		if(getIntent().getExtras()!=null)
		{
			PreferenceScreen p=(PreferenceScreen)findPreference("mainscreen");
			p.onItemClick(null, null, 1, 0l);
		}
		
		
		// Takes the app_view_cat category off the root screen so it is never shown.
		PreferenceCategory p2=(PreferenceCategory)findPreference("app_view_cat");
		PreferenceScreen p3=(PreferenceScreen)findPreference("mainscreen");
		p3.removePreference(p2);

		findPreference("themes");
		
		// Registered here and unregistered in onDestroy, so change callbacks only reach a live
		// activity.
		getPreferenceScreen()
		.getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
				
		
		// Each key must exist in settingslayout: findPreference returns null for an unknown key,
		// and the listener setup below would then throw a NullPointerException.
		Preference 
		way=this.findPreference("way"),
		full=this.findPreference("full"),
		site2sms=this.findPreference("site2sms"),
		_160by2=this.findPreference("160by2"),
		youmint=this.findPreference("youmint"),
		indyarocks=this.findPreference("indyarocks"),
		sms440=this.findPreference("sms440"),
		ultoo=this.findPreference("ultoo"),
		ultoologout=this.findPreference("ultoologout"),
		way2smslogout=this.findPreference("way2smslogout"),
		fullonsmslogout1=this.findPreference("fullonsmslogout1"),
		fullonsmslogout2=this.findPreference("fullonsmslogout2"),
		freeSMS8=this.findPreference("FreeSMS8"),
		contact=this.findPreference("contact"),
		updateway=this.findPreference("updateway"),
		updateway2=this.findPreference("updateway2"),
		update160by2=this.findPreference("update160by2"),
		update=this.findPreference("update"),
		facebook=this.findPreference("facebook"),
		msgcount=this.findPreference("msgcount"),
		updateultoo=this.findPreference("updateultoo"),
		updateultoo1=this.findPreference("updateultoo1"),
		updateultoo2=this.findPreference("updateultoo2"),
		wayforgot=this.findPreference("wayforgot"),
		full1forgot=this.findPreference("fullonforgot"),
		wayforgot2=this.findPreference("wayforgot2"),
		full2forgot=this.findPreference("fullonforgot2"),
		_160by2forgot=this.findPreference("160by2forgot"),
		youmintforgot=this.findPreference("youmintforgot"),
		indyarocksforgot=this.findPreference("indyarocksforgot"),
		freesms8forgot=this.findPreference("freesms8forgot"),
		ultooforgot=this.findPreference("ultooforgot")
		;
		
		// All these preferences share this activity as their click handler; onPreferenceClick
		// tells them apart by key.
		wayforgot.setOnPreferenceClickListener(this);
		full1forgot.setOnPreferenceClickListener(this);
		wayforgot2.setOnPreferenceClickListener(this);
		full2forgot.setOnPreferenceClickListener(this);
		_160by2forgot.setOnPreferenceClickListener(this);
		youmintforgot.setOnPreferenceClickListener(this);
		indyarocksforgot.setOnPreferenceClickListener(this);
		freesms8forgot.setOnPreferenceClickListener(this);
		ultooforgot.setOnPreferenceClickListener(this);
		
		fullonsmslogout1.setOnPreferenceClickListener(this);
		fullonsmslogout2.setOnPreferenceClickListener(this);
		updateway2.setOnPreferenceClickListener(this);
		updateultoo.setOnPreferenceClickListener(this);
		updateultoo1.setOnPreferenceClickListener(this);
		updateultoo2.setOnPreferenceClickListener(this);
		update160by2.setOnPreferenceClickListener(this);
		updateway.setOnPreferenceClickListener(this);
		update.setOnPreferenceClickListener(this);
		facebook.setOnPreferenceClickListener(this);
		contact.setOnPreferenceClickListener(this);
		way.setOnPreferenceClickListener(this);
		full.setOnPreferenceClickListener(this);
		site2sms.setOnPreferenceClickListener(this);
		_160by2.setOnPreferenceClickListener(this);
		youmint.setOnPreferenceClickListener(this);
		indyarocks.setOnPreferenceClickListener(this);
		sms440.setOnPreferenceClickListener(this);
		ultoo.setOnPreferenceClickListener(this);
		freeSMS8.setOnPreferenceClickListener(this);
		ultoologout.setOnPreferenceClickListener(this);
		way2smslogout.setOnPreferenceClickListener(this);
		
		// Shows the count saved under msgcount, or 0 if it is absent; onSharedPreferenceChanged
		// keeps the title current afterwards.
		msgcount.setTitle("Message Count: "+PreferenceManager.getDefaultSharedPreferences(this).getInt("msgcount", 0));		

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Keys are compared ignoring case; no branch returns early, so every if below is tested in
		// turn.
		String key=preference.getKey();
		
		
		// Sign-up keys: each opens the registration page of its gateway in a browser.
		if (key.equalsIgnoreCase("way"))
		{
			openUrl("http://signup.example/way2sms11?id=1");
		}
		
		if (key.equalsIgnoreCase("full"))
		{
			openUrl("http://fullonsms.com/Register.php");
		}
		
		if (key.equalsIgnoreCase("site2sms"))
		{
			openUrl("http://signup.example/way2sms11?id=1");
		}
		
		if (key.equalsIgnoreCase("160by2"))
		{
			openUrl("http://www.160by2.com/UserReg");
		}
		
		if (key.equalsIgnoreCase("youmint"))
		{
			openUrl("http://www.youmint.com/register");
		}
		
		if (key.equalsIgnoreCase("sms440"))
		{
			openUrl("http://fullonsms.com/Register.php");
		}
		
		if (key.equalsIgnoreCase("indyarocks"))
		{
			openUrl("http://www.indyarocks.com/registration");
		}
		
		if (key.equalsIgnoreCase("ultoo"))
		{
			openUrl("http://signup.example/way2sms11?id=2");
		}
		
		// Password recovery keys: each opens the reset page of its gateway.
		if (key.equalsIgnoreCase("wayforgot"))
		{
			openUrl("http://site5.way2sms.com/jsp/ForgotPassword.jsp");
		}
		
		if (key.equalsIgnoreCase("fullonforgot"))
		{
			openUrl("http://sms.fullonsms.com/ForgotPassword.php");
		}
		
		if (key.equalsIgnoreCase("wayforgot2"))
		{
			openUrl("http://site5.way2sms.com/jsp/ForgotPassword.jsp");
		}
		
		if (key.equalsIgnoreCase("fullonforgot2"))
		{
			openUrl("http://sms.fullonsms.com/ForgotPassword.php");
		}
		
		if (key.equalsIgnoreCase("160by2forgot"))
		{
			openUrl("http://www.160by2.com/ForgotPass");
		}
		
		if (key.equalsIgnoreCase("youmintforgot"))
		{
			openUrl("http://www.youmint.com/forgot-password/");
		}
		
		if (key.equalsIgnoreCase("indyarocksforgot"))
		{
			openUrl("http://www.indyarocks.com/forgotpassword");
		}
		
		if (key.equalsIgnoreCase("ultooforgot"))
		{
			openUrl("http://ultoo.com");
		}
		
		
		if (key.equalsIgnoreCase("freesms8forgot"))
		{
			openUrl("http://freesms8.in/forgotpassword.aspx");
		}
		
		// Logout keys clear the static in-memory cookie store and blank the cookie string saved in
		// preferences, so no session remains in either place; the toast confirms it.
		if (key.equalsIgnoreCase("fullonsmslogout1"))
		{
			GatewayLogicInterfaceUltoo.cookiestore.clear();
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("CookieFullon1", "").commit();			
			Toast.makeText(getApplicationContext(), "Logged out from Fullonsms", Toast.LENGTH_SHORT).show();
		}
		if (key.equalsIgnoreCase("fullonsmslogout2"))
		{
			GatewayLogicInterfaceUltoo.cookiestore.clear();
			
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("CookieFullon2", "").commit();
			Toast.makeText(getApplicationContext(), "Logged out from Fullonsms", Toast.LENGTH_SHORT).show();
		}
		if (key.equalsIgnoreCase("ultoologout"))
		{
			GatewayLogicInterfaceUltoo.cookiestore.clear();			
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("CookieUltoo", "").commit();
			Toast.makeText(getApplicationContext(), "Logged out from Ultoo", Toast.LENGTH_SHORT).show();
		}
		if (key.equalsIgnoreCase("way2smslogout"))
		{
			// This logout clears a different static store, the one held on GatewayLogicInterface.
			GatewayLogicInterface.cookiestoreWay.clear();			
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("CookieWay2sms", "").commit();
			Toast.makeText(getApplicationContext(), "Logged out from way2sms", Toast.LENGTH_SHORT).show();
		}
				
		
		if (key.equalsIgnoreCase("FreeSMS8"))
		{
			openUrl("http://www.freesms8.in/Free-SMS-India-Mobile-Registration.aspx");
		}
		
		
		
	
		// Sends a plain-text mail through a chooser, filled in with the support address, a subject
		// and device details: brand, device, manufacturer, model, SDK level and this app's version
		// code.
		if (key.equalsIgnoreCase("contact")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT,"Free SMS India");
			String info;
			info="My device Info:\n"+Build.BRAND+"\n"+Build.DEVICE+"\n"+Build.MANUFACTURER+"\n"+Build.MODEL
					+"\nVersion:"+Build.VERSION.SDK+":"+getVersionCode();
			intent.putExtra(android.content.Intent.EXTRA_TEXT, info+"\n\n");

			startActivity(Intent.createChooser(intent, "Title of the chooser dialog"));
			
			
		}
		
		if(key.equalsIgnoreCase("facebook"))
		{
			startActivity(getFacebookIntent(getApplicationContext()));
		}
		
		
		
		if(key.equalsIgnoreCase("update"))
		{
			openUrl("http://apps.example/");
		}

		// Both keys force fresh data: they set the data flag, blank the stored action and reset
		// the stored current version to 0, as the toast tells the user.
		if(key.equalsIgnoreCase("updateway")||key.equalsIgnoreCase("updateway2"))
		{
			SharedPreferences.Editor e=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			e.putBoolean("way2smsdata2", true);
			e.putString("way2smsAction", "");
			Log.e("way2smsdata2", "true");
			
			e.putInt("way2smsCurrentVersion", 0);
			e.commit();
			Toast.makeText(getApplicationContext(), "Done ! new Data will be downloaded when u next send a message ", Toast.LENGTH_LONG).show();
		}
		
		// Sets this gateway's data flag and blank action, and resets the same current-version
		// integer as the branch above.
		if(key.equalsIgnoreCase("update160by2"))
		{
			SharedPreferences.Editor e=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			e.putBoolean("_160by2data1", true);
			e.putString("160by2Action", "");
			e.putInt("way2smsCurrentVersion", 0);
			e.commit();
			Log.e("_160by2data1", "true");
			Toast.makeText(getApplicationContext(), "Done ! new Data will be downloaded when u next send a message ", Toast.LENGTH_LONG).show();
		}
		
		
		// These three keys each reset only one gateway's stored current version to 0, then show
		// the same toast.
		if(key.equalsIgnoreCase("updateultoo"))
		{
			SharedPreferences.Editor e=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			e.putInt("UltooCurrentVersion", 0);
			e.commit();
			Toast.makeText(getApplicationContext(), "Done ! new Data will be downloaded when u next send a message ", Toast.LENGTH_LONG).show();
		}
		if(key.equalsIgnoreCase("updateultoo1"))
		{
			SharedPreferences.Editor e=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			e.putInt("UltooCurrentVersion", 0);
			e.commit();
			Toast.makeText(getApplicationContext(), "Done ! new Data will be downloaded when u next send a message ", Toast.LENGTH_LONG).show();
		}
		if(key.equalsIgnoreCase("updateultoo2"))
		{
			SharedPreferences.Editor e=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			e.putInt("UltooCurrentVersion", 0);
			e.commit();
			Toast.makeText(getApplicationContext(), "Done ! new Data will be downloaded when u next send a message ", Toast.LENGTH_LONG).show();
		}
		
		
	
		// Returning false leaves the click unhandled, so the preference's default behaviour, such
		// as opening its dialog or sub-screen, still runs.
		return false;
	}
	
	@Override
	protected void onDestroy() 
	{
		// Pairs with the registration in onCreate; without it the shared preferences would keep
		// calling this activity after it is gone.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
	
		
		// A theme change starts SmsInboxList; FLAG_ACTIVITY_CLEAR_TOP finishes any activities
		// above an existing instance of it in the task.
		if(key.equals("themes"))
		{
			Intent intent = new Intent(getApplicationContext(),SmsInboxList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
		// Fires, for example, after OptionDialogPreference resets the count, so the title then
		// reads Message Count: 0.
		if(key.equals("msgcount"))
		{
			int msgcount=PreferenceManager.getDefaultSharedPreferences(this).getInt("msgcount", 0);
			Preference p=findPreference("msgcount");
			p.setTitle("Message Count: "+msgcount);
			
		}
		
		// The list preference stores its choice as a string. It is copied to the integer gatewayID
		// and used as an index into R.array.gateways, so "2" stores 2 and names the third entry. A
		// value that is not a number makes Integer.valueOf throw NumberFormatException.
		if (key.equals("gateways") )
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String value = prefs.getString("gateways","0");
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("gatewayID", Integer.valueOf(value)).commit();
			showToast(
					"Default Gateway Changed to: "+getResources().getStringArray(R.array.gateways)[Integer.valueOf(value)]);	
		}
		
		
		
		// Keys username0 to username8 and password0 to password8 match the names
		// SetupGatewaysDialogPreference builds from its key; each change shows the same toast.
		if (key.equals("username0") || key.equals("password0"))
		{
			showToast("Gateway Login details Saved");	
		}
		if (key.equals("username1") || key.equals("password1"))
		{
			showToast("Gateway Login details Saved");	
		}
		if (key.equals("username2") || key.equals("password2"))
		{
			showToast("Gateway Login details Saved");	
		}
		
		if (key.equals("username3") || key.equals("password3"))
		{
			showToast("Gateway Login details Saved");	
		}
		
		if (key.equals("username4") || key.equals("password4"))
		{
			showToast("Gateway Login details Saved");	
		}
		
		if (key.equals("username5") || key.equals("password5"))
		{
			showToast("Gateway Login details Saved");	
		}
		
		if (key.equals("username6") || key.equals("password6"))
		{
			showToast("Gateway Login details Saved");
		}
		
		
		
		
		// Besides the toast, a change to slot 7 replaces SmsSender's shared backup cookie store.
		if (key.equals("username7") || key.equals("password7"))
		{
			// start over with an empty cookie store
			SmsSender.backupCookieStore = new BasicCookieStore();
			showToast("Gateway Login details Saved");	
		}
		
		if (key.equals("username8") || key.equals("password8"))
		{
			showToast("Gateway Login details Saved");	
		}
		
	}
	
}
