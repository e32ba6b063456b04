/* Stand-in for the ad SDK (not available here): the ad view. It shows no ads and calls no listener back. */
package com.google.ads;

import android.app.Activity;

public class h implements a_2 {
    public h(Activity activity, String publisherId) {
    }

    /** Loads an ad for the request: the stand-in has none to load. */
    public void a(d request) {
    }

    /** Registers the listener: the stand-in never calls it. */
    public void a(c_2 listener) {
    }

    /** Shows the loaded ad: there is none. */
    public void a() {
    }
}
