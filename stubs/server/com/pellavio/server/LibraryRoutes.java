// Part of the stand-in backend: collect, share, download, play history ("browse") and collection lists, search.
package com.pellavio.server;

class LibraryRoutes {

    static void register(Server s) {
    }
}
