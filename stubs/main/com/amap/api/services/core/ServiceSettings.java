// Stand-in for com.amap.api.services.core.ServiceSettings (AMap search): the language setting.
// The places of the stand-in have one language, so setting it changes no answer.
package com.amap.api.services.core;

public class ServiceSettings {
    private static final ServiceSettings instance = new ServiceSettings();

    public static ServiceSettings getInstance() {
        return instance;
    }

    public void setLanguage(String language) {
    }
}
