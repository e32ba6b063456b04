/*
 * Drives the app's web SMS sending end to end under Robolectric against the in-process
 * GatewayServer. Each test stores a gateway number and a login in the default shared preferences,
 * then sends from the compose screen, a conversation, a scheduled alarm or a menu. It then checks
 * what the server recorded (sent lines, logins, data downloads) against the msgcount preference.
 * setUp installs PhoneStandIns, returns the server to its empty state and clears SendMessage's
 * saved text, so no test sees another test's accounts, sessions or message. Sends run off the test
 * thread, so checks wait through Waits.until before they read results.
 */
package util.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.preference.Preference;

import util.db.MessageStore;
import util.sms.ISMSGatewaysApis.GatewayLogicInterface;
import util.sms.preferences.Preferences;
import util.db.SchedulerStore;
import util.sms.inbox.SmsChatViewList;
import util.sms.scheduler.SchedulerService;
import util.sms.scheduler.patchUpdater.PatchUpdateService;
import util.sms.standin.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class WebGatewayTest {
    private Application app;
    private SharedPreferences prefs;
    private GatewayServer server;

    @Before
    public void setUp() throws Exception {
        PhoneStandIns.install();
        app = RuntimeEnvironment.getApplication();
        // login writes the gateway number and credentials here, and the tests read the running
        // send count msgcount from here.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // start reuses the single server bound to ports 80 and 8080 for the whole JVM. It empties
        // the accounts, sessions, sent lines and DND set, and resets versionText to "#1# U1U",
        // dataVersion to 1 and both counters to 0.
        server = GatewayServer.start();
        // savedMessage and savedNumbers are static and outlive a test's activities, so they are
        // reset before each test.
        SendMessage.savedMessage = null;
        SendMessage.savedNumbers = null;
    }

    /**
     * The server account always gets password "pw", while the preferences get the given pass. Any
     * pass other than "pw" therefore makes the gateway's login fail. The credential keys carry the
     * gateway number: gateway 2 uses username2 and password2.
     */
    private void login(int gateway, String host, String user, String pass) {
        server.addAccount(host, user, "pw");
        prefs.edit().putInt("gatewayID", gateway).putString("username" + gateway, user)
                .putString("password" + gateway, pass).commit();
    }

    /** Sends the text to 9111111111 through the gateway under the user's login, and waits for the count. */
    private void sendAs(int gateway, String host, String user, String text, int count) {
        login(gateway, host, user, "pw");
        composeAndSend("9111111111", text);
        // count is the running total of msgcount for the whole test, not the number of messages in
        // this send. For example, the second sendAs in a test waits for 2.
        Waits.until(() -> prefs.getInt("msgcount", 0) == count);
    }

    private void composeAndSend(String numbers, String text) {
        // numbers may carry a <name> prefix and several comma-separated numbers, as in
        // "<Ann>9111111111,9222222222".
        Waits.compose(numbers, text).findViewById(R.id.button2).performClick();
    }

    @Test
    public void way2smsFromComposeReachesTheGatewayForEachNumberThenLogsAndCounts() {
        login(0, "site5.way2sms.com", "9876543210", "pw");
        composeAndSend("<Ann>9111111111,9222222222", "hello");
        // Two numbers mean two gateway sends, so there are two server lines and msgcount reaches
        // 2.
        Waits.until(() -> prefs.getInt("msgcount", 0) == 2);
        assertEquals("[site5.way2sms.com 9876543210 9111111111 hello, site5.way2sms.com 9876543210 9222222222 hello]",
                server.sent.toString());
        Waits.until(() -> ShadowToast.showedToast("Message sent successfully"));
        assertTrue(ShadowToast.showedToast("Downloading new data"));
        // The send to two numbers is stored as a single message.
        assertEquals(1, new MessageStore(app).listMessages().size());
        // The server's session cookie is "SID=" plus a UUID, and the app keeps it under
        // CookieWay2sms.
        assertTrue(prefs.getString("CookieWay2sms", "").contains("SID"));

        // a stale session gets one fresh login, and the send goes through
        server.expireSessions();
        composeAndSend("9333333333", "again");
        Waits.until(() -> prefs.getInt("msgcount", 0) == 3);
        // dataDownloads stays at 1: the fresh login after expireSessions does not fetch the
        // Way2Sms server data again.
        assertEquals(1, server.dataDownloads);
    }

    @Test
    public void keptSessionIsReusedOnlyByItsLoginUntilTheSettingsLogout() {
        sendAs(0, "site5.way2sms.com", "9876543210", "one", 1);
        // The in-memory cookie store is emptied, so the next send can only reuse the session that
        // the CookieWay2sms preference kept.
        GatewayLogicInterface.cookiestoreWay.clear();
        sendAs(0, "site5.way2sms.com", "9876543210", "two", 2);
        assertEquals("the session kept in the preferences is used", 1, server.logins);
        // A different user on the same host must log in for himself; the server line carries that
        // user, 9123456789, not the kept session's user.
        sendAs(2, "site5.way2sms.com", "9123456789", "other", 3);
        assertEquals("site5.way2sms.com 9123456789 9111111111 other", server.sent.get(2));

        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        Preference logout = settings.findPreference("way2smslogout");
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        sendAs(2, "site5.way2sms.com", "9123456789", "three", 4);
        // Three logins in total: one for the first user, one for the second user, and one after
        // the settings logout drops the kept session.
        assertEquals(3, server.logins);
    }

    @Test
    public void wrongPasswordShowsTheGatewaysFailure() {
        login(2, "site5.way2sms.com", "9876543210", "bad");
        composeAndSend("9111111111", "hello");
        // The login fails because the server account was registered with "pw" and the preferences
        // hold "bad"; nothing is counted or recorded.
        Waits.until(() -> ShadowToast.showedToast("Login failed: wrong username or password"));
        assertEquals(0, prefs.getInt("msgcount", 0));
        assertTrue(server.sent.isEmpty());
    }

    @Test
    public void conversationSendsThrough160by2YouMintAndIndyaRocks() {
        // Each pair is a gateway number and the host whose server line that gateway's send must
        // produce.
        String[][] gateways = { { "3", "www.160by2.com" }, { "4", "www.youmint.com" }, { "6", "www.indyarocks.com" } };
        int sent = 0;
        for (String[] gateway : gateways) {
            // count is a final copy of the running total, which the lambda needs; it is 1, 2 and
            // then 3.
            int count = ++sent;
            login(Integer.parseInt(gateway[0]), gateway[1], "9876543210", "pw");
            SmsChatViewList chat = Robolectric.buildActivity(SmsChatViewList.class,
                    new Intent().setData(Uri.parse("1#9444444444"))).setup().get();
            ((EditText) chat.findViewById(R.id.EditText0972)).setText("via " + gateway[1]);
            chat.findViewById(R.id.button0973).performClick();
            // the send thread's store insert and count end before the next screen opens (the host's resolver is not thread-safe)
            Waits.until(() -> prefs.getInt("msgcount", 0) == count);
            // The line proves the send reached the host belonging to the gateway number, under the
            // logged-in user.
            assertTrue(server.sent.contains(gateway[1] + " 9876543210 9444444444 via " + gateway[1]));
        }
    }

    @Test
    public void dndMenuShowsEachOfItsAnswers() {
        server.dndRegistered.add("9555555555");
        // The server answers 1 for a registered ten-digit number and 0 for an unregistered one. It
        // answers error for 12345, which is not ten digits.
        String[][] cases = { { "9555555555", "Number registered in DND" }, { "9666666666", "Number not registered in DND" },
                { "12345", "Sorry,Error occured while checking!" } };
        for (String[] c : cases) {
            SmsChatViewList chat = Robolectric.buildActivity(SmsChatViewList.class,
                    new Intent().setData(Uri.parse("1#" + c[0]))).setup().get();
            chat.onOptionsItemSelected(new RoboMenuItem(R.id.item129));
            // the registry is asked off the screen's thread, with the progress dialog showing meanwhile
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            Waits.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(((TextView) answer.findViewById(android.R.id.message)).getText().toString().endsWith(c[1]));
        }
    }

    @Test
    public void updateServiceStoresVersionsAndANewerOneRefetchesTheWay2smsData() {
        // After these two sends there have been two data downloads, one for 160by2 and one for
        // Way2Sms.
        sendAs(3, "www.160by2.com", "9876543210", "first", 1);
        sendAs(0, "site5.way2sms.com", "9876543210", "second", 2);
        // With this text the app stores Way2Sms version 5 and Ultoo version 7, as the assertions
        // below show. dataVersion is the version that the next downloaded data carries.
        server.versionText = "#5# U7U";
        server.dataVersion = 5;
        Intent update = new Intent(app, PatchUpdateService.class);
        // onHandleIntent is called directly, so the update runs on the test thread and has
        // finished before the assertions.
        Robolectric.buildIntentService(PatchUpdateService.class, update).create().get().onHandleIntent(update);
        assertEquals(5, prefs.getInt("way2smsAvailableVersion", 0));
        assertEquals(7, prefs.getInt("UltooAvailableVersion", 0));
        sendAs(3, "www.160by2.com", "9876543210", "third", 3);
        assertEquals("the 160by2 data stay", 2, server.dataDownloads);
        sendAs(0, "site5.way2sms.com", "9876543210", "fourth", 4);
        // The newer Way2Sms version makes the next Way2Sms send download its data again, the third
        // download. The stored current version becomes the data's 5.
        assertEquals(3, server.dataDownloads);
        assertEquals(5, prefs.getInt("way2smsCurrentVersion", 0));
    }

    @Test
    public void scheduledWay2smsSendGoesOutAtItsAlarm() {
        server.addAccount("site5.way2sms.com", "9876543210", "pw");
        // insertScheduled returns the row id, and the alarm intent carries it as the int extra ID.
        long id = new SchedulerStore(app).insertScheduled(System.currentTimeMillis() + 60000, "later", "9876543210",
                "pw", "<Ann>9111111111,9222222222", 0);
        Intent alarm = new Intent(app, SchedulerService.class).putExtra("ID", (int) id);
        // Calling onHandleIntent directly fires the alarm at once, without waiting the minute.
        Robolectric.buildIntentService(SchedulerService.class, alarm).create().get().onHandleIntent(alarm);
        // No login preferences were set, only the server account, so the user and password come
        // from the scheduled entry. Both numbers are sent.
        assertEquals(2, server.sent.size());
        assertEquals(2, prefs.getInt("msgcount", 0));
    }
}
