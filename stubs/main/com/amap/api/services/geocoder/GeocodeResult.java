// Stand-in for com.amap.api.services.geocoder.GeocodeResult (AMap search): the answer of a
// forward geocode, which the app never asks for; it only names the type in its listener.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
