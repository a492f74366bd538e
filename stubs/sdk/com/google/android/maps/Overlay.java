// Stand-in for the Google Maps add-on class com.google.android.maps.Overlay: a map layer whose draw and onTouchEvent do nothing (see com.baidu.mapapi.MapSupport.Layer).
package com.google.android.maps;

import com.baidu.mapapi.MapSupport;

public abstract class Overlay extends MapSupport.Layer<MapView> {
}
