// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKSuggestionResult: an empty suggestion result, only a parameter type here.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
