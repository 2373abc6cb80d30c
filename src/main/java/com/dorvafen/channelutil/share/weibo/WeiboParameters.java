package com.dorvafen.channelutil.share.weibo;

import java.util.LinkedHashMap;

/**
 * The parameters of one Weibo API request, name to value, sent in the order they were put.
 */
public class WeiboParameters extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
