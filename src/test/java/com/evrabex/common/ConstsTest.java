package com.evrabex.common;

import static org.junit.Assert.assertEquals;

import com.evrabex.adapter.Adapters;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The server address comes from the assets' ip.ini.
 */
public class ConstsTest {

	/** An ip.ini of one line with no CRLF after it still gives that line as the address. */
	@Test
	public void ipSettingOfOneLine() throws Exception {
		Field f = Adapters.class.getDeclaredField("instance");
		f.setAccessible(true);
		Object was = f.get(null);
		String ip = Consts.DEFAULT_IP;
		f.set(null, new Adapters() {
			public InputStream getResourceAsStream(String resName) {
				return new ByteArrayInputStream("10.0.0.5:9010".getBytes());
			}
		});
		try {
			Consts.readIPSetting();
			assertEquals("10.0.0.5:9010", Consts.DEFAULT_IP);
		} finally {
			f.set(null, was);
			Consts.DEFAULT_IP = ip;
		}
	}
}
