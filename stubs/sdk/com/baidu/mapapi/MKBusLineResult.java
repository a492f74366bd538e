// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKBusLineResult: an empty bus line result, only a parameter type here.
package com.baidu.mapapi;

public class MKBusLineResult {
}
