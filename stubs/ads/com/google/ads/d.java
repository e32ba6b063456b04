/* Stand-in for the ad SDK (not available here): an ad request. */
package com.google.ads;

public class d {
}
