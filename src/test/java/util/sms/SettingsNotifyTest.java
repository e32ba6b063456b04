/*
 * Drives the Preferences screen and the incoming-SMS receiver. Settings writes through default
 * shared preferences, and some changes spread to other keys: the "gateways" string becomes the int
 * gatewayID and a toast, a gateway's login dialog writes username<id> and password<id>, and the
 * count row's title follows msgcount. ReceivedSmsHandler posts a notification only when notify1 is
 * on. The notification opens the inbox, which rewrites unreadnotifications.
 */
package util.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import util.sms.ISMSGatewaysApis.GatewayLogicInterface;
import util.sms.inbox.SmsInboxList;
import util.sms.preferences.Preferences;
import util.sms.receiver.ReceivedSmsHandler;

@RunWith(RobolectricTestRunner.class)
public class SettingsNotifyTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PhoneStandIns.install();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Calls the click listener directly, without a click on a view; a missing key or a missing
     * listener makes this throw NullPointerException.
     */
    private static void click(Preferences settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void settingsSaveLoginsGatewayLogoutsUpdatesAndCount() {
        prefs.edit().putInt("msgcount", 7).commit();
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        // The title is built from the stored count when the screen is created.
        assertEquals("Message Count: 7", settings.findPreference("msgcount").getTitle().toString());
        assertNull(settings.findPreference("app_view_cat"));

        // Committing the string alone is enough: the screen reacts to the change, storing int 3
        // under gatewayID and showing a toast.
        prefs.edit().putString("gateways", "3").commit();
        assertEquals(3, prefs.getInt("gatewayID", -1));
        assertEquals("Default Gateway Changed to: 160by2", ShadowToast.getTextOfLatestToast());

        // Clicking the preference with key "3" opens the login dialog for gateway 3; idling lets
        // the dialog show.
        settings.findPreference("3").performClick(settings.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.editTextUser)).setText("9876543210");
        ((EditText) login.findViewById(R.id.editTextPass)).setText("pw");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The keys carry the gateway id as a suffix, so each gateway keeps its own login.
        assertEquals("9876543210", prefs.getString("username3", null));
        assertEquals("pw", prefs.getString("password3", null));
        assertEquals("Gateway Login details Saved", ShadowToast.getTextOfLatestToast());

        // Seeds both the static cookie store and the saved cookie string, so the logout can be
        // seen clearing both.
        GatewayLogicInterface.cookiestoreWay.addCookie(new BasicClientCookie("JSESSIONID", "x"));
        prefs.edit().putString("CookieWay2sms", "[cookie]").commit();
        click(settings, "way2smslogout");
        assertTrue(GatewayLogicInterface.cookiestoreWay.getCookies().isEmpty());
        // Logout leaves an empty string rather than removing the key.
        assertEquals("", prefs.getString("CookieWay2sms", null));

        // Each update entry sets its own data flag to true.
        click(settings, "updateway");
        assertTrue(prefs.getBoolean("way2smsdata2", false));
        click(settings, "update160by2");
        assertTrue(prefs.getBoolean("_160by2data1", false));

        // The reset asks for confirmation; only the positive button zeroes the count, and the
        // title follows.
        settings.findPreference("msgcountreset").performClick(settings.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, prefs.getInt("msgcount", -1));
        assertEquals("Message Count: 0", settings.findPreference("msgcount").getTitle().toString());
    }

    @Test
    public void loadLimitButtonsWrapAtBothEnds() {
        prefs.edit().putString("messageloadlimit", "5000").commit();
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        settings.findPreference("messageloadlimitdialog").performClick(settings.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText number = dialog.findViewById(R.id.numberEditText);
        // Starting from 5000, up wraps to 10, down from 10 wraps back to 5000, and one more down
        // gives 4999, which the positive button saves as a string.
        dialog.findViewById(R.id.upButton).performClick();
        assertEquals("10", number.getText().toString());
        dialog.findViewById(R.id.downButton).performClick();
        assertEquals("5000", number.getText().toString());
        dialog.findViewById(R.id.downButton).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("4999", prefs.getString("messageloadlimit", null));
    }

    @Test
    public void helpSettingsButtonOpensTheGatewayLogins() {
        // A non-null extras bundle, even an empty one, makes the screen open its dialog at start.
        Preferences settings = Robolectric.buildActivity(Preferences.class,
                new Intent().putExtras(new Bundle())).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void incomingSmsNotifiesWithTheCountAndTheInboxResetsIt() {
        // An empty pdus array, i.e. a broadcast that carries no messages.
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[0]);
        new ReceivedSmsHandler().onReceive(app, received);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notify1 unset nothing is posted, and this arrival does not add to the count shown
        // later.
        assertEquals(0, shadowOf(manager).size());

        prefs.edit().putBoolean("notify1", true).putBoolean("ringtone", true).commit();
        new ReceivedSmsHandler().onReceive(app, received);
        new ReceivedSmsHandler().onReceive(app, received);
        // After two arrivals with notify1 on, the first posted notification's text carries the
        // count 2.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("You have 2 new message(s).", shadowOf(shown).getContentText().toString());
        // With these settings the notification's defaults include vibrate.
        assertTrue((shown.defaults & Notification.DEFAULT_VIBRATE) != 0);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SmsInboxList.class.getName(), open.getComponent().getClassName());

        // Opening the inbox through the notification's intent leaves unreadnotifications at 1, the
        // value pinned here.
        Robolectric.buildActivity(SmsInboxList.class, open).setup();
        assertEquals(1, prefs.getInt("unreadnotifications", -1));
    }
}
