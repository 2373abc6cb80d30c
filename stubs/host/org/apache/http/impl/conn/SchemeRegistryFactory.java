/*
 * Stands in for httpclient's own SchemeRegistryFactory, which DefaultHttpClient asks for its schemes. On the
 * device (Robolectric) org.apache.http.conn.ssl.SSLSocketFactory is the Android framework's legacy one, a
 * LayeredSocketFactory, where httpclient's wants a SchemeSocketFactory and fails on the first https request.
 * This registers it the way httpclient registers such a factory, through Scheme's adaptor, as Android's own
 * Apache client does.
 */
package org.apache.http.impl.conn;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

public final class SchemeRegistryFactory {

	public static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}

	/** The Android factory has no system variant: the same schemes. */
	public static SchemeRegistry createSystemDefault() {
		return createDefault();
	}
}
