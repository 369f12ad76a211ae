/*
 * A JCA provider named "AndroidKeyStore" that registers three services: a KeyStore, an RSA key
 * pair generator and an RSA OAEP cipher. All three share the static keys map. The generator puts
 * each new pair under the alias from its KeyGenParameterSpec and the store reads it back. Private
 * keys leave the store wrapped in StoreKey, which only OaepCipher unwraps. install must run before
 * any lookup and starts with no keys; uninstall removes the provider but leaves the map as it is
 * until the next install.
 */
package ru.alsano;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.CipherSpi;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Stand-in for the device's "AndroidKeyStore" (Robolectric has none): RSA key pairs made by the
 * JDK for a KeyGenParameterSpec, kept in memory under their alias, the public key in a plain
 * certificate. As on a device, its private keys work only in its own cipher, whose OAEP padding
 * takes MGF1 over SHA-1 unless told otherwise. Nothing here asks for the user: the fingerprint
 * shadow plays that part.
 */
public class AndroidKeyStoreStandIn extends Provider {
    /**
     * The name that lookups such as KeyStore.getInstance("AndroidKeyStore") resolve, and that
     * install and uninstall remove by.
     */
    static final String NAME = "AndroidKeyStore";
    /**
     * Static because the JCA makes a new Store or Generator for each getInstance, so this map is
     * what links them. A second pair under the same alias replaces the first.
     */
    static final Map<String, KeyPair> keys = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "the device's key store, in memory");
        // Each entry maps a service type and algorithm to a class name that the JCA instantiates
        // by reflection, which is why the nested service classes are public with public
        // no-argument constructors.
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
        // Only this exact transformation string is served; other RSA transformations are not found
        // in this provider.
        put("Cipher.RSA/ECB/OAEPWithSHA-256AndMGF1Padding", OaepCipher.class.getName());
    }

    public static void install() {
        // Clearing first gives each install an empty store.
        keys.clear();
        // Removed before adding because addProvider returns -1 and changes nothing while a
        // provider with the same name is installed.
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreStandIn());
    }

    public static void uninstall() {
        Security.removeProvider(NAME);
    }

    public static class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
            // Only the alias is taken from the spec; the key size, purposes and digests in it are
            // not used, and every pair is 2048-bit.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec names the alias");
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // SunRsaSign is named so the lookup cannot come back to this provider's own
                // KeyPairGenerator.RSA.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                // Without an earlier initialize the alias is null, and the map's put throws
                // NullPointerException, which leaves as IllegalStateException below.
                keys.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is not used; each call returns a new StoreKey around the same private
            // key, or null for an unknown alias.
            KeyPair pair = keys.get(alias);
            return pair == null ? null : new StoreKey(pair.getPrivate());
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = keys.get(alias);
            // The certificate is made anew on each call and carries only the public key.
            return pair == null ? null : new PlainCertificate(pair.getPublic());
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every alias holds a key pair, so every entry is a key entry and none is a
            // certificate entry.
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            // Scans the pairs for an equal public key and returns the first alias found, or null.
            for (Map.Entry<String, KeyPair> e : keys.entrySet())
                if (e.getValue().getPublic().equals(cert.getPublicKey())) return e.getKey();
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the generator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the generator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("keys are made by the generator");
        }

        /**
         * Storing writes nothing: the entries live only in the keys map.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Loading reads nothing, so the load(null) that KeyStore needs before first use succeeds
         * without changing the entries.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** A private key of the store: other providers can't read it. */
    private static class StoreKey implements PrivateKey {
        /**
         * The real key, reached only through OaepCipher.unwrap.
         */
        final PrivateKey key;

        StoreKey(PrivateKey key) {
            this.key = key;
        }

        @Override
        public String getAlgorithm() {
            return key.getAlgorithm();
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            // With no format and no encoding, the key material cannot be copied out through the
            // Key interface.
            return null;
        }
    }

    public static class OaepCipher extends CipherSpi {
        /**
         * Used whenever init gets no parameters: SHA-256 as the OAEP digest and an empty label.
         */
        private static final OAEPParameterSpec DEVICE_DEFAULT =
                new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
        private final Cipher cipher;

        public OaepCipher() throws GeneralSecurityException {
            // SunJCE is named so the inner lookup cannot resolve to this same registration and
            // construct another OaepCipher.
            cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding", "SunJCE");
        }

        private static Key unwrap(Key key) {
            // Store keys are unwrapped for SunJCE; any other key, such as the public key from the
            // store's certificate, passes unchanged.
            return key instanceof StoreKey ? ((StoreKey) key).key : key;
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                // This overload may only throw InvalidKeyException, so a parameter failure is
                // wrapped in one.
                cipher.init(opmode, unwrap(key), DEVICE_DEFAULT, random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
            // A null spec falls back to DEVICE_DEFAULT; any given spec is passed on as it is.
            cipher.init(opmode, unwrap(key), params != null ? params : DEVICE_DEFAULT, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
            // Null parameters take the same path as an init without any.
            if (params == null) engineInit(opmode, key, random);
            else cipher.init(opmode, unwrap(key), params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int length) {
            // Update and doFinal pass straight to the inner cipher.
            return cipher.update(input, offset, length);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset) throws ShortBufferException {
            return cipher.update(input, offset, length, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int length) throws IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, offset, length);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, offset, length, output, outputOffset);
        }

        /**
         * Mode and padding are fixed by the registered transformation, so requests to change them
         * are ignored.
         */
        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            // The parameters the inner cipher was initialised with, including the OAEP spec in
            // use.
            return cipher.getParameters();
        }
    }

    private static class PlainCertificate extends Certificate {
        private final PublicKey key;

        PlainCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }

        @Override
        public byte[] getEncoded() {
            return key.getEncoded();
        }

        /**
         * There is no signature to check, so both verify methods return without doing anything.
         */
        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "certificate of " + key;
        }
    }
}
