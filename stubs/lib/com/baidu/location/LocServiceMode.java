package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's service mode (only Background is used).
 */
public enum LocServiceMode {
	Background
}
