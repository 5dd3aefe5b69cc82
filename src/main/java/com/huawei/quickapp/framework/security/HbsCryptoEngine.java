/*
 * Keeps one AES-256 work key per app id in memory as hex text and uses it to encrypt and decrypt
 * string values with AES-GCM. On disk the work key is stored only after being encrypted under a
 * root key held in the Android keystore. initHbsCryptoEngine must run first: it records the app id
 * and data path, then either reads and unwraps the stored key or generates a new one, which
 * reaches disk only when saveWorkKeyAsync is called. encryptValue and decryptValue read the shared
 * mPlaintextWorkKey and mIsRootKeyNull fields. One instance serves all callers, so initializing
 * another app id replaces the whole state.
 */
package com.huawei.quickapp.framework.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.LocalBroadcastHelper;
import com.taobao.weex.common.HbsMonitor;
import com.huawei.quickapp.framework.utils.Hex;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * All state lives in instance fields of the single instance, so the engine holds the key of
 * exactly one app id at a time and calls for different apps must not interleave.
 */
public class HbsCryptoEngine {
    private static final String TAG = "HbsCryptoEngine";
    private static final String ALGORITHM_TYPE_AES = "AES";
    private static final String CIPHER_KEY_FILE_NAME = "cipher_key";
    private static final String KEYSTORE_TYPE_ANDROID = "AndroidKeyStore";
    private static final String CIPHER_TRANSFORMATION_NAME = "AES/GCM/NoPadding";
    /**
     * Both lengths are in bits; a 256-bit work key is 32 bytes, which Hex renders as the
     * 64-character text kept in mPlaintextWorkKey.
     */
    private static final int ROOT_KEY_LEN = 256;
    private static final int WORK_KEY_LEN = 256;
    /**
     * IV_BYTE_LEN and TLEN_BYTE_LEN describe the stored work key layout: 12 IV bytes, then one
     * byte holding the tag length in bits, then the GCM output. decryptWorkKey splits the decoded
     * file on exactly these offsets.
     */
    private static final int IV_BYTE_LEN = 12;
    private static final int TLEN_BYTE_LEN = 1;
    /**
     * Tag length in bits for value encryption; 128 fits in the single unsigned byte written in
     * front of each value (0x80), which is why readers mask it with 0xff.
     */
    private static final int AUTH_TAG_LEN = 128;
    /**
     * The stored work key decodes to 12 + 1 + 48 bytes (32 key bytes plus a 16-byte tag), written
     * as 122 hex characters, so one read into this buffer takes the whole file.
     */
    private static final int READ_FILE_BUF_SIZE = 256;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HbsCryptoEngine sHbsCryptoEngine;
    /**
     * Holds only the application context, so the singleton does not keep an activity alive;
     * sendBroadcast sends nothing once the context has been collected.
     */
    private WeakReference<Context> mWeakReference = null;
    private String mAppId = "";
    private String mBaseAppDataPath = "";
    /**
     * Hex text of the current work key; the empty string means no usable key, which isInitialized
     * reports and which makes encryptValue and decryptValue return null.
     */
    private String mPlaintextWorkKey = "";
    /**
     * Set only by decryptWorkKey when the keystore has no root key for the app, and cleared at the
     * end of each initHbsCryptoEngine; while true, value encryption and decryption return null.
     */
    private boolean mIsRootKeyNull = false;
    public static final String APP_ID = "appid";
    /**
     * Action of the local broadcast sent when the stored work key becomes unusable; the app id
     * travels in the APP_ID extra.
     */
    public static final String CLEAR_CRYPTO_DATA = "com.huawei.hbs2.framework.ClearCryptoData";

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * The unlocked test skips the lock once the instance exists; the second test inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static HbsCryptoEngine getInstance() {
        if (sHbsCryptoEngine == null) {
            synchronized (INSTANCE_LOCK) {
                if (sHbsCryptoEngine == null) {
                    sHbsCryptoEngine = new HbsCryptoEngine();
                }
            }
        }
        return sHbsCryptoEngine;
    }

