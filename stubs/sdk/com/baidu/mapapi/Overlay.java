// Stand-in for the Baidu map SDK class com.baidu.mapapi.Overlay: a map layer whose draw and onTouchEvent do nothing (see MapSupport.Layer).
package com.baidu.mapapi;

public abstract class Overlay extends MapSupport.Layer<MapView> {
}
