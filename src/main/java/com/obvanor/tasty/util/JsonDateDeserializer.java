/*
 * Turns a JSON number of epoch milliseconds into a Date for Gson; deserialize only forwards to
 * deserializeDate.
 */
package com.obvanor.tasty.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * JsonDateDeserializer.java
 * 
 * Date deserializer.
 * Implement {@link com.google.gson.JsonDeserializer JsonDeserializer}.
 *
 */
public class JsonDateDeserializer implements JsonDeserializer<Date> {
    
    @Override
    public Date deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) {
        return deserializeDate(json, typeOfT, context);
    }
    
    public Date deserializeDate(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) {
        // A numeric string such as "1000" also works. A JSON object or array throws, and
        // non-numeric text throws NumberFormatException.
        return new Date(json.getAsJsonPrimitive().getAsLong());
    }
    
}
