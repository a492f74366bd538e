// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKDrivingRouteResult: an empty driving route result, only a parameter type here.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
