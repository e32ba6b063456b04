package util.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import util.sms.standin.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class CaptchaGatewayTest {
    private SharedPreferences prefs;
    private GatewayServer server;

    @Before
    public void setUp() throws Exception {
        PhoneStandIns.install();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        server = GatewayServer.start();
        SendMessage.savedMessage = null;
        SendMessage.savedNumbers = null;
        SmsSender.currentDialog = null;
    }

    /**
     * Preference keys carry the gateway number as a suffix, e.g. gateway 7 stores username7 and
     * password7. currentDialog is cleared right before the click so an earlier dialog cannot end
     * the wait.
     */
    private Dialog sendAndWaitForCaptcha(int gateway, String host, String user, String numbers, String text) {
        server.addAccount(host, user, "pw");
        prefs.edit().putInt("gatewayID", gateway).putString("username" + gateway, user)
                .putString("password" + gateway, "pw").commit();
        SendMessage compose = Waits.compose(numbers, text);
        SmsSender.currentDialog = null;
        compose.findViewById(R.id.button2).performClick();
        Waits.until(() -> SmsSender.currentDialog != null && SmsSender.currentDialog.isShowing()
                && SmsSender.currentDialog.findViewById(111) != null);
        return SmsSender.currentDialog;
    }

    /** The captcha part of the dialog: its answer box, and Reload and OK. */
    private static Object[] captchaViews(Dialog dialog) {
        // Relies on layout order: the answer box is the second-to-last child, and the last child
        // is a row of two buttons with Reload first.
        LinearLayout layout = dialog.findViewById(R.id.LinearLayoutCustomProgress);
        LinearLayout buttons = (LinearLayout) layout.getChildAt(layout.getChildCount() - 1);
        return new Object[] { layout.getChildAt(layout.getChildCount() - 2), buttons.getChildAt(0), buttons.getChildAt(1) };
    }

    /** Types the answer of the challenge shown and presses OK. */
    private void answer(Dialog dialog) {
        Object[] views = captchaViews(dialog);
        ((EditText) views[0]).setText(server.answerFor(SmsSender.captchaChallenge));
        ((Button) views[2]).performClick();
    }

    @Test
    public void eachCaptchaGatewaySendsWithTheRightAnswer() {
        String[][] gateways = { { "1", "fullonsms.com" }, { "5", "fullonsms.com" }, { "7", "ultoo.com" },
                { "9", "www.freesms8.in" } };
        int count = 0;
        for (String[] gateway : gateways) {
            Dialog dialog = sendAndWaitForCaptcha(Integer.parseInt(gateway[0]), gateway[1], "9876543210", "9111111111",
                    "via " + gateway[0]);
            assertNotNull(((ImageView) dialog.findViewById(111)).getDrawable());
            answer(dialog);
            // The server logs each send as host, user, recipient and text joined by spaces, which
            // the expected string rebuilds.
            Waits.until(() -> server.sent.contains(gateway[1] + " 9876543210 9111111111 via " + gateway[0]));
            // The count is copied into a final local because the lambda can capture only
            // effectively final values. msgcount must rise by exactly one for each gateway.
            final int sent = ++count;
            Waits.until(() -> prefs.getInt("msgcount", 0) == sent);
            Waits.until(() -> !dialog.isShowing());
        }
        assertTrue(ShadowToast.showedToast("Message sent successfully"));
        assertEquals(4, new util.db.MessageStore(RuntimeEnvironment.getApplication()).listMessages().size());
        // Both gateways on the shared host leave a session cookie, each under its own preference
        // key.
        assertTrue(prefs.getString("CookieFullon1", "").contains("SID"));
        assertTrue(prefs.getString("CookieFullon2", "").contains("SID"));
    }

    @Test
    public void reloadShowsANewChallengeAndAWrongAnswerFails() {
        Dialog dialog = sendAndWaitForCaptcha(1, "fullonsms.com", "9876543210", "9111111111", "wrong");
        Object[] views = captchaViews(dialog);
        String first = SmsSender.captchaChallenge;
        ImageView image = dialog.findViewById(111);
        Drawable shown = image.getDrawable();
        ((Button) views[1]).performClick();
        // The wait needs both a new challenge and a different drawable instance, so Reload must
        // replace the image and not only the challenge.
        Waits.until(() -> !first.equals(SmsSender.captchaChallenge) && image.getDrawable() != shown);
        ((EditText) views[0]).setText("00000".equals(server.answerFor(SmsSender.captchaChallenge)) ? "11111" : "00000");
        ((Button) views[2]).performClick();
        // The answer typed is whichever of two fixed strings differs from the right one, so OK
        // always submits a wrong answer. Nothing is then counted or logged by the server.
        Waits.until(() -> ShadowToast.showedToast("Sending failed: wrong captcha, please try again"));
        assertEquals(0, prefs.getInt("msgcount", 0));
        assertTrue(server.sent.isEmpty());
    }

    @Test
    public void twoNumbersAskOneCaptchaAtATimeAndReloadActsOnTheOneShown() {
        Dialog dialog = sendAndWaitForCaptcha(1, "fullonsms.com", "9876543210", "9111111111,9222222222", "both");
        String first = SmsSender.captchaChallenge;
        answer(dialog);
        // After the first answer, the same dialog moves on to a new challenge for the next
        // recipient. The wait also needs OK to be enabled again before the next press.
        Waits.until(() -> !first.equals(SmsSender.captchaChallenge) && dialog.findViewById(111) != null
                && ((Button) captchaViews(dialog)[2]).isEnabled());
        LinearLayout layout = dialog.findViewById(R.id.LinearLayoutCustomProgress);
        assertEquals("title, image, answer box, buttons", 4, layout.getChildCount());
        String second = SmsSender.captchaChallenge;
        ((Button) captchaViews(dialog)[1]).performClick();
        Waits.until(() -> !second.equals(SmsSender.captchaChallenge));
        answer(dialog);
        Waits.until(() -> prefs.getInt("msgcount", 0) == 2);
        assertEquals("[fullonsms.com 9876543210 9111111111 both, fullonsms.com 9876543210 9222222222 both]",
                server.sent.toString());
        // One send to two recipients is stored as a single message row.
        assertEquals(1, new util.db.MessageStore(RuntimeEnvironment.getApplication()).listMessages().size());
    }

    @Test
    public void aNewLoginSendsUnderItsOwnSession() {
        // Same gateway, different user: the second send must be logged under the new user, not
        // under the first login's session.
        answer(sendAndWaitForCaptcha(7, "ultoo.com", "9876543210", "9111111111", "old"));
        Waits.until(() -> prefs.getInt("msgcount", 0) == 1);
        answer(sendAndWaitForCaptcha(7, "ultoo.com", "9123456789", "9111111111", "new"));
        Waits.until(() -> prefs.getInt("msgcount", 0) == 2);
        assertEquals("ultoo.com 9123456789 9111111111 new", server.sent.get(1));
    }
}
