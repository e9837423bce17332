// Part of the stand-in backend: events, sign-up, dictionaries, representatives and members.
package com.pellavio.server;

class EventRoutes {

    static void register(Server s) {
    }
}
