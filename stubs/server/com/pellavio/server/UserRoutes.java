// Part of the stand-in backend: device and user account paths.
package com.pellavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserRoutes {

    static void register(Server s) {
        // E01: the splash registers the device (IMEI = Android id); stored once per IMEI
        s.route("/app/user/device/register", call -> {
            String imei = Server.need(call.body, "IMEI");
            JsonArray devices = s.db.getAsJsonArray("devices");
            for (JsonElement d : devices) {
                if (imei.equals(d.getAsJsonObject().get("IMEI").getAsString())) {
                    devices.remove(d);
                    break;
                }
            }
            JsonObject device = call.body.deepCopy();
            devices.add(device);
            return device;
        });
    }
}
