/*
 * Pins SmsSender's static helpers for recipient lists. normalizePhoneNumber trims spaces and drops
 * separators and country or trunk prefixes down to ten digits. stripTags removes <name> tags but
 * keeps the commas. cleanCommaList drops blank entries and stray commas.
 */
package util.sms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The recipient-list rules every send rests on. */
public class NumberRulesTest {

    @Test
    public void numbersAreCutToTheirTenDigitForm() {
        // Every prefix form (+91 with dashes, 0091, a leading 0, a bare 91) yields the same ten
        // digits.
        assertEquals("9876543210", SmsSender.normalizePhoneNumber("+91-98765-43210"));
        assertEquals("9876543210", SmsSender.normalizePhoneNumber("00919876543210"));
        assertEquals("9876543210", SmsSender.normalizePhoneNumber("09876543210"));
        assertEquals("9876543210", SmsSender.normalizePhoneNumber("919876543210"));
        // Input shorter than ten digits is only trimmed, neither padded nor rejected.
        assertEquals("12345", SmsSender.normalizePhoneNumber(" 12345 "));
    }

    @Test
    public void tagsAndEmptyEntriesLeaveTheRecipientList() {
        // stripTags keeps the leading comma; removing empty entries is left to cleanCommaList.
        assertEquals(",9876543210,9123456789", SmsSender.stripTags(",<Ann>9876543210,<Bob B>9123456789"));
        assertEquals("9876543210,9123456789", SmsSender.cleanCommaList(" ,9876543210,, 9123456789,"));
        // A list made only of commas becomes the empty string.
        assertEquals("", SmsSender.cleanCommaList(","));
    }
}
