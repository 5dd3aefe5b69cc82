/*
 * Keeps one random 256-bit AES work key per app id and uses it to encrypt and decrypt string
 * values with AES-GCM, while an AndroidKeyStore root key wraps that work key for storage in a
 * per-app file. initHbsCryptoEngine must run first: it either starts a background read that
 * unwraps the stored key or makes a new key in memory, and saveWorkKeyAsync later wraps and writes
 * it. The shared state is the volatile workKey hex string, which is empty until a key is ready,
 * plus the keyStoreUnavailable flag. When a stored key can no longer be unwrapped, the file is
 * deleted and a local broadcast tells listeners to drop data encrypted under it.
 */
package com.taobao.weex.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.weex.common.HbsMonitor;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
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

public class HbsCryptoEngine {

    private static final String TAG = "HbsCryptoEngine";
    /**
     * Name of the wrapped work key file, stored at keyBaseDir/appId/cipher_key.
     */
    private static final String CIPHER_KEY_FILE_NAME = "cipher_key";
    /**
     * Root keys live in this provider under the alias "KEY" followed by the app id, so each app id
     * gets its own root key.
     */
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_GCM_TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int WORK_KEY_SIZE_BITS = 256;

    private static final int ROOT_KEY_SIZE_BITS = 256;
    /**
     * Size passed to the keystore when the root key is created in getOrCreateRootKey.
     */
    private static final int MAX_KEY_SIZE_BITS = 256;

    //The tag length of GCM
    private static final int GCM_TAG_LENGTH_BITS = 128;

    //The IV length of the param for GCM
    private static final int GCM_IV_LENGTH_BYTES = 12;

    /**
     * Mode used by encryptValue; decryptValue passes Cipher.DECRYPT_MODE directly.
     */
    private static final int CIPHER_MODE_DEFAULT = Cipher.ENCRYPT_MODE;

    /**
     * Action of the local broadcast sent when a stored work key is discarded, so that values
     * encrypted under it can be cleared.
     */
    public static final String CLEAR_CRYPTO_DATA = "com.huawei.hbs2.framework.ClearCryptoData";
    /**
     * Extra name under which the broadcast carries the app id whose data became unreadable.
     */
    public static final String APP_ID = "appid";

    //singleton
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly built object.
     */
    private static volatile HbsCryptoEngine instance = null;

    /**
     * Held weakly and only used to reach LocalBroadcastManager; if the context has been collected,
     * broadcasts are skipped.
     */
    private WeakReference<Context> appContextRef = null;
    private String appId = "";
    private String keyBaseDir = "";
    /**
     * Lowercase hex of the raw work key, 64 characters for 256 bits; empty means no key yet, which
     * makes isInitialized false. Volatile because the background read thread assigns it while
     * callers read it.
     */
    private volatile String workKey = "";
    /**
     * Set by decryptWorkKey when the root key is missing, making encryptValue and decryptValue
     * return null until the next initHbsCryptoEngine call clears it.
     */
    private boolean keyStoreUnavailable = false;

