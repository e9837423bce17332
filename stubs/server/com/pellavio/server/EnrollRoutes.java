// Part of the stand-in backend: groups, entering players, my events and payment.
package com.pellavio.server;

class EnrollRoutes {

    static void register(Server s) {
    }
}
