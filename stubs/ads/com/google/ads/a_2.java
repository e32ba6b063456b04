/* Stand-in for the ad SDK (not available here): an ad, as handed to the listener callbacks. */
package com.google.ads;

public interface a_2 {
}
