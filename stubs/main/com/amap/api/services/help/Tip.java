// Stand-in for com.amap.api.services.help.Tip (AMap search): one input tip, a place name.
package com.amap.api.services.help;

public class Tip {
    private final String name;

    Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
