/*
 * Exposes RSA and AES encryption and decryption, plus a random hex string generator, to quick-app
 * scripts as the "system.cipher" module. rsa and aes each read a JSON request and check its
 * required fields. They then choose a transformation, using a default when none is given, build
 * keys and IVs from Base64 text or raw byte arrays, and run Cipher.doFinal. Both report through
 * the JS callback either a result object or a failure with code 202, and each caught exception
 * type maps to a fixed message. rsa stores its callback in a field before use, while aes and
 * getRandomValues use only their arguments.
 */
package com.huawei.fastapp.api.module.cipher;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.HexCodec;
import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Module(name = "system.cipher", registerType = BatchMode.BATCH)
public class CipherModule extends QAModule {
    /**
     * Key name used both for the input field and for the result field, so a request and its reply
     * share the "text" name.
     */
    private static final String TEXT = "text";
    private static final String AES = "AES";
    /**
     * Replaced on every rsa call; it is instance state, so each rsa call overwrites the callback
     * left by the one before.
     */
    private JSCallback mCallback;

    /**
     * Inclusive bounds on how many random bytes getRandomValues may produce.
     */
    private static final int RANDOM_MIN = 1;
    private static final int RANDOM_MAX = 32;

    /**
     * Algorithm name given to KeyFactory by both RSA key loaders.
     */
    private static String rsa="RSA";
    private static final String TAG = "CiperModule";

    /**
     * text is a JSON string: encrypt takes UTF-8 plaintext and a Base64 X.509 public key and
     * returns Base64 ciphertext; decrypt takes Base64 ciphertext and a Base64 PKCS#8 private key
     * and returns UTF-8 plaintext.
     */
    @JSMethod(target = "system.cipher", targetType = TargetType.MODULE)
    public void rsa(String text, JSCallback callback) {
        mCallback = callback;
        JSONObject jsObj = null;
        String action, param, key, transformation;
        try {
            // Malformed JSON throws a RuntimeException caught below; if parsing yields null, the
            // next getString throws NullPointerException, which lands in the same catch.
            jsObj = JSON.parseObject(text);
            action = jsObj.getString("action");
            param = jsObj.getString(TEXT);
            key = jsObj.getString("key");
            transformation = jsObj.getString("transformation");
            // transformation may be null here because getCipher supplies a default for it.
            if (action == null || param == null || key == null) {
                mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
                return;
            }

        } catch (RuntimeException e) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }

