// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKTransitRouteResult: an empty transit route result, only a parameter type here.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