    private HbsCryptoEngine() {

    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each building one.
     */
    public static HbsCryptoEngine getInstance() {
        if (null == instance) {
            synchronized (INSTANCE_LOCK) {
                if (null == instance) {
                    instance = new HbsCryptoEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the engine to one app id and key directory and gets a work key ready: a stored key is
     * read in the background when its root key exists, otherwise a fresh key is made in memory.
     * Calling again with another app id switches the engine to that app.
     */
    public void initHbsCryptoEngine(Context context, String appid, String dir){
        WXLogUtils.d(TAG, "initHbsCryptoEngine");
        // Below API 23 no field is touched, so the engine keeps whatever key it had before, which
        // is none on a first call.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            WXLogUtils.w(TAG, "Hbs Crypto Engine do not support version before level 23");
            return;
        }

        if (context != null) {
            this.appContextRef = new WeakReference<>(context.getApplicationContext());
        }

        // Locks on the same monitor as readWorkKeyFromFile, so a read started for the previous app
        // id cannot store its key after the switch. Clearing workKey keeps encrypt and decrypt
        // failing until the new key is ready.
        synchronized (this) {
            this.appId = appid;
            this.keyBaseDir = dir;

            this.workKey = "";
        }

        // An existing key file is useless without its root key. The read starts only when the
        // keystore still holds that key; otherwise the stale file is removed and a new work key
        // is generated.
        if (isExistKeyFile()) {
            // Only checks that the alias exists; it does not create a root key.
            SecretKey secretKey = getRootKey();
            if (secretKey != null) {
                // The key becomes usable only when the thread finishes, so encryptValue and
                // decryptValue can return null for a short while after init.
                readWorkKeyAsync();
            } else {
                // A file whose root key is gone cannot be unwrapped, so it is removed and
                // listeners are told to clear data encrypted with the old key.
                deleteWorkKeyFile();
                sendClearCryptoBroadcast();
                // The new key exists only in memory; it reaches disk only once saveWorkKeyAsync
                // runs.
                generateWorkKey();
            }
        } else {
            generateWorkKey();
        }

        // Resets the flag for the new app id; decryptWorkKey on the read thread may set it again.
        keyStoreUnavailable = false;
    }

    @SuppressLint("TrulyRandom")
    public String encryptValue(String plaintextValue){

        if(keyStoreUnavailable){
            WXLogUtils.e(TAG, "encryptValue KeyStore Null");
            return null;
        }

        if(!isInitialized()){
            WXLogUtils.e(TAG, "encryptValue Engine is not initialized");
            return null;
        }

        // Empty strings are rejected as well, so an empty value cannot be stored encrypted.
        if(TextUtils.isEmpty(plaintextValue)){
            WXLogUtils.e(TAG, "encryptValue plaintextValue is null");
            return null;
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return null;
        }

        try{
            byte[] hexKeyBytes = HexUtils.hexToBytes(workKey);
            SecretKey key = new SecretKeySpec(hexKeyBytes, AES_ALGORITHM);
            // A fresh random 12-byte IV on every call, so encrypting the same text twice gives
            // different output.
            SecureRandom random = new SecureRandom();
            byte[] iv = new byte[GCM_IV_LENGTH_BYTES];
            random.nextBytes(iv);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv);
            Cipher cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION);
            cipher.init(CIPHER_MODE_DEFAULT, key, gcmParameterSpec);
            // GCM output is the ciphertext with the 16-byte authentication tag appended, which
            // decryptValue hands back to doFinal as one block.
            byte[] cipherText = cipher.doFinal(plaintextValue.getBytes("UTF-8"));

            // The tag length, 128 bits, fits in one byte and is written as two hex characters,
            // which decryptValue reads as the first two characters.
            String tLenHex = HexUtils.byteToHex(GCM_TAG_LENGTH_BITS);
            String cipherTextStr = Base64.encodeToString(cipherText, Base64.DEFAULT);
            // Base64.DEFAULT ends the text with a newline, so a 12-byte IV becomes 16 Base64
            // characters plus the newline, 17 characters in all.
            String ivStr =  Base64.encodeToString(iv, Base64.DEFAULT);
            // Records the length of the Base64 IV text, not of the raw IV: 17 is written as "11",
            // read back by decryptValue from characters 2 to 4.
            String ivLenHex = HexUtils.byteToHex(ivStr.length());
            // Layout: tag length hex, IV length hex, Base64 IV, Base64 ciphertext. For the usual
            // case this is "80" + "11" + the 17-character IV, and the ciphertext starts at index
            // 21.
            String resultValue = tLenHex + ivLenHex + ivStr + cipherTextStr;

            return resultValue;
        } catch (NoSuchAlgorithmException e) {
            WXLogUtils.e(TAG, "encryptValue NoSuchAlgorithmException:" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            WXLogUtils.e(TAG, "encryptValue NoSuchPaddingException:" + e.getMessage());
        } catch (InvalidKeyException e) {
            WXLogUtils.e(TAG, "encryptValue InvalidKeyException:" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            WXLogUtils.e(TAG, "encryptValue InvalidAlgorithmParameterException:" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            WXLogUtils.e(TAG, "encryptValue IllegalBlockSizeException:" + e.getMessage());
        } catch (BadPaddingException e) {
            WXLogUtils.e(TAG, "encryptValue BadPaddingException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e(TAG, "encryptValue UnsupportedEncodingException:" + e.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "encryptValue Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Reverses encryptValue's format with the current work key; returns null on any guard failure,
     * bad format or failed authentication.
     */
    public String decryptValue(String cipherValue){

        if(keyStoreUnavailable){
            WXLogUtils.e(TAG, "decryptValue KeyStore Null");
            return null;
        }

        if(!isInitialized()){
            WXLogUtils.e(TAG, "decryptValue Engine is not initialized");
            return null;
        }

        if(TextUtils.isEmpty(cipherValue)){
            WXLogUtils.e(TAG, "decryptValue cipherValue is null");
            return null;
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return null;
        }

        try{

            // The prefix is fixed width: two hex characters of tag length, then two of IV text
            // length, as encryptValue writes them.
            String tLenHex = cipherValue.substring(0,2);
            String ivLenHex = cipherValue.substring(2,4);
            byte[] ivLenBytes = HexUtils.hexToBytes(ivLenHex);
            // Masking gives 0 to 255, so the IV text may be at most 255 characters; with "11" the
            // IV is characters 4 to 21.
            int ivLen = ivLenBytes[0] & 0xFF;
            String ivStr = cipherValue.substring(4, 4 + ivLen);
            // Everything after the IV text is the Base64 ciphertext with its tag.
            String cipherTextStr = cipherValue.substring(4 + ivLen);

            byte[] ivBytes = Base64.decode(ivStr, Base64.DEFAULT);
            byte[] cipherTextBytes = Base64.decode(cipherTextStr, Base64.DEFAULT);
            byte[] tLenBytes = HexUtils.hexToBytes(tLenHex);
            // Taken from the value itself, so a value written with another tag length is still
            // checked with the length it was made with.
            int tLen = tLenBytes[0] & 0xFF;

            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(tLen, ivBytes);

            byte[] hexKeyBytes = HexUtils.hexToBytes(workKey);
            SecretKey key = new SecretKeySpec(hexKeyBytes, AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, gcmParameterSpec);
            // GCM checks the tag here; a value made with another work key or changed in storage
            // throws AEADBadTagException, a BadPaddingException, and the method returns null.
            byte[] plainText = cipher.doFinal(cipherTextBytes);
            String plainTextStr = new String(plainText,"UTF-8");
            return plainTextStr;

        } catch (NoSuchAlgorithmException e) {
            WXLogUtils.e(TAG, "decryptValue NoSuchAlgorithmException:" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            WXLogUtils.e(TAG, "decryptValue NoSuchPaddingException:" + e.getMessage());
        } catch (InvalidKeyException e) {
            WXLogUtils.e(TAG, "decryptValue InvalidKeyException:" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            WXLogUtils.e(TAG, "decryptValue InvalidAlgorithmParameterException:" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            WXLogUtils.e(TAG, "decryptValue IllegalBlockSizeException:" + e.getMessage());
        } catch (BadPaddingException e) {
            WXLogUtils.e(TAG, "decryptValue BadPaddingException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e(TAG, "decryptValue UnsupportedEncodingException:" + e.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "decryptValue Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Removes the keystore root key for the given app id, which makes that app's stored work key
     * file impossible to unwrap. Returns true even when no such alias existed; false only when the
     * keystore throws.
     */
    public boolean deleteRootKey(String appid) {
        try{
            String rootKeyName = "KEY" + appid;

            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            // AndroidKeyStore needs load(null) before use; it takes no stream or password.
            keyStore.load(null);
            if(keyStore.containsAlias(rootKeyName)){
                keyStore.deleteEntry(rootKeyName);
            }

            WXLogUtils.d(TAG, "delete root key success, app:" + appid);
            return true;
        } catch (KeyStoreException e) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appid + ", KeyStoreException:" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appid + ", NoSuchAlgorithmException:" + e.getMessage());
        } catch (IOException e) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appid + ", IOException:" + e.getMessage());
        } catch (CertificateException e) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appid + ", IOException:" + e.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appid + ", IOException:" + e.getMessage());
        }
        return false;
    }

    /**
     * True once workKey is non-empty, which happens after generateWorkKey or after a background
     * read has finished successfully.
     */
    public boolean isInitialized(){
        if (TextUtils.isEmpty(workKey)) {
            WXLogUtils.e(TAG,"Hbs Crypto Engine initialized failed!");
            return false;
        }
        return true;
    }

    /**
     * Makes a random 256-bit AES key and stores it as hex in workKey; on failure workKey keeps its
     * value, empty right after init.
     */
    private void generateWorkKey(){
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(AES_ALGORITHM);
            SecureRandom random = new SecureRandom();
            keyGen.init(WORK_KEY_SIZE_BITS, random);
            SecretKey secretKey = keyGen.generateKey();
            byte[] mKeyBytes = secretKey.getEncoded();
            // 32 key bytes become 64 lowercase hex characters, the form encryptValue and
            // decryptValue turn back into bytes.
            String hexKeyBytesStr = HexUtils.bytesToHex(mKeyBytes, false);
            workKey = hexKeyBytesStr;
            WXLogUtils.i(TAG, "generate work key successful, app:" + appId);

        } catch (NoSuchAlgorithmException e) {
            WXLogUtils.e(TAG, "generate work key failed, app:" + appId + ", NoSuchAlgorithmException:" + e.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "generate work key failed, app:" + appId + ", NoSuchAlgorithmException:" + e.getMessage());
        }
    }

    /**
     * Returns the keystore root key for the current app id, creating an AES-256 GCM key with no
     * padding under that alias when none exists. Returns null if the keystore throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private SecretKey getOrCreateRootKey(){
        SecretKey rootKey = null;
        try{
            String rootKeyName = "KEY" + appId;
            KeyStore keyStore;

            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            keyStore.load(null);
            // Keystore keys have no password, so null is passed; a missing alias gives null, which
            // leads to creation.
            rootKey = (SecretKey)keyStore.getKey(rootKeyName,null);

            if (rootKey == null) {
                WXLogUtils.d(TAG, "The rootKey of applet " + appId + " was not yet been created, now creating it...");
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER);
                // The purposes and modes given here are the only ones the keystore allows for this
                // key, so encryptWorkKey must use GCM with no padding.
                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(rootKeyName,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(MAX_KEY_SIZE_BITS)
                        .build();

                keyGenerator.init(keyGenParameterSpec);
                rootKey = keyGenerator.generateKey();
            }

            if (rootKey == null) {
                WXLogUtils.e(TAG, "generate root key failed, app:" + appId);
            } else {
                WXLogUtils.i(TAG, "generate root key successful, app:" + appId);
            }
        } catch (KeyStoreException e) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + appId + ", KeyStoreException:" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + appId + ", NoSuchAlgorithmException:" + e.getMessage());
        } catch (IOException e) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + appId + ", genRootKey IOException");
        } catch (CertificateException e) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + appId + ", CertificateException:" + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + appId + ", UnrecoverableKeyException:" + e.getMessage());
        } catch (NoSuchProviderException e) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + appId + ", NoSuchProviderException:" + e.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + appId + ", Exception:" + e.getMessage());
        }
        return rootKey;
    }

    /**
     * Looks up the root key without creating one, so a null result means the stored work key can
     * no longer be unwrapped.
     */
    private SecretKey getRootKey(){
        SecretKey rootKey = null;
        try{
            String rootKeyName = "KEY" + appId;
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            keyStore.load(null);
            rootKey = (SecretKey)keyStore.getKey(rootKeyName,null);
        } catch (KeyStoreException e) {
            WXLogUtils.e(TAG, "getRootKey KeyStoreException:" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            WXLogUtils.e(TAG, "getRootKey NoSuchAlgorithmException:" + e.getMessage());
        } catch (IOException e) {
            WXLogUtils.e(TAG, "getRootKey IOException");
        } catch (CertificateException e) {
            WXLogUtils.e(TAG, "getRootKey CertificateException:" + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            WXLogUtils.e(TAG, "getRootKey UnrecoverableKeyException:" + e.getMessage());
        }
        return rootKey;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private String encryptWorkKey() {
        if(!isInitialized()){
            WXLogUtils.e(TAG, "encryptWorkKey mPlaintextWorkKey is null");
            return null;
        }

        SecretKey rootKey = getOrCreateRootKey();
        if (rootKey == null) {
            WXLogUtils.e(TAG, "encryptWorkKey generate root key failed");
            return null;
        }

        try{
            Cipher cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION);
            // No IV is passed: the keystore picks a random one, read back from the cipher's
            // parameters on the next line.
            cipher.init(Cipher.ENCRYPT_MODE, rootKey);
            GCMParameterSpec gcmParameterSpec = cipher.getParameters().getParameterSpec(GCMParameterSpec.class);
            byte[] plainTextBytes = HexUtils.hexToBytes(workKey);
            byte[] encryptData = cipher.doFinal(plainTextBytes);
            // A 12-byte IV gives 24 hex characters and the 128-bit tag length gives "80"; the
            // 32-byte key encrypts to 48 bytes (32 plus a 16-byte tag), 96 hex characters, for 122
            // in all.
            String encryptDataStr = HexUtils.bytesToHex(gcmParameterSpec.getIV(), false)
                        + HexUtils.byteToHex(gcmParameterSpec.getTLen())
                        + HexUtils.bytesToHex(encryptData, false);
            WXLogUtils.i(TAG, "encrypt WorkKey successful, app:" + appId);
            return encryptDataStr;
        } catch (NoSuchAlgorithmException e) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + appId + ",NoSuchAlgorithmException:" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + appId + ",NoSuchPaddingException:" + e.getMessage());
        } catch (InvalidKeyException e) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + appId + ", InvalidKeyException:" + e.getMessage());
        } catch (InvalidParameterSpecException e) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + appId + ", InvalidParameterSpecException:" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + appId + ", IllegalBlockSizeException:" + e.getMessage());
        } catch (BadPaddingException e) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + appId + ", BadPaddingException:" + e.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + appId + ", Exception:" + e.getMessage());
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void saveWorkKeyToFile(){
        String cipherKey = encryptWorkKey();
        if(cipherKey == null){
            WXLogUtils.e(TAG, "saveWorkKeyToFile cipherKey is null");
            return;
        }

        FileOutputStream fos = null;
        boolean success = false;
        // Same path as getKeyFile builds.
        String keyPath = (keyBaseDir+"/"+appId+"/"+CIPHER_KEY_FILE_NAME).trim();
        File keyFile = new File(keyPath);
        try {
            if(!keyFile.getParentFile().exists()){
                if(!keyFile.getParentFile().mkdirs()){
                    WXLogUtils.e(TAG, "save workkey to file failed, app:" + appId + ", createNewFile parent dir failed");
                    return;
                }
            }

            if(!keyFile.exists()){
                if(!keyFile.createNewFile()){
                    WXLogUtils.e(TAG, "save workkey to file failed, app:" + appId + ", createNewFile failed");
                    return;
                }
            }

            fos = new FileOutputStream(keyFile);
            fos.write(cipherKey.getBytes("UTF-8"));

            fos.flush();
            success = true;
            WXLogUtils.i(TAG, "save workkey to file successful, app:" + appId);
        } catch (FileNotFoundException e) {
            WXLogUtils.e(TAG, "save workkey to file failed , app:" + appId + ", occurred the FileNotFoundException");
        } catch (IOException e) {
            WXLogUtils.e(TAG, "save workkey to file failed , app:" + appId + ", occurred the IOException");
        } finally {
            // Any failed write removes the file, so a later init does not try to unwrap a partial
            // key.
            if (!success) {
                deleteWorkKeyFile();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    WXLogUtils.e(TAG,"FileOutputStream close Exception");
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void readWorkKeyFromFile(){
        if(!isExistKeyFile()){
            WXLogUtils.e(TAG, "readWorkKeyFromFile the work key file is not exist!");
            return;
        }

        FileInputStream fis = null;
        // Remembers which app id this read was started for, checked again before the key is
        // stored.
        String readAppId = appId;
        String keyPath = (keyBaseDir+"/"+appId+"/"+CIPHER_KEY_FILE_NAME).trim();
        File keyFile = new File(keyPath);

        try{
            fis = new FileInputStream(keyFile);
            // One read of up to 256 bytes; the usual wrapped key is 122 characters, so it fits.
            byte[] buf = new byte[256];
            int size = fis.read(buf);
            if(size != -1){
                String encryptData = decryptWorkKey(new String(buf, 0, size, "UTF-8"));
                if (!TextUtils.isEmpty(encryptData)) {
                    synchronized (this) {
                        // Drops the result if initHbsCryptoEngine switched to another app id while
                        // the file was being read and unwrapped.
                        if (TextUtils.equals(readAppId, appId)) {
                            workKey = encryptData;
                        }
                    }
                }
                WXLogUtils.i(TAG, "read work key from file successful, app:" + appId);
            }else{
                WXLogUtils.e(TAG, "read work key from file failed, app:" + appId + ", bad file");
            }

        } catch (FileNotFoundException e) {
            WXLogUtils.e(TAG, "read work key from file failed, app:" + appId + ", occurred the FileNotFoundException");
        } catch (IOException e) {
            WXLogUtils.e(TAG, "read work key from file failed, app:" + appId + ", occurred the IOException");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    WXLogUtils.e(TAG, "Close FileInputStream occurred an IOException");
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String decryptWorkKey(String cipherKey) {
        if(TextUtils.isEmpty(cipherKey)){
            WXLogUtils.e(TAG, "decryptWorkKey cipherValue is null");
            return null;
        }

        try{

            byte[] encryptWorkKey = HexUtils.hexToBytes(cipherKey);
            int length = encryptWorkKey.length;
            int ivLen = GCM_IV_LENGTH_BYTES;
            // For the usual 122-character text: 61 bytes, minus 12 for the IV and 1 for the tag
            // length, leaves 48 ciphertext bytes.
            int cipherWorkKeyLen = length - ivLen - 1;
            byte[] iv = new byte[ivLen];
            byte[] tLenBytes = new byte[1];
            byte[] cipherWorkKeyBytes = new byte[cipherWorkKeyLen];
            System.arraycopy(encryptWorkKey, 0, iv, 0, ivLen);
            System.arraycopy(encryptWorkKey, ivLen, tLenBytes, 0, 1);
            System.arraycopy(encryptWorkKey, ivLen + 1, cipherWorkKeyBytes, 0, cipherWorkKeyLen);

            // The stored byte 0x80 is masked to 128, the tag length in bits.
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec((tLenBytes[0] & 0xFF), iv);

            SecretKey rootKey = getRootKey();
            // With no root key the stored key is lost for good, so the engine drops the key,
            // deletes the file, tells listeners to clear their data and reports the event, then
            // blocks encrypt and decrypt.
            if (rootKey == null) {
                keyStoreUnavailable = true;
                workKey = "";
                deleteWorkKeyFile();
                sendClearCryptoBroadcast();
                HbsMonitor.sendLogSdkApi("decryptWorkKey","Can not get the rootkey from KeyStore!","storage");

                return null;
            }

            Cipher cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, rootKey, gcmParameterSpec);
            byte[] decryptData = cipher.doFinal(cipherWorkKeyBytes);

            WXLogUtils.i(TAG, "decrypt work key successful, app:" + appId);
            return HexUtils.bytesToHex(decryptData, false);

        } catch (NoSuchAlgorithmException e) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + appId + ", NoSuchAlgorithmException:" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + appId + ", NoSuchPaddingException:" + e.getMessage());
        } catch (InvalidKeyException e) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + appId + ", InvalidKeyException:" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + appId + ", InvalidAlgorithmParameterException:" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + appId + ", IllegalBlockSizeException:" + e.getMessage());
        } catch (BadPaddingException e) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + appId + ", BadPaddingException:" + e.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + appId + ", Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Sends the clear-data action with the current app id through LocalBroadcastManager, so only
     * receivers in this process get it; does nothing if the context is gone.
     */
    private void sendClearCryptoBroadcast(){
        Context context = getAppContext();
        if (context != null) {
            Intent intent = new Intent(CLEAR_CRYPTO_DATA);
            intent.putExtra(APP_ID, appId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private Context getAppContext(){
        return appContextRef != null ? appContextRef.get() : null;
    }

    /**
     * Saves the current work key on a new thread; it must be called after a key is ready, since
     * encryptWorkKey returns null while workKey is empty.
     */
    public void saveWorkKeyAsync(){
        new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void run() {
                saveWorkKeyToFile();
            }
        }).start();
    }

    /**
     * Starts the file read on a new thread, so init does not wait on file and keystore work.
     */
    private void readWorkKeyAsync(){
        new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void run() {
                readWorkKeyFromFile();
            }
        }).start();
    }

    /**
     * Checks the key file for the current appId and keyBaseDir, so its answer depends on the last
     * init call.
     */
    public boolean isExistKeyFile(){
        WXLogUtils.d(TAG, "isExistKeyFile");
        return getKeyFile().exists();
    }

    /**
     * Removes the key file if present; a failed delete is only logged.
     */
    private void deleteWorkKeyFile() {
        File keyFile = getKeyFile();

        if(keyFile.exists()){
            if(keyFile.delete()){
                WXLogUtils.i(TAG, "remove work key successful, app:" + appId);
            }else{
                WXLogUtils.e(TAG, "remove work key failed, app:" + appId);
            }
        }
    }

    /**
     * Builds keyBaseDir/appId/cipher_key and trims surrounding whitespace from the whole path.
     */
    private File getKeyFile(){
        String keyPath = (keyBaseDir + "/" + appId + "/" + CIPHER_KEY_FILE_NAME).trim();
        return new File(keyPath);
    }
}
