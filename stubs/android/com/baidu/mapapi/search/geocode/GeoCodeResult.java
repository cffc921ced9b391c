/* Stand-in for the Baidu map SDK's GeoCodeResult (a map service), written for this app: only a callback type, no forward geocoding is asked. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
