/* Stand-in for the ad SDK (not available here): the ad listener the host activity implements. */
package com.google.ads;

public interface c_2 {
    void a(a_2 ad);

    void b(a_2 ad);
}
