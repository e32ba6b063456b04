/*
 * Stand-in for the phone's SMS service that SmsManager.divideMessage asks which subscription to use
 * (Robolectric has none, so the real method throws): the framework's own SmsMessage.fragmentText
 * cuts the text for the default SMS subscription. Robolectric's SmsManager shadow, which this
 * extends, goes on recording the sends.
 */
package util.sms.standin;

import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class SmsRadioStandIn extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        return SmsMessage.fragmentText(text, SmsManager.getDefaultSmsSubscriptionId());
    }
}
