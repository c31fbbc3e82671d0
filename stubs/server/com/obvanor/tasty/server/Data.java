// Part of the server stand-in (see TastyServer): lookups in its in-memory state.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Lookups in TastyServer.state, the seed data as changed by the calls. */
final class Data {

    private Data() {
    }

    static JsonArray array(String name) {
        return TastyServer.state.getAsJsonArray(name);
    }

    static String text(String name) {
        return TastyServer.state.get(name).getAsString();
    }

    /** The element of the array whose field equals value, or null. */
    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && value != null && value.equals(object.get(field).getAsString())) {
                return object;
            }
        }
        return null;
    }

    static JsonObject user(long uid) {
        return find(array("users"), "uid", Long.toString(uid));
    }

    static JsonObject store(long storeId) {
        return find(array("stores"), "storeId", Long.toString(storeId));
    }
}
