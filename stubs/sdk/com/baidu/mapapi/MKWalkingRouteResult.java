// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKWalkingRouteResult: an empty walking route result, only a parameter type here.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
