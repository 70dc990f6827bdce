/*
 * Provides a key store and an AES key generator under the provider name "AndroidKeyStore",
 * registered through java.security.Security. Every Store and Generator instance shares one static
 * map of alias to key. A key generated under an alias is therefore returned by any KeyStore of
 * this type that is loaded later in the same class loader. Generator needs a KeyGenParameterSpec
 * before it can make a key, and Store only reads, lists and deletes map entries or takes Key
 * entries set directly.
 */
package de.velleren.connected;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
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

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The host's Android Keystore, which Robolectric leaves out: a JCE provider named "AndroidKeyStore"
 * with a KeyStore of that type that holds secret keys in memory, and an AES KeyGenerator that
 * takes a KeyGenParameterSpec and keeps the key it makes under the spec's alias. The keys are plain
 * AES keys, so the JVM's own Cipher uses them. They outlive an app's start, as the device's
 * keystore outlives a process.
 */
public final class InMemoryAndroidKeyStore extends Provider {

    /**
     * It is static so that entries outlive every provider and store instance. Because it is a
     * ConcurrentHashMap, a null alias or key makes get and put throw NullPointerException.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private InMemoryAndroidKeyStore() {
        // Lookups by the provider name "AndroidKeyStore" reach this provider.
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in, keys in memory");
        // Maps JCA service names to class names. The JCA creates the services by reflection, which
        // is why Store and Generator are public static classes with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Installs the provider, in place of one that an earlier test's class loader installed. */
    static void install() {
        // The instanceof check is against this class loader's class. A provider installed from
        // another loader fails it and is replaced, while a second call in the same loader does
        // nothing.
        if (!(Security.getProvider("AndroidKeyStore") instanceof InMemoryAndroidKeyStore)) {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new InMemoryAndroidKeyStore());
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Only the key is kept. The password and chain are dropped, so every certificate lookup
         * returns null.
         */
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
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        /**
         * Loading reads no stream, so the entries come only from the shared map.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static final class Generator extends KeyGeneratorSpi {
        /**
         * It is set only by the AlgorithmParameterSpec init, which must run before
         * engineGenerateKey reads it.
         */
        private KeyGenParameterSpec spec;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            spec = (KeyGenParameterSpec) params;
            // A null SecureRandom from the caller keeps the generator's own instance.
            this.random = random == null ? this.random : random;
        }

        /**
         * Inits without a spec are refused, because the alias that the key is stored under comes
         * only from the spec.
         */
        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException("KeyGenParameterSpec required"); }
        @Override protected void engineInit(int keySize, SecureRandom random) { throw new UnsupportedOperationException("KeyGenParameterSpec required"); }

        @Override
        protected SecretKey engineGenerateKey() {
            // The spec's key size is in bits and is divided by 8 to get bytes, so 256 gives 32
            // bytes. A size of 0 or less falls back to 128 bits, which is 16 bytes.
            byte[] material = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
            random.nextBytes(material);
            SecretKey key = new SecretKeySpec(material, "AES");
            // A key put under an alias that already exists replaces the earlier key. The returned
            // object is the same one stored in the map.
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }
}
