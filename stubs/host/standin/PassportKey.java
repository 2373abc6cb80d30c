/*
 * Stands in for the sign-in service's RSA key pair. The SDK encrypts passwords with the service's
 * public key (PlatformUtil.encryptPassword), whose private half only the real service holds. Like a
 * test certificate installed on a phone, this provider makes the device's KeyFactory hand out the
 * stand-in's own public key for that modulus, so the app's code runs unchanged (real RSA/PKCS#1 on
 * the wire) and Passport can decrypt with the matching private key. The pair is made from a fixed
 * seed, so a second device, which signs in at the first device's Passport (see Device.boot), hands
 * out the same public key.
 */
package standin;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class PassportKey {

	private static final String NAME = "StandinPassportKey";
	/** The modulus the SDK encrypts passwords with. */
	private static final BigInteger SERVICE_MODULUS = new BigInteger(
			"9446975077577915259011074484362631336959847878979744841824112327212841217175239862620933003732561807083079816738401533735419657074389096559127020850161131");

	private static KeyPair pair;

	/** Makes the key pair (the same one in every JVM) and puts the provider first. */
	static synchronized PassportKey install() {
		try {
			SecureRandom seed = SecureRandom.getInstance("SHA1PRNG", "SUN");
			seed.setSeed(NAME.getBytes("US-ASCII"));
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
			g.initialize(SERVICE_MODULUS.bitLength(), seed);
			pair = g.generateKeyPair();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Security.removeProvider(NAME);
		Security.insertProviderAt(new KeyProvider(), 1);
		return new PassportKey();
	}

	static synchronized void uninstall() {
		Security.removeProvider(NAME);
	}

	/** The password the SDK sent (hex of the RSA block), or null. */
	String decrypt(String hex) {
		try {
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
			c.init(Cipher.DECRYPT_MODE, pair.getPrivate());
			return new String(c.doFinal(b));
		} catch (Exception e) {
			return null;
		}
	}

	public static class KeyProvider extends Provider {
		public KeyProvider() {
			super(NAME, "1.0", "RSA KeyFactory that knows the sign-in stand-in's key");
			put("KeyFactory.RSA", Factory.class.getName());
		}
	}

	/** Everything goes to the JDK's RSA KeyFactory, except the service's public key. */
	public static class Factory extends KeyFactorySpi {
		private final KeyFactory jdk;

		public Factory() throws Exception {
			jdk = KeyFactory.getInstance("RSA", "SunRsaSign");
		}

		@Override
		protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException {
			if (spec instanceof RSAPublicKeySpec && SERVICE_MODULUS.equals(((RSAPublicKeySpec) spec).getModulus())) {
				return pair.getPublic();
			}
			return jdk.generatePublic(spec);
		}

		@Override
		protected PrivateKey engineGeneratePrivate(KeySpec spec) throws InvalidKeySpecException {
			return jdk.generatePrivate(spec);
		}

		@Override
		protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> type) throws InvalidKeySpecException {
			return jdk.getKeySpec(key, type);
		}

		@Override
		protected Key engineTranslateKey(Key key) throws InvalidKeyException {
			return jdk.translateKey(key);
		}
	}
}
