// Part of the stand-in backend: lives, chat audit, membership and its price.
package com.pellavio.server;

class LiveRoutes {

    static void register(Server s) {
    }
}