        try {
            Cipher cipher = getCipher(transformation);
            // The action match is case-sensitive; any other value, such as "Encrypt", reaches the
            // illegal-action failure.
            if (action.equals("encrypt")) {
                (cipher).init(Cipher.ENCRYPT_MODE, loadPublicKey(key));
                // RSA encrypts a single block, so plaintext longer than what the key and padding
                // allow raises IllegalBlockSizeException.
                byte[] valueBytes = cipher.doFinal(param.getBytes("utf-8"));
                // Base64.DEFAULT wraps the output with line breaks, and decoding with DEFAULT
                // accepts them again.
                String result = Base64.encodeToString(valueBytes, Base64.DEFAULT);
                JSONObject jsObjRet = new JSONObject();
                jsObjRet.put(TEXT, result);
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().success(jsObjRet));
                }
            } else if (action.equals("decrypt")) {
                cipher.init(Cipher.DECRYPT_MODE, loadPrivateKey(key));
                // Invalid Base64 throws IllegalArgumentException, which only the generic catch
                // handles.
                byte[] bytes = cipher.doFinal(Base64.decode(param, Base64.DEFAULT));
                JSONObject jsObjRet = new JSONObject();
                jsObjRet.put(TEXT, new String(bytes, "utf-8"));
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().success(jsObjRet));
                }
            } else {
                mCallback.invoke(Result.builder().fail("input parameter action is illegal", 202));
            }
        } catch (NoSuchAlgorithmException e) {
            mCallback.invoke(Result.builder().fail("NoSuchAlgorithmException ", 202));
        } catch (NoSuchPaddingException e) {
            mCallback.invoke(Result.builder().fail("NoSuchPaddingException ", 202));
        } catch (IllegalBlockSizeException e) {
            mCallback.invoke(Result.builder().fail("IllegalBlockSizeException ", 202));
        } catch (BadPaddingException e) {
            mCallback.invoke(Result.builder().fail("BadPaddingException ", 202));
        } catch (UnsupportedEncodingException e) {
            mCallback.invoke(Result.builder().fail("UnsupportedEncodingException ", 202));
        } catch (InvalidKeySpecException e) {
            mCallback.invoke(Result.builder().fail("InvalidKeySpecException ", 202));
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("RSA Exception ", 202));
        }
    }

    /**
     * Generating a strong and unpredictable random number
     * @param size size
     * @param callback callback
     * @return strong and unpredictable random number
     */
    @JSMethod(target = "system.cipher", targetType = TargetType.MODULE, uiThread = false)
    public String getRandomValues(int size, JSCallback callback) {
        // An out-of-range size gives an empty string; this method returns its result only as the
        // return value.
        if (size < RANDOM_MIN || size > RANDOM_MAX) {
            return "";
        }
        int sdk = Build.VERSION.SDK_INT;
        SecureRandom sc = null;
        try {
            // API 26 and later use getInstanceStrong; older versions ask for SHA1PRNG by name.
            if (sdk >= Build.VERSION_CODES.O) {
                sc = SecureRandom.getInstanceStrong();
            } else {
                sc = SecureRandom.getInstance("SHA1PRNG");
            }
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }

        // If neither algorithm was available, sc stays null and the result is an empty string.
        if (sc != null) {
            byte[] data = new byte[size];
            sc.nextBytes(data);
            // Hex encoding of size random bytes.
            return HexCodec.toHexString(data);
        }
        return "";
    }

    public Cipher getCipher(String transformation)
            throws NoSuchPaddingException, NoSuchAlgorithmException {
        // Used when the request omits transformation: RSA with OAEP padding based on SHA-256.
        if (transformation == null) {
            return Cipher.getInstance("RSA/None/OAEPWithSHA256AndMGF1Padding");
        } else {
            return Cipher.getInstance(transformation);
        }
    }

    /**
     * Advanced Encryption Standard (AES) algorithm
     * @param jsObj jsObj
     * @param callback callback
     */
    @JSMethod(target = "system.cipher", targetType = TargetType.MODULE)
    public void aes(JSONObject jsObj, JSCallback callback) {
        // Runs in one of two modes: text mode when "text" is present, with Base64 key and iv
        // strings and the result under "text"; otherwise byte mode, with byte arrays input,
        // secretKey and initialVector and the result under "output".
        if (jsObj == null) {
            failCallback(callback, "input parameter is illegal", 202);
            return;
        }
        String action, text, key, transformation, iv;
        byte[] input = null, secretKey = null, initialVector = null;
        int ivOffset, ivLen;
        boolean loadType = false;
        try {
            action = jsObj.getString("action");
            text = jsObj.getString(TEXT);
            key = jsObj.getString("key");
            // CBC with PKCS5 padding is the default when transformation is absent or JSON null.
            transformation = getTransformation("AES/CBC/PKCS5Padding", jsObj);
            // iv falls back to the key string, so in text mode the Base64 key also serves as the
            // IV.
            iv = getKey(key, jsObj);
            // Default IV slice is bytes 0 to 15, one 16-byte AES block.
            ivOffset = getIvOffset(0, jsObj);
            ivLen = getIvLen(16, jsObj);
            if (text != null) {
                loadType = true;
            } else {
                Object inputObj = jsObj.get("input");
                if (inputObj instanceof byte[]) {
                    input = (byte[]) inputObj;
                }
                Object secretKeyObj = jsObj.get("secretKey");
                if (secretKeyObj instanceof byte[]) {
                    secretKey = (byte[]) secretKeyObj;
                }
                // without a usable initial vector the secret key is used as IV
                if (jsObj.containsKey("initialVector")) {
                    Object ivObj = jsObj.get("initialVector");
                    if (ivObj instanceof byte[]) {
                        initialVector = (byte[]) ivObj;
                    }
                    // An empty or non-byte-array initialVector falls back to secretKey.
                    if (initialVector == null || initialVector.length == 0) {
                        initialVector = secretKey;
                    }
                } else {
                    initialVector = secretKey;
                }
                loadType = false;
            }
            // Rejects only when both modes fail: valid byte input with text null passes the second
            // check, a null action fails both, and text present with key null fails both because
            // input is also null.
            if (isInputIllegal(action, text, key) && isInputIllegal(action, input, secretKey)) {
                callback.invoke(Result.builder().fail("input parameter is illegal", 202));
                return;
            }
        } catch (RuntimeException e) {
            callback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        try {
            // transformation is never null here because getTransformation applied the default.
            Cipher cipher = getAESCipher(transformation);
            byte[] valueBytes;
            String result;
            JSONObject jsObjRet;
            if (action.equals("encrypt")) {
                // loadType picks the string or byte overloads for both key and IV; under ECB the
                // IV is built but not passed to the cipher.
                cipherInit(transformation, cipher, loadType ? loadAESKey(key) : loadAESKey(secretKey),
                        loadType ? createIV(iv, ivOffset, ivLen) : createIV(initialVector, ivOffset, ivLen));
                if (loadType) {
                    valueBytes = cipher.doFinal(text.getBytes("utf-8"));
                    result = Base64.encodeToString(valueBytes, Base64.DEFAULT);
                    jsObjRet = new JSONObject();
                    jsObjRet.put(TEXT, result);
                    if (callback != null) {
                        callback.invoke(Result.builder().success(jsObjRet));
                    }
                } else {
                    QAHashMap<String, Object> hashMap = new QAHashMap<>();
                    // Byte mode returns the raw cipher output with no Base64 step.
                    hashMap.put("output", cipher.doFinal(input));
                    successCallback(callback, hashMap);
                }
            } else if (action.equals("decrypt")) {
                decryptCipherInit(transformation, cipher, loadType ? loadAESKey(key) : loadAESKey(secretKey),
                        loadType ? createIV(iv, ivOffset, ivLen) : createIV(initialVector, ivOffset, ivLen));
                if (loadType) {
                    // Text mode expects Base64 ciphertext such as the text-mode encrypt branch
                    // returns.
                    byte[] textBytes = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
                    jsObjRet = new JSONObject();
                    jsObjRet.put(TEXT, new String(textBytes, "utf-8"));
                    if (callback != null) {
                        callback.invoke(Result.builder().success(jsObjRet));
                    }
                } else {
                    QAHashMap<String, Object> hashMap = new QAHashMap<>();
                    hashMap.put("output", cipher.doFinal(input));
                    successCallback(callback, hashMap);
                }
            } else {
                callback.invoke(Result.builder().fail("input parameter action is illegal", 202));
            }
        } catch (NoSuchAlgorithmException e) {
            callback.invoke(Result.builder().fail("NoSuchAlgorithmException ", 202));
        } catch (NoSuchPaddingException e) {
            callback.invoke(Result.builder().fail("NoSuchPaddingException ", 202));
        } catch (IllegalBlockSizeException e) {
            callback.invoke(Result.builder().fail("IllegalBlockSizeException ", 202));
        } catch (BadPaddingException e) {
            callback.invoke(Result.builder().fail("BadPaddingException ", 202));
        } catch (UnsupportedEncodingException e) {
            callback.invoke(Result.builder().fail("UnsupportedEncodingException ", 202));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("AES Exception ", 202));
        }
    }

    /**
     * Unlike getCipher, this has no default, so a null transformation would make getInstance
     * throw.
     */
    private Cipher getAESCipher(String transformation)
        throws NoSuchPaddingException, NoSuchAlgorithmException {
        return (Cipher.getInstance(transformation));
    }

    /**
     * True when any text-mode field is missing.
     */
    private boolean isInputIllegal(String action, String text, String key) {
        return (action == null || text == null || key == null);
    }

    /**
     * True when byte mode lacks an action or non-empty input and key arrays.
     */
    private boolean isInputIllegal(String action, byte[] input, byte[] secretKey) {
        return (action == null || input == null || isaBoolean(input, secretKey));
    }

    private boolean isaBoolean(byte[] input, byte[] secretKey) {
        return input.length == 0 || secretKey == null || secretKey.length == 0;
    }

    /**
     * A key present with a JSON null value counts as absent, so the given default is returned.
     */
    private String getKey(String ivDefault, JSONObject jsObj) {
        String iv;
        if (jsObj.containsKey("iv") && jsObj.getString("iv") != null) {
            iv = jsObj.getString("iv");
        } else {
            iv = ivDefault;
        }
        return iv;
    }

    private String getTransformation(String transformDefault, JSONObject jsObj) {
        String transformation;
        if (jsObj.containsKey("transformation") && jsObj.getString("transformation") != null) {
            transformation = jsObj.getString("transformation");
        } else {
            transformation = transformDefault;
        }
        return transformation;
    }

    /**
     * getIntValue converts numeric strings; a value that cannot be converted throws a runtime
     * exception, which aes reports as illegal input.
     */
    private int getIvOffset(int offsetDefault, JSONObject jsObj) {
        int temp;
        if (jsObj.containsKey("ivOffset") && jsObj.get("ivOffset") != null) {
            temp = jsObj.getIntValue("ivOffset");
        } else {
            temp = offsetDefault;
        }
        return temp;
    }

    private int getIvLen(int lenDefault, JSONObject jsObj) {
        int temp;
        if (jsObj.containsKey("ivLen") && jsObj.get("ivLen") != null) {
            temp = jsObj.getIntValue("ivLen");
        } else {
            temp = lenDefault;
        }
        return temp;
    }

    /**
     * Skips the report when no callback was supplied.
     */
    private void failCallback(JSCallback callback, String failMessage, int errorCode) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(failMessage, errorCode));
        }
    }

    private void successCallback(JSCallback callback, Object object) {
        if (callback != null) {
            callback.invoke(Result.builder().success(object));
        }
    }

    /**
     * ECB takes no IV, so iv is ignored and may be null; the "ECB" match is case-sensitive.
     */
    private void cipherInit(String transformation, Cipher cipher, SecretKeySpec aesKey, IvParameterSpec iv)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (transformation.contains("ECB")) {
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
        }
    }

    private void decryptCipherInit(String transformation, Cipher cipher, SecretKeySpec aesKey, IvParameterSpec iv)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (transformation.contains("ECB")) {
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);
        }
    }

    /**
     * If Base64 decoding fails, raw stays empty and SecretKeySpec rejects the empty key with
     * IllegalArgumentException.
     */
    private SecretKeySpec loadAESKey(String key) throws UnsupportedEncodingException {
        byte[] raw = new byte[0];
        try {
            raw = Base64.decode(key, Base64.DEFAULT);
        } catch (Exception e) {
            // ignore
        }

        return (new SecretKeySpec(raw, AES));
    }

    private SecretKeySpec loadAESKey(byte[] key) {
        return (new SecretKeySpec(key, AES));
    }

    /**
     * Returns null for an empty string; if decoding fails, ivBytes stays null and IvParameterSpec
     * throws IllegalArgumentException.
     */
    private IvParameterSpec createIV(String key, int ivOffset, int len)
            throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(key) == false) {
            byte[] ivBytes = null;
            try {
                ivBytes = Base64.decode(key, Base64.DEFAULT);
            } catch (Exception e) {
                // no need to handle
            }
            return new IvParameterSpec(ivBytes, ivOffset, len);
        }
        return null;
    }

    /**
     * IvParameterSpec throws IllegalArgumentException when offset plus len exceeds the array, for
     * example offset 0 and len 16 on a 10-byte key.
     */
    private IvParameterSpec createIV(byte[] key, int ivOffset, int len) {
        if (key == null || key.length == 0) {
            return null;
        } else {
            return new IvParameterSpec(key, ivOffset, len);
        }
    }

    /**
     * Expects the Base64 DER of an X.509 SubjectPublicKeyInfo; an IllegalArgumentException is
     * rethrown as a new one without a message.
     */
    public static PublicKey loadPublicKey(String publicKeyText)
            throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException,
            IllegalArgumentException {
        try {
            byte[] buffer = Base64.decode(publicKeyText, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(rsa);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return ActivityUtils.castTo(keyFactory.generatePublic(keySpec), RSAPublicKey.class, true);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Expects the Base64 DER of a PKCS#8 private key; decode errors are rethrown the same way as
     * in loadPublicKey.
     */
    public static RSAPrivateKey loadPrivateKey(String privateKeyText)
            throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException,
            IllegalArgumentException {
        try {
            byte[] buffer = Base64.decode(privateKeyText, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(rsa);

            return ActivityUtils.castTo(keyFactory.generatePrivate(keySpec), RSAPrivateKey.class, true);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException();
        }
    }

}
