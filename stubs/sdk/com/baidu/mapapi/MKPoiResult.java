// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKPoiResult: an empty POI search result, only a parameter type here.
package com.baidu.mapapi;

public class MKPoiResult {
}
