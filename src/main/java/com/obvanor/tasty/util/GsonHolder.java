/*
 * Holds one Gson, built once at class load, that reads Date values through JsonDateDeserializer.
 */
package com.obvanor.tasty.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.util.Date;

class GsonHolder {

    static final Gson GSON = new GsonBuilder()
    .registerTypeAdapter(Date.class, new JsonDateDeserializer())
    .setDateFormat(DateFormat.LONG).create();

}
