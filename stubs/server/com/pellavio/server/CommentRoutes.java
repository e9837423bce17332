// Part of the stand-in backend: video comments, replies and reports.
package com.pellavio.server;

class CommentRoutes {

    static void register(Server s) {
    }
}