    private HbsCryptoEngine() {
    }

    /**
     * Generate the work key used to encrypt values.
     */
    private void genWorkKey() {
        // On any failure mPlaintextWorkKey keeps its previous value, which after
        // initHbsCryptoEngine is the empty string, so isInitialized stays false.
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(ALGORITHM_TYPE_AES);
            SecureRandom secureRandom = EncryptUtil.genSecureRandom();
            // The random source comes from EncryptUtil; the 256-bit size gives the 32-byte key
            // that encryptValue and decryptValue decode from hex.
            keyGen.init(WORK_KEY_LEN, secureRandom);
            SecretKey cipherKey = keyGen.generateKey();
            mPlaintextWorkKey = Hex.encodeHex(cipherKey.getEncoded(), false);
            QALogUtils.i(TAG, "generate work key successful, app:" + mAppId);
        } catch (NoSuchAlgorithmException noSuchAlgorithm) {
            QALogUtils.e(TAG, "generate work key failed, app:" + mAppId + ", NoSuchAlgorithmException:" + noSuchAlgorithm.getMessage());
        } catch (Exception exception) {
            QALogUtils.e(TAG, "generate work key failed, app:" + mAppId + ", NoSuchAlgorithmException:" + exception.getMessage());
        }
    }

    /**
     * Encrypt the work key and save it into file. and when version is bellow 23, can not save the work key.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void saveWorkKeyToFile() {
        // Wrapping happens before any file work so a failed wrap leaves an existing file
        // untouched; this return is outside the try, so the finally block does not run.
        String cipherValue = encryptWorkKey();
        if (cipherValue == null) {
            QALogUtils.e(TAG, "saveWorkKeyToFile cipherKey is null");
            return;
        }

        // Same path as getKeyFile: base path, app id directory, fixed file name; trim only strips
        // whitespace at the two ends of the whole path.
        String workKeyFile = (mBaseAppDataPath + "/" + mAppId + "/" + CIPHER_KEY_FILE_NAME).trim();
        File file = new File(workKeyFile);
        boolean isSaveSuccess = false;
        FileOutputStream outputStream = null;
        try {
            // Returns inside the try still run the finally block, so a failure here or at
            // createNewFile ends in removeWorkKeyFile and no half-created file is left.
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    QALogUtils.e(TAG, "save workkey to file failed, app:" + mAppId + ", createNewFile parent dir failed");
                    return;
                }
            }
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    QALogUtils.e(TAG, "save workkey to file failed, app:" + mAppId + ", createNewFile failed");
                    return;
                }
            }
            // Opening without append truncates earlier content, so the file holds exactly one
            // wrapped key afterwards.
            outputStream = new FileOutputStream(file);
            outputStream.write(cipherValue.getBytes("UTF-8"));
            outputStream.flush();
            isSaveSuccess = true;
            QALogUtils.i(TAG, "save workkey to file successful, app:" + mAppId);
        } catch (FileNotFoundException notFound) {
            QALogUtils.e(TAG, "save workkey to file failed , app:" + mAppId + ", occurred the FileNotFoundException");
        } catch (IOException ioException) {
            QALogUtils.e(TAG, "save workkey to file failed , app:" + mAppId + ", occurred the IOException");
        } finally {
            // Any path that did not reach the success flag, including an IOException during write,
            // deletes the file so a later init does not try to unwrap a partial key.
            if (!isSaveSuccess) {
                removeWorkKeyFile();
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    QALogUtils.e(TAG, "FileOutputStream close Exception");
                }
            }
        }
    }

    /**
     * Encrypt the work key.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private String encryptWorkKey() {
        // Needs a key from genWorkKey or readWorkKeyFromFile; with the empty string this returns
        // null and saveWorkKeyToFile writes nothing.
        if (!isInitialized()) {
            QALogUtils.e(TAG, "encryptWorkKey mPlaintextWorkKey is null");
            return null;
        }
        // genRootKey reuses this app's keystore entry or creates it, so wrapping also works on the
        // first save.
        SecretKey rootKey = genRootKey();
        if (rootKey == null) {
            QALogUtils.e(TAG, "encryptWorkKey generate root key failed");
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_NAME);
            // No IV is passed, so the keystore cipher chooses the IV and tag length itself; they
            // are read back from getParameters and stored with the ciphertext because decryption
            // needs both.
            cipher.init(Cipher.ENCRYPT_MODE, rootKey);
            AlgorithmParameters algorithmParameters = cipher.getParameters();
            GCMParameterSpec algorithmParameterSpec = algorithmParameters.getParameterSpec(GCMParameterSpec.class);
            byte[] cipherBytes = cipher.doFinal(Hex.decodeHex(mPlaintextWorkKey));
            // Layout is IV hex, tag-length byte as hex, then ciphertext with appended tag as hex;
            // e.g. a 12-byte IV gives 24 hex characters, a 128-bit tag gives byte 0x80, and 32 key
            // bytes plus a 16-byte tag give 96 hex characters.
            String encryptedWorkKey = Hex.encodeHex(algorithmParameterSpec.getIV(), false) +
                    Hex.byte2Hex(algorithmParameterSpec.getTLen()) +
                    Hex.encodeHex(cipherBytes, false);
            QALogUtils.i(TAG, "encrypt WorkKey successful, app:" + mAppId);
            return encryptedWorkKey;
        } catch (NoSuchAlgorithmException e) {
            QALogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ",NoSuchAlgorithmException:" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            QALogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ",NoSuchPaddingException:" + e.getMessage());
        } catch (InvalidKeyException e) {
            QALogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", InvalidKeyException:" + e.getMessage());
        } catch (InvalidParameterSpecException e) {
            QALogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", InvalidParameterSpecException:" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            QALogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", IllegalBlockSizeException:" + e.getMessage());
        } catch (BadPaddingException e) {
            QALogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", BadPaddingException:" + e.getMessage());
        } catch (Exception exception) {
            QALogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", Exception:" + exception.getMessage());
        }
        return null;
    }

    /**
     * Generate root key to encrypt work key.
     *
     * @return root key
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private SecretKey genRootKey() {
        try {
            // The alias ties one keystore entry to one app id, so each app's work key is wrapped
            // by its own root key; getRootKey and deleteRootKey build the same alias.
            String rootKeyAlias = "KEY" + mAppId;
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE_ANDROID);
            // The AndroidKeyStore has to be loaded, with a null parameter, before entries can be
            // read.
            keyStore.load(null);
            // getKey returns null when the alias is absent, which is the signal to create the key
            // below.
            SecretKey secretKey = (SecretKey) keyStore.getKey(rootKeyAlias, null);

            if (secretKey == null) {
                QALogUtils.d(TAG, "The rootKey of applet " + mAppId + " was not yet been created, now creating it...");

                // The key is generated inside the keystore and limited to encrypt and decrypt with
                // GCM and no padding, matching CIPHER_TRANSFORMATION_NAME used by encryptWorkKey
                // and decryptWorkKey.
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_TYPE_ANDROID);
                int keyPurpose = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(rootKeyAlias, keyPurpose);

                builder.setBlockModes(KeyProperties.BLOCK_MODE_GCM);
                builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);
                builder.setKeySize(ROOT_KEY_LEN);

                KeyGenParameterSpec params = builder.build();
                keyGenerator.init(params);

                secretKey = keyGenerator.generateKey();
            }

            // A null key here is only logged; callers treat the null return as failure.
            if (secretKey == null) {
                QALogUtils.e(TAG, "generate root key failed, app:" + mAppId);
            } else {
                QALogUtils.i(TAG, "generate root key successful, app:" + mAppId);
            }
            return secretKey;
        } catch (KeyStoreException keyStoreException) {
            QALogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", KeyStoreException:" + keyStoreException.getMessage());
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            QALogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", NoSuchAlgorithmException:" + noSuchAlgorithmException.getMessage());
        } catch (IOException ioException) {
            QALogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", genRootKey IOException");
        } catch (CertificateException certificateException) {
            QALogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", CertificateException:" + certificateException.getMessage());
        } catch (UnrecoverableKeyException unrecoverable) {
            QALogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", UnrecoverableKeyException:" + unrecoverable.getMessage());
        } catch (NoSuchProviderException noSuchProvider) {
            QALogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", NoSuchProviderException:" + noSuchProvider.getMessage());
        } catch (Exception exception) {
            QALogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", Exception:" + exception.getMessage());
        }
        return null;
    }

    /**
     * Get root key to decrypt work key.
     *
     * @return root key
     */
    private SecretKey getRootKey() {
        // Unlike genRootKey this never creates a key: a new root key could not unwrap a work key
        // wrapped by an earlier one, so null is passed on to callers as the lost-root-key case.
        try {
            String rootKeyAlias = "KEY" + mAppId;
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE_ANDROID);
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey(rootKeyAlias, null);
            return secretKey;
        } catch (KeyStoreException keyStoreException) {
            QALogUtils.e(TAG, "getRootKey KeyStoreException:" + keyStoreException.getMessage());
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            QALogUtils.e(TAG, "getRootKey NoSuchAlgorithmException:" + noSuchAlgorithmException.getMessage());
        } catch (IOException ioException) {
            QALogUtils.e(TAG, "getRootKey IOException");
        } catch (CertificateException certificateException) {
            QALogUtils.e(TAG, "getRootKey CertificateException:" + certificateException.getMessage());
        } catch (UnrecoverableKeyException unrecoverable) {
            QALogUtils.e(TAG, "getRootKey UnrecoverableKeyException:" + unrecoverable.getMessage());
        } catch (Exception exception) {
            QALogUtils.e(TAG, "getRootKey other exception.");
        }
        return null;
    }

    /**
     * Delete the root key.
     *
     * @param appId app id
     * @return is delete success
     */
    public boolean deleteRootKey(String appId) {
        // Uses the app id argument rather than mAppId, so any app's entry can be removed; returns
        // true whether or not an entry existed and false only when the keystore itself fails.
        try {
            String rootKeyAlias = "KEY" + appId;
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE_ANDROID);
            keyStore.load(null);
            if (keyStore.containsAlias(rootKeyAlias)) {
                keyStore.deleteEntry(rootKeyAlias);
            }
            QALogUtils.d(TAG, "delete root key success, app:" + appId);
            return true;
        } catch (KeyStoreException keyStoreException) {
            QALogUtils.e(TAG, "delete root key failed, app:" + appId + ", KeyStoreException:" + keyStoreException.getMessage());
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            QALogUtils.e(TAG, "delete root key failed, app:" + appId + ", NoSuchAlgorithmException:" + noSuchAlgorithmException.getMessage());
        } catch (IOException ioException) {
            QALogUtils.e(TAG, "delete root key failed, app:" + appId + ", IOException:" + ioException.getMessage());
        } catch (CertificateException exception) {
            QALogUtils.e(TAG, "delete root key failed, app:" + appId + ", IOException:" + exception.getMessage());
        } catch (Exception exception) {
            QALogUtils.e(TAG, "delete root key failed, app:" + appId + ", IOException:" + exception.getMessage());
        }
        return false;
    }

    /**
     * Read the work key from the file.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void readWorkKeyFromFile() {
        // A missing file leaves mPlaintextWorkKey unchanged.
        if (!isExistKeyFile()) {
            QALogUtils.e(TAG, "readWorkKeyFromFile the work key file is not exist!");
            return;
        }

        String workKeyFile = (mBaseAppDataPath + "/" + mAppId + "/" + CIPHER_KEY_FILE_NAME).trim();
        File file = new File(workKeyFile);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] readBuf = new byte[READ_FILE_BUF_SIZE];
            // A single read call; the file is expected to fit in the buffer (see
            // READ_FILE_BUF_SIZE). -1 means the file is empty.
            int bufLen = inputStream.read(readBuf);
            if (bufLen == -1) {
                QALogUtils.e(TAG, "read work key from file failed, app:" + mAppId + ", bad file");
            } else {
                // Only the bytes actually read are decoded, so the unused tail of the buffer is
                // ignored.
                String cipherValue = new String(readBuf, 0, bufLen, "UTF-8");
                String plaintextValue = decryptWorkKey(cipherValue);
                // Only a non-empty result replaces the key, so a failed unwrap leaves
                // mPlaintextWorkKey as it was, which after initHbsCryptoEngine is the empty
                // string.
                if (!TextUtils.isEmpty(plaintextValue)) {
                    mPlaintextWorkKey = plaintextValue;
                }
                QALogUtils.i(TAG, "read work key from file successful, app:" + mAppId);
            }
        } catch (FileNotFoundException notFoundException) {
            QALogUtils.e(TAG, "read work key from file failed, app:" + mAppId + ", occurred the FileNotFoundException");
        } catch (IOException ioException) {
            QALogUtils.e(TAG, "read work key from file failed, app:" + mAppId + ", occurred the IOException");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    QALogUtils.e(TAG, "Close FileInputStream occurred an IOException");
                }
            }
        }
    }

    /**
     * Decrypt the work key and recovery it.
     *
     * @param cipherValue work key encrypted with root key
     * @return plaintext work key
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String decryptWorkKey(String cipherValue) {
        if (TextUtils.isEmpty(cipherValue)) {
            QALogUtils.e(TAG, "decryptWorkKey cipherValue is null");
            return null;
        }
        try {
            // Input shorter than 13 decoded bytes makes the cipher buffer size negative; that
            // exception is caught below and null is returned.
            byte[] dataBuf = Hex.decodeHex(cipherValue);
            int bufLen = dataBuf.length;

            byte[] ivBuf = new byte[IV_BYTE_LEN];
            byte[] tLenBuf = new byte[TLEN_BYTE_LEN];
            byte[] cipherBuf = new byte[bufLen - IV_BYTE_LEN - TLEN_BYTE_LEN];
            System.arraycopy(dataBuf, 0, ivBuf, 0, IV_BYTE_LEN);
            System.arraycopy(dataBuf, IV_BYTE_LEN, tLenBuf, 0, TLEN_BYTE_LEN);
            System.arraycopy(dataBuf, IV_BYTE_LEN + TLEN_BYTE_LEN, cipherBuf, 0, bufLen - IV_BYTE_LEN - TLEN_BYTE_LEN);

            // The mask maps the signed stored byte to 0..255, e.g. stored 0x80 is -128 as a Java
            // byte but 128 bits here.
            GCMParameterSpec parameterSpec = new GCMParameterSpec((0xff & tLenBuf[0]), ivBuf);
            SecretKey rootKey = getRootKey();
            // Without the root key the stored work key can never be unwrapped, so the in-memory
            // key and the file are dropped, CLEAR_CRYPTO_DATA is broadcast for this app id and a
            // monitoring log is sent before null is returned.
            if (rootKey == null) {
                mIsRootKeyNull = true;
                mPlaintextWorkKey = "";
                removeWorkKeyFile();
                sendBroadcast();
                HbsMonitor.sendLogSdkApi("decryptWorkKey", "Can not get the rootkey from KeyStore!", "storage");
                return null;
            }
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_NAME);
            cipher.init(Cipher.DECRYPT_MODE, rootKey, parameterSpec);
            // GCM checks the tag here; a file changed on disk or wrapped by another root key fails
            // with AEADBadTagException, a BadPaddingException, and null is returned.
            byte[] plaintextBuf = cipher.doFinal(cipherBuf);
            QALogUtils.i(TAG, "decrypt work key successful, app:" + mAppId);
            // The 32 recovered bytes are turned back into the 64-character hex form that
            // mPlaintextWorkKey uses.
            return Hex.encodeHex(plaintextBuf, false);
        } catch (NoSuchAlgorithmException e) {
            QALogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", NoSuchAlgorithmException:" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            QALogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", NoSuchPaddingException:" + e.getMessage());
        } catch (InvalidKeyException e) {
            QALogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", InvalidKeyException:" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            QALogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", InvalidAlgorithmParameterException:" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            QALogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", IllegalBlockSizeException:" + e.getMessage());
        } catch (BadPaddingException e) {
            QALogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", BadPaddingException:" + e.getMessage());
        }  catch (Exception exception) {
            QALogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", Exception:" + exception.getMessage());
        }
        return null;
    }

    /**
     * Remove the file that saved work key.
     */
    private void removeWorkKeyFile() {
        // Nothing happens when the file is absent; a failed delete is only logged.
        File workKeyFile = getKeyFile();
        if (workKeyFile.exists()) {
            if (workKeyFile.delete()) {
                QALogUtils.i(TAG, "remove work key successful, app:" + mAppId);
            } else {
                QALogUtils.e(TAG, "remove work key failed, app:" + mAppId);
            }
        }
    }

    /**
     * Whether the work key is initialized.
     *
     * @return is initialized
     */
    public boolean isInitialized() {
        // Only checks that some key text is present, not that it decodes to a valid AES key.
        if (TextUtils.isEmpty(mPlaintextWorkKey)) {
            QALogUtils.e(TAG, "Hbs Crypto Engine initialized failed!");
            return false;
        }
        return true;
    }

    /**
     * Read work key from file.
     */
    private void readWorkKeyAsync() {
        // Reads on the calling thread; the check guards the API 23 requirement of
        // readWorkKeyFromFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            readWorkKeyFromFile();
        }
    }

    /**
     * Initialize HbsCryptoEngine.
     *
     * @param context          Context
     * @param appId            app id
     * @param baseAppDataPath  base app data path
     */
    public void initHbsCryptoEngine(Context context, String appId, String baseAppDataPath) {
        QALogUtils.d(TAG, "initHbsCryptoEngine");

        // Below API 23 no field is touched, so a fresh instance keeps an empty work key and every
        // encrypt or decrypt call returns null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            QALogUtils.w(TAG, "Hbs Crypto Engine do not support version before level 23");
            return;
        }

        // A null context keeps any reference set by an earlier init.
        if (context != null) {
            mWeakReference = new WeakReference<>(context.getApplicationContext());
        }
        mAppId = appId;
        mBaseAppDataPath = baseAppDataPath;
        // Cleared before loading so a failed read or generation leaves the engine uninitialized
        // instead of holding the previous app's key.
        mPlaintextWorkKey = "";
        // If the key file exists but the root key is missing, the stale file is removed,
        // CLEAR_CRYPTO_DATA is broadcast and a new work key is generated.
        if (isExistKeyFile()) {
            // The root key is checked before unwrapping; when present, readWorkKeyAsync restores
            // the stored key.
            SecretKey rootKey = getRootKey();
            if (rootKey != null) {
                readWorkKeyAsync();
            } else {
                removeWorkKeyFile();
                sendBroadcast();
                genWorkKey();
            }
        } else {
            // With no file the new key exists only in memory until saveWorkKeyAsync writes it.
            genWorkKey();
        }
        // Resets the flag for the newly selected app id after loading.
        mIsRootKeyNull = false;
    }

    /**
     * Call after initHbsCryptoEngine; wraps the current work key under the app's root key and
     * replaces any existing file, on the calling thread.
     */
    public void saveWorkKeyAsync() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            saveWorkKeyToFile();
        }
    }

    /**
     * Encrypt plaintext value.
     *
     * @param plaintextValue plaintext value
     * @return cipher value
     */
    @SuppressLint("TrulyRandom")
    public String encryptValue(String plaintextValue) {
        // Checks run in this order: lost root key, missing work key, empty input; each returns
        // null without throwing.
        if (mIsRootKeyNull) {
            QALogUtils.e(TAG, "encryptValue KeyStore Null");
            return null;
        }
        if (!isInitialized()) {
            QALogUtils.e(TAG, "encryptValue Engine is not initialized");
            return null;
        }
        if (TextUtils.isEmpty(plaintextValue)) {
            QALogUtils.e(TAG, "encryptValue plaintextValue is null");
            return null;
        }
        // Below API 23 the method falls through to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                byte[] rawKey = Hex.decodeHex(mPlaintextWorkKey);
                SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, ALGORITHM_TYPE_AES);
                // A fresh random 12-byte IV per call, so encrypting the same text twice gives
                // different output; GCM must not reuse an IV under one key.
                SecureRandom secureRandom = EncryptUtil.genSecureRandom();
                byte[] ivBuf = new byte[IV_BYTE_LEN];
                secureRandom.nextBytes(ivBuf);
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(AUTH_TAG_LEN, ivBuf);
                Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_NAME);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);
                byte[] cipherBuf = cipher.doFinal(plaintextValue.getBytes("UTF-8"));
                // Output is tag length, IV text length, the Base64 IV, then the Base64 ciphertext
                // with tag; decryptValue reads each length from two characters. Base64.DEFAULT
                // adds a trailing newline, so a 12-byte IV becomes 16 characters plus one, and the
                // length field holds 17.
                String tLenHexString = Hex.byte2Hex(AUTH_TAG_LEN);
                String cipherText = Base64.encodeToString(cipherBuf, Base64.DEFAULT);
                String ivText = Base64.encodeToString(ivBuf, Base64.DEFAULT);
                String ivLenHex = Hex.byte2Hex(ivText.length());
                return tLenHexString + ivLenHex + ivText + cipherText;
            } catch (NoSuchAlgorithmException e) {
                QALogUtils.e(TAG, "encryptValue NoSuchAlgorithmException:" + e.getMessage());
            } catch (NoSuchPaddingException e) {
                QALogUtils.e(TAG, "encryptValue NoSuchPaddingException:" + e.getMessage());
            } catch (InvalidKeyException e) {
                QALogUtils.e(TAG, "encryptValue InvalidKeyException:" + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                QALogUtils.e(TAG, "encryptValue InvalidAlgorithmParameterException:" + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                QALogUtils.e(TAG, "encryptValue IllegalBlockSizeException:" + e.getMessage());
            } catch (BadPaddingException e) {
                QALogUtils.e(TAG, "encryptValue BadPaddingException:" + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                QALogUtils.e(TAG, "encryptValue UnsupportedEncodingException:" + e.getMessage());
            } catch (Exception exception) {
                QALogUtils.e(TAG, "encryptValue Exception:" + exception.getMessage());
            }
        }
        return null;
    }

    /**
     * Decrypt cipher value.
     *
     * @param cipherValue cipher value
     * @return plaintext value
     */
    public String decryptValue(String cipherValue) {
        if (mIsRootKeyNull) {
            QALogUtils.e(TAG, "decryptValue KeyStore Null");
            return null;
        }
        if (!isInitialized()) {
            QALogUtils.e(TAG, "decryptValue Engine is not initialized");
            return null;
        }
        if (TextUtils.isEmpty(cipherValue)) {
            QALogUtils.e(TAG, "decryptValue cipherValue is null");
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Parsing mirrors encryptValue: characters 0–1 tag length, 2–3 IV text length n, 4
                // to n + 4 the Base64 IV, the rest the ciphertext; e.g. n = 17 puts the IV at
                // 4..21 and the ciphertext from 21. Short or malformed input throws and is caught
                // below, giving null.
                byte[] authTagBytes = Hex.decodeHex(cipherValue.substring(0, 2));
                byte[] ivSizeBytes = Hex.decodeHex(cipherValue.substring(2, 4));
                byte[] ivBytes = Base64.decode(cipherValue.substring(4, (0xff & ivSizeBytes[0]) + 4), Base64.DEFAULT);
                byte[] rawCipherData = Base64.decode(cipherValue.substring((0xff & ivSizeBytes[0]) + 4), Base64.DEFAULT);

                // Both lengths are masked to 0..255 so 0x80 means 128 bits, not a negative value.
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(0xff & authTagBytes[0], ivBytes);
                byte[] rawKey = Hex.decodeHex(mPlaintextWorkKey);
                SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
                Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_NAME);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);
                // A tag mismatch, e.g. a value encrypted under an earlier work key of this app,
                // throws a BadPaddingException and null is returned.
                byte[] plainBytes = cipher.doFinal(rawCipherData);
                String plainText = new String(plainBytes, "UTF-8");
                return plainText;
            } catch (NoSuchAlgorithmException e) {
                QALogUtils.e(TAG, "decryptValue NoSuchAlgorithmException:" + e.getMessage());
            } catch (NoSuchPaddingException e) {
                QALogUtils.e(TAG, "decryptValue NoSuchPaddingException:" + e.getMessage());
            } catch (InvalidKeyException e) {
                QALogUtils.e(TAG, "decryptValue InvalidKeyException:" + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                QALogUtils.e(TAG, "decryptValue InvalidAlgorithmParameterException:" + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                QALogUtils.e(TAG, "decryptValue IllegalBlockSizeException:" + e.getMessage());
            } catch (BadPaddingException e) {
                QALogUtils.e(TAG, "decryptValue BadPaddingException:" + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                QALogUtils.e(TAG, "decryptValue UnsupportedEncodingException:" + e.getMessage());
            } catch (Exception exception) {
                QALogUtils.e(TAG, "decryptValue Exception:" + exception.getMessage());
            }
        }
        return null;
    }

    /**
     * Whether the cipher key file was exist.
     *
     * @return exist cipher key file
     */
    public boolean isExistKeyFile() {
        QALogUtils.d(TAG, "isExistKeyFile");
        // Only tests that the file is present; its content is checked when decryptWorkKey unwraps
        // it.
        return getKeyFile().exists();
    }

    /**
     * Get the file that store the work key.
     *
     * @return file
     */
    private File getKeyFile() {
        // Depends on mAppId and mBaseAppDataPath, so before initHbsCryptoEngine the path is built
        // from empty strings.
        String workKeyFile = (mBaseAppDataPath + "/" + mAppId + "/" + CIPHER_KEY_FILE_NAME).trim();
        return new File(workKeyFile);
    }

    /**
     * Get Context by using weak reference.
     *
     * @return context
     */
    private Context getContext() {
        // Null both when no context was ever given and when the weak reference has been cleared.
        if (mWeakReference != null) {
            Context context = mWeakReference.get();
            return context;
        } else {
            return null;
        }
    }

    /**
     * Send broadcast to clear crypto data.
     */
    private void sendBroadcast() {
        Context context = getContext();
        // Nothing is sent without a live context; receivers get the app id under APP_ID so they
        // can clear only that app's encrypted data.
        if (context != null) {
            Intent intent = new Intent(CLEAR_CRYPTO_DATA);
            intent.putExtra(APP_ID,mAppId);
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        }
    }
}
