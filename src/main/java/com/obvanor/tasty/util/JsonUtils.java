/*
 * Provides a thin static layer over the shared Gson in GsonHolder, so every conversion uses the
 * same Date handling. The numbered overloads differ only in how the target or source type is
 * given.
 */
package com.obvanor.tasty.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    
    protected static Gson getGson() {
        return GsonHolder.GSON;
    }
    
    /**
     * A TypeToken keeps generic arguments such as List<Foo>, which a Class cannot carry.
     */
    public static <T> T fromJson2(String json, TypeToken<T> typeToken) {
        return fromJson3(json, typeToken.getType());
    }
    
    public static <T> T fromJson4(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }
    
    public static <T> T fromJson3(String json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }
    
    public static String toJson3(Object object) {
        return getGson().toJson(object);
    }
    
    public static String toJson2(Object object, Type typeOfSrc) {
        return getGson().toJson(object, typeOfSrc);
    }
    
    public static String toJsonList(List<?> list) {
        // The element type is an unbound wildcard, so Gson picks each element's adapter from that
        // element's runtime class.
        TypeToken<List<?>> typeToken = new TypeToken<List<?>>() { };
        Type typeOfSrc = typeToken.getType();
        return toJson2(list, typeOfSrc);
    }
    
    public static String toJsonMap(Map<?, ?> map) {
        TypeToken<Map<?, ?>> typeToken = new TypeToken<Map<?, ?>>() { };
        Type typeOfSrc = typeToken.getType();
        return toJson2(map, typeOfSrc);
    }
    
}
