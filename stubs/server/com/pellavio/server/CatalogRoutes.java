// Part of the stand-in backend: catalogue: banners, tags and kinds, videos, audio, photo galleries, invitations, update.json.
package com.pellavio.server;

class CatalogRoutes {

    static void register(Server s) {
    }
}
