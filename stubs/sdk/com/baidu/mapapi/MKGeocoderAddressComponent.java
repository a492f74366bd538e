// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKGeocoderAddressComponent: the city part of an address.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String city;
}
