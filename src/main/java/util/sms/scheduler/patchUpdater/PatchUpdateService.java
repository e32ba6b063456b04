/*
 * Runs a version check on an IntentService worker thread. It fetches a text payload over HTTP and
 * tries a second address if the first request throws. It then pulls numbers wrapped as U<digits>U
 * and #<digits># out of the text and saves them in default shared preferences under
 * UltooAvailableVersion and way2smsAvailableVersion. A failure anywhere in that work is logged and
 * swallowed, and the "done" line is logged either way.
 */
package util.sms.scheduler.patchUpdater;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PatchUpdateService extends IntentService{
	
	private Handler handler;
	public  PatchUpdateService() {
		
		// The name given to IntentService becomes the name of its worker thread.
		super("FreeSMSIndia Update Service");
		
		handler=new UpdateServiceHandler(this);
		
	}

	@Override
	public void onHandleIntent(Intent arg0) {
				
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		String remoteDataVersionNumberFormatGivePayLoad="http://updates.example:8080/way2smsData/";
		
		try{

			int foundUltooOnline=0,foundWay2SmsOnline=0;
			
			HttpClient httpClient=new DefaultHttpClient();
			
			HttpGet httpget=new HttpGet(remoteDataVersionNumberFormatGivePayLoad);
			
			HttpResponse response=null;
			try
			{
				// If this request throws, the fallback request is sent. If that one also throws,
				// the outer catch logs the error and no preference changes.
				response=httpClient.execute(httpget);
			}catch (Exception e) {
				
				//Backup entry in case #1 fail
				httpget=new HttpGet("http://fileproxy.example/file_proxy?serviceCode=versioncode");
				response=httpClient.execute(httpget);
			}

			
			String remoteVersionOutput=EntityUtils.toString(response.getEntity());
			
			// This contains check is case-sensitive, while the regex below uses CASE_INSENSITIVE.
			// So the regex only runs when an uppercase U appears, but it can then also match text
			// such as "u9u".
			if(remoteVersionOutput.contains("U"))
			{
				foundUltooOnline=1;
			}else{
				foundUltooOnline=0;
			}
			
			
			if(remoteVersionOutput.contains("#"))
			{
				foundWay2SmsOnline=1;
			}else{
				foundWay2SmsOnline=0;
			}
			
			String regex=null;
			Pattern pattern=null;
			Matcher matcher=null;
			
			String tmp = null;
			Integer tmp_int=0;

			if(foundUltooOnline==1)
			{
                regex="U(\\d+)U";

                pattern=Pattern.compile(regex,Pattern.CASE_INSENSITIVE);

                matcher=pattern.matcher(remoteVersionOutput);

                // Only the last match is kept. For example, "U5UxU7U" ends with tmp_int 7, so 7 is
                // stored.
                while(matcher.find())
                {
                    tmp=matcher.group(1);
                    // A digit run too long for an int makes valueOf throw NumberFormatException.
                    // The outer catch then skips the rest of the method, including the # block.
                    tmp_int=Integer.valueOf(tmp);
                }
                
                // When there is no match or the value is zero, nothing is written, and the
                // previously stored version stays.
                if(tmp_int!=0)
                {
                	// commit writes the preference synchronously, which is fine here because this
                	// runs off the main thread.
                	preferences.edit().putInt("UltooAvailableVersion", tmp_int).commit();
                }


			}
			
			if(foundWay2SmsOnline==1)
			{
				regex="#(\\d+)#";

                pattern=Pattern.compile(regex,Pattern.CASE_INSENSITIVE);

                matcher=pattern.matcher(remoteVersionOutput);

                // tmp_int starts again from zero, so a value from the block above is not taken.
                tmp_int=0;
                while(matcher.find())
                {
                    tmp=matcher.group(1);
                    tmp_int=Integer.valueOf(tmp);
                }
                
                if(tmp_int!=0)
                {
                	preferences.edit().putInt("way2smsAvailableVersion", tmp_int).commit();
                }
			}
			
			

		}catch (Exception e) {
			
			Log.e("update", "ERROR! Servicing update !!");
			
		}


		
		Log.e("update", "Service update done !!");
		

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Only delegates to IntentService, which queues the intent for onHandleIntent.
		super.onStart(intent, startId);
	}


	

}
