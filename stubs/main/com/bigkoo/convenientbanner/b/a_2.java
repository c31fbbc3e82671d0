// Stand-in for the banner library's page holder creator under its ProGuard name (library not
// served).
package com.bigkoo.convenientbanner.b;

/**
 * Makes a new page holder (a b) for each page.
 */
public interface a_2 {
    Object a();
}
