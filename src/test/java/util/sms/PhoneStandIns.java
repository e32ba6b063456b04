/*
 * Registers content providers for the "sms" authority and for the contacts authority, so that
 * activities and receivers built in a test can query and insert. Each test class calls install()
 * in its setUp, before it builds any activity.
 */
package util.sms;

import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import util.sms.standin.ContactsStandInProvider;
import util.sms.standin.SmsStoreProvider;

/** Registers the stand-ins for what the phone serves: the SMS store and the contacts provider. */
final class PhoneStandIns {
    static void install() {
        Robolectric.setupContentProvider(SmsStoreProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
    }
}
