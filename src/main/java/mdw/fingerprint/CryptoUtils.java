/*
 * Keeps an RSA key pair in the Android keystore under the alias given to the constructor and uses
 * it to protect short strings. encode encrypts with the public key and returns Base64.
 * getCryptoObject prepares the cached Cipher for private-key decryption so that fingerprint
 * authentication can unlock it, and decode runs that authenticated cipher over the stored Base64
 * text. The keystore, key pair generator and cipher are created lazily and cached in fields, and
 * the key pair is generated on first use when the alias is missing. One Cipher instance serves
 * both directions, so each encode or getCryptoObject call re-initializes it and replaces the
 * previous mode.
 */
package mdw.fingerprint;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public final class CryptoUtils {

    /**
     * Loaded lazily by getKeyStore; it is left null after a failed load so that the next call
     * tries again.
     */
    private KeyStore keyStore;

    private KeyPairGenerator keyPairGenerator;

    /**
     * Shared by encryption and decryption; initCipher switches its mode on every use.
     */
    private Cipher cipher;

    /**
     * Names the keystore entry that holds the key pair; deleteInvalidKey removes the same entry.
     */
    private String keyAlias;

    private static final String KEY_STORE = "AndroidKeyStore";

    private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    public CryptoUtils(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    /**
     * Returns null instead of throwing when the keystore, cipher or key can't be prepared or
     * encryption fails. The default charset of getBytes matches new String in decode, and NO_WRAP
     * keeps the result on one line.
     */
    public String encode(String str) {
        try {
            if (init() && initCipher(Cipher.ENCRYPT_MODE)) {
                return Base64.encodeToString(getCipher().doFinal(str.getBytes()), Base64.NO_WRAP);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The cipher must be the one from getCryptoObject after authentication succeeded, since the
     * private key requires user authentication. Any failure, including bad Base64, gives null.
     */
    public String decode(String str, Cipher cipher) {
        try {
            byte[] res = cipher.doFinal(Base64.decode(str, Base64.NO_WRAP));

            if (res == null) {
                return null;
            } else {
                return new String(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean init() {
        // Short-circuits in order, so the key is looked up or created only once the keystore and
        // cipher exist.
        return getKeyStore() != null && getCipher() != null && initKey();
    }

    private KeyStore getKeyStore() {
        if (keyStore == null) {
            try {
                keyStore = KeyStore.getInstance(KEY_STORE);
                keyStore.load(null);
            } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
                keyStore = null;
                e.printStackTrace();
            }
        }

        return keyStore;
    }

    private KeyPairGenerator getKeyPairGenerator() {
        if (keyPairGenerator == null) {
            try {
                keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE);
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                keyPairGenerator = null;
                e.printStackTrace();
            }
        }

        return keyPairGenerator;
    }

    private Cipher getCipher() {
        if (cipher == null) {
            try {
                cipher = Cipher.getInstance(TRANSFORMATION);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                cipher = null;
                e.printStackTrace();
            }
        }

        return cipher;
    }

    private boolean initKey() {
        try {
            // An existing entry is reused; otherwise a new pair is generated under the alias.
            if (getKeyStore().containsAlias(keyAlias) || generateNewKey()) {
                return true;
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean generateNewKey() {
        if (getKeyPairGenerator() != null) {
            try {
                // Generating with the keystore provider stores the pair under keyAlias. Because
                // user authentication is required, the private key only decrypts through a cipher
                // unlocked by authentication.
                getKeyPairGenerator().initialize(
                        new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                                .setUserAuthenticationRequired(true)
                                .build());

                getKeyPairGenerator().generateKeyPair();

                return true;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private boolean initCipher(int mode) {
        try {
            // The keystore is reloaded before each lookup of the entry.
            getKeyStore().load(null);
            Key key = null;

            switch (mode) {
                case Cipher.ENCRYPT_MODE:
                    // The public key is rebuilt from its X.509 encoding into an ordinary key
                    // object, so encryption runs outside the keystore entry. The OAEP spec sets
                    // SHA-256 as the main digest and SHA-1 for MGF1.
                    PublicKey publicKey = getKeyStore().getCertificate(keyAlias).getPublicKey();
                    key = KeyFactory.getInstance(publicKey.getAlgorithm())
                            .generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));
                    OAEPParameterSpec spec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

                    getCipher().init(mode, key, spec);

                    break;

                case Cipher.DECRYPT_MODE:
                    // For decryption the private key entry is used directly, and the cipher is not
                    // usable until authentication completes.
                    key = (PrivateKey) getKeyStore().getKey(keyAlias, null);

                    getCipher().init(mode, key);

                    break;

                // Any other mode is rejected without touching the cipher.
                default:
                    return false;
            }

            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            deleteInvalidKey();
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException | InvalidKeySpecException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void deleteInvalidKey() {
        if (getKeyStore() != null) {
            try {
                getKeyStore().deleteEntry(keyAlias);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the key or cipher can't be prepared, for example right after an
     * invalidated key was deleted.
     */
    public FingerprintManagerCompat.CryptoObject getCryptoObject() {
        if (init() && initCipher(Cipher.DECRYPT_MODE)) {
            return new FingerprintManagerCompat.CryptoObject(getCipher());
        }

        return null;
    }
}
