package util.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.db.GroupStore;
import util.sms.groups.GroupMemberListEdit;
import util.sms.standin.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsGroupsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PhoneStandIns.install();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SendMessage.savedNumbers = null;
        SendMessage.savedMessage = null;
        // Only two of these three entries are expected in the picker lists below.
        ContactsStandInProvider.addContact("Bob", "+91 91234 56789", Phone.TYPE_WORK);
        ContactsStandInProvider.addContact("Ann", "09876543210", Phone.TYPE_MOBILE);
        ContactsStandInProvider.addContact("Pat", "1234", Phone.TYPE_PAGER);
    }

    private static ListView loadedList(Activity activity, int id, int rows) {
        ListView list = activity.findViewById(id);
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void pickerListsFiltersAndReturnsCheckedContactsToCompose() {
        SendMessage compose = Robolectric.buildActivity(SendMessage.class).setup().get();
        compose.findViewById(R.id.button3).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivity();
        ContactsList picker = Robolectric.buildActivity(ContactsList.class, pick).setup().get();
        ListView list = loadedList(picker, R.id.ListView0111, 2);
        // The entry added second comes first, and its number is shown as stored, leading zero
        // included.
        assertEquals("Ann\n09876543210", ((TextView) row(list, 0).findViewById(R.id.TextView01)).getText().toString());

        ((EditText) picker.findViewById(R.id.EditText01)).setText("bo");
        // Two typed letters narrow the list to one row, in a different case from the contact's
        // name.
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.EditText01)).setText("");
        ((CheckBox) row(list, 0).findViewById(R.id.checkBox122)).setChecked(true);
        ((CheckBox) row(list, 1).findViewById(R.id.checkBox122)).setChecked(true);
        // With the filter cleared again, positions 0 and 1 were both contacts, so both are
        // checked.
        picker.findViewById(R.id.button111).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The first choice returns the checked contacts to the caller; the second, used in the
        // next test, saves them as a group.
        shadowOf(choice).clickOnItem(0);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(2, result.getStringArrayListExtra("contacts").size());

        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, result);
        String numbers = ((EditText) compose.findViewById(R.id.editText3)).getText().toString();
        // The order is not fixed, so both sides become sets. The leading 0 and the prefix with
        // spaces are both stripped down to ten digits.
        assertEquals(new HashSet<>(Arrays.asList("<Ann>9876543210", "<Bob>9123456789")),
                new HashSet<>(Arrays.asList(numbers.split(","))));
    }

    @Test
    public void groupCreatedFromPickedContactsIsSelectedThroughTheGroupsButton() {
        ContactsList picker = Robolectric.buildActivity(ContactsList.class).setup().get();
        ListView list = loadedList(picker, R.id.ListView0111, 2);
        ((CheckBox) row(list, 0).findViewById(R.id.checkBox122)).setChecked(true);
        ((CheckBox) row(list, 1).findViewById(R.id.checkBox122)).setChecked(true);
        picker.findViewById(R.id.button111).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Family");
        // The name dialog's view is the EditText itself.
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work before the store is counted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, new GroupStore(app).listGroups().size());

        ContactsList again = Robolectric.buildActivity(ContactsList.class).setup().get();
        // button560 starts the groups screen, and its intent is fed to a GroupsList built here.
        again.findViewById(R.id.button560).performClick();
        Intent groupsIntent = shadowOf(again).getNextStartedActivity();
        GroupsList groups = Robolectric.buildActivity(GroupsList.class, groupsIntent).setup().get();
        ListView groupList = loadedList(groups, R.id.ListView888, 1);
        assertEquals("Family", ((TextView) row(groupList, 0).findViewById(R.id.textView801)).getText().toString());
        groups.onContextItemSelected(Waits.contextItem(0, 0));
        Intent chosen = shadowOf(groups).getResultIntent();
        shadowOf(again).receiveResult(groupsIntent, Activity.RESULT_OK, chosen);
        // The picker passes the chosen group's members on as its own result under "number". Tags
        // are stripped and the list cleaned before comparing.
        String members = shadowOf(again).getResultIntent().getCharSequenceExtra("number").toString();
        assertEquals(new HashSet<>(Arrays.asList("9876543210", "9123456789")),
                new HashSet<>(Arrays.asList(SmsSender.cleanCommaList(SmsSender.stripTags(members)).split(","))));
    }

    @Test
    public void groupsSelectEmptyDeleteAndEditMembers() {
        GroupStore store = new GroupStore(app);
        // The third argument matches the number of members in each list.
        store.insertGroup("Empty", "", "0");
        store.insertGroup("Work", "<Ann>9876543210,<Bob>9123456789", "2");
        GroupsList groups = Robolectric.buildActivity(GroupsList.class).setup().get();
        loadedList(groups, R.id.ListView888, 2);
        groups.onContextItemSelected(Waits.contextItem(0, 0));
        // Selecting the group with no members shows a toast.
        assertEquals("Group has no Members", ShadowToast.getTextOfLatestToast());

        groups.onContextItemSelected(Waits.contextItem(2, 1));
        Intent edit = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupMemberListEdit.class.getName(), edit.getComponent().getClassName());
        GroupMemberListEdit editor = Robolectric.buildActivity(GroupMemberListEdit.class, edit).setup().get();
        ListView members = loadedList(editor, R.id.ListView0911, 2);
        ((CheckBox) row(members, 0).findViewById(R.id.checkBox122)).setChecked(true);
        editor.findViewById(R.id.button961).performClick();
        assertEquals(1, members.getAdapter().getCount());
        // The editor keeps the open group's id in the groupid preference. getGroup returns
        // #-separated fields whose third is the member list, now holding only the second member
        // after the first was removed.
        assertEquals("<Bob>9123456789", store.getGroup(Integer.parseInt(prefs.getString("groupid", ""))).split("#")[2]);

        editor.findViewById(R.id.button960).performClick();
        Intent add = shadowOf(editor).getNextStartedActivity();
        ContactsList restricted = Robolectric.buildActivity(ContactsList.class, add).setup().get();
        // Opened from the editor, the picker hides its groups button.
        assertEquals(View.INVISIBLE, restricted.findViewById(R.id.button560).getVisibility());
        ListView list = loadedList(restricted, R.id.ListView0111, 2);
        ((CheckBox) row(list, 0).findViewById(R.id.checkBox122)).setChecked(true);
        restricted.findViewById(R.id.button111).performClick();
        shadowOf(editor).receiveResult(add, Activity.RESULT_OK, shadowOf(restricted).getResultIntent());
        // Adding one picked contact back brings the member list to two.
        assertEquals(2, members.getAdapter().getCount());

        // The delete leaves one of the two groups.
        groups.onContextItemSelected(Waits.contextItem(1, 0));
        assertEquals(1, new GroupStore(app).listGroups().size());
    }
}
