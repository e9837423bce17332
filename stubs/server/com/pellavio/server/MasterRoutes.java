// Part of the stand-in backend: masters' talks, praise, uploads credentials and publishing.
package com.pellavio.server;

class MasterRoutes {

    static void register(Server s) {
    }
}
