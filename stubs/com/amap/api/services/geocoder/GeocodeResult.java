// Stand-in for AMap's GeocodeResult (geocoding server stand-in): the answer to an address search, which
// the app never makes; it only appears in the listener's signature.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
