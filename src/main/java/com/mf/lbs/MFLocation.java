/*
 * Immutable location fix holding a type code, latitude, longitude, accuracy radius and address,
 * filled by BaiduLocationClient from the service reply. hasRadius is true only for a positive
 * radius. toString cuts the coordinates to whole numbers and prints longitude as x and latitude as
 * y.
 */
package com.mf.lbs;

public class MFLocation {
	
	public static final int TYPE_GPS = 61;
	public static final int TYPE_GSM = 161;
	
	private final int type;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addr;
	
	public MFLocation(int type, double latitude, double longitude, float radius, String addr) {
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addr = addr;
	}
	
	public int getLocType() {
		return type;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public boolean hasRadius() {
		return radius > 0;
	}
	public float getRadius() {
		return radius;
	}
	
	public String getAddr() {
		return addr;
	}
	
	public String toString(){
		return " addr="+addr+" x=" + (int) longitude + " y=" + (int) latitude;
	}
	
}
