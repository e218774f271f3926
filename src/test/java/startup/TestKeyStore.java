/*
 * Supplies an in-memory "AndroidKeyStore" JCA provider. AesGenerator makes AES keys with the JDK's
 * SunJCE generator and files each key under the alias from the spec. Store then serves those same
 * keys by alias, and both share the static KEYS map. onSetupApplicationState registers the
 * provider once per JVM, before a test's application starts. Only engineDeleteEntry removes
 * entries from KEYS, so a key made in one test is still there for later tests in the same JVM.
 */
package startup;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Test side only: Robolectric has no Android Keystore, so before each test's application starts this
 * installs a JCA provider named "AndroidKeyStore" that keeps AES keys in memory (made by the JDK's own
 * KeyGenerator under the alias the KeyGenParameterSpec names). Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public final class TestKeyStore extends Provider implements TestEnvironmentLifecyclePlugin {

    /**
     * Static, so a key made through any generator instance is found by any store instance.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    /**
     * Maps the service names KeyStore.AndroidKeyStore and KeyGenerator.AES to the nested classes,
     * which the JCA creates through their public no-argument constructors.
     */
    public TestKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in of the Android Keystore for tests");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    @Override
    public void onSetupApplicationState() {
        // Added only when absent, so repeated setup in one JVM does not register it twice;
        // addProvider appends at the lowest priority, so lookups that name no provider reach the
        // JDK's own providers first.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new TestKeyStore());
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        /**
         * Used only when the spec's size is positive; engineGenerateKey otherwise falls back to
         * 256 bits.
         */
        private int size = 256;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            try { // android.security.keystore.KeyGenParameterSpec, read by name: it comes from the sandbox
                // Both getters are looked up on the spec's runtime class, and a spec that lacks
                // them fails with IllegalArgumentException.
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Only the spec form is accepted, because the alias the key is filed under can come
            // only from the spec.
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                // A size of zero or less, such as 0 or -1, gives a 256-bit key.
                generator.init(size > 0 ? size : 256);
                SecretKey key = generator.generateKey();
                // Filed under the alias before it is returned, so a later getKey with that alias
                // yields this same key; a null alias, from a generator never given a spec, makes
                // ConcurrentHashMap throw NullPointerException.
                KEYS.put(alias, key);
                return key;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        /**
         * Only secret keys are held, so no entry has a certificate.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * The date returned is the time of the call, not the time the key was made.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Store and load do nothing, because the contents live only in KEYS; a KeyStore.load(null)
         * call therefore only initialises the KeyStore object.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
