/*
 * Pairs a display name with a URL string.
 */
package com.evrabex.data;

public class CooperateData {
	
	public String name;
	
	public String URL;
	
	public CooperateData(String name,String url){
		this.name = name;
		URL = url;
	}

}
