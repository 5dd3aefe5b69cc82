/*
 * Wraps a hardware-backed key store for request signing. A key pair is generated under an alias,
 * its certificate chain is exported as a JSON array of Base64 strings, and request fields are
 * joined and signed with RSA-PSS over SHA-256. One eager singleton holds the alias and an init
 * flag, and the alias must be set through setmAlias before any key operation. The vendor provider
 * is installed by huksInit, which generateKeyPair and getCertificateChain call but signData does
 * not, so one of those two must run first in the process.
 */
package com.huawei.hms.framework.wlac.util;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;

public class Huks {
    private static final String TAG = "HuksUtil";
    private static final String WLAC = "_wlac";

    /**
     * Set in huksInit's finally block, so the install is attempted at most once even when it
     * fails.
     */
    private boolean isInit = false;
    /**
     * Always stored with the _wlac suffix appended by setmAlias, and null until that setter runs.
     */
    private String mAlias;

    private static volatile Huks instance = new Huks();

    /**
     * Returns null on API levels below 24 and on any exception. The certificate is valid from the
     * current time to one year later, with serial 1337 and a fresh UUID as attestation challenge,
     * and no user authentication is needed to use the key.
     */
    private KeyPair generateKeyPair(final Context context, final String keyName, final String keyType, final int keySize,
        final String digestType, final String signPadding) {
        try {
            huksInit();
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(keyType, "HwUniversalKeyStoreProvider");
            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            end.add(Calendar.YEAR, 1);
            if (Build.VERSION.SDK_INT >= 24) {
                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(keyName, keySize)
                    .setDigests(digestType)
                    .setSignaturePaddings(signPadding)
                    .setCertificateSerialNumber(BigInteger.valueOf(1337))
                    .setCertificateNotBefore(start.getTime())
                    .setCertificateNotAfter(end.getTime())
                    .setAttestationChallenge(WLACUtil.uuid().getBytes("UTF-8"))
                    .setUserAuthenticationRequired(false)
                    .build();
                keyPairGenerator.initialize(keyGenParameterSpec);
                return keyPairGenerator.generateKeyPair();
            } else {
                Logger.i(TAG, "the mobile phone version is smaller than 24! and the cert is null");
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.w(TAG, "generateKeyPair is failure! Algorithm Error");
        } catch (NoSuchProviderException e) {
            Logger.w(TAG, "generateKeyPair is failure! Provider Error");
        } catch (InvalidAlgorithmParameterException e) {
            Logger.w(TAG, "generateKeyPair is failure! Parameter Error");
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, "generateKeyPair is failure! Encoding Error ");
        } catch (ProviderException e) {
            Logger.w(TAG, "generateKeyPair is failure! Provider Error ");
        } catch (Throwable e) {
            Logger.w(TAG, "generateKeyPair is failure! Throwable ");
        }
        return null;
    }

    /**
     * Returns the chain of the private-key entry stored under alias. It returns an empty array
     * when the entry is missing, is not a private-key entry, or when loading fails.
     */
    private Certificate[] getCertificateChain(String alias) {
        Certificate[] huksCertificateChain = new Certificate[]{};
        try {
            huksInit();
            KeyStore keyStore = KeyStore.getInstance("HwKeyStore");
            keyStore.load(null);
            Log.i(TAG, "Load  keystore success!");
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry == null) {
                Log.w(TAG, "Entry is not exist");
            } else {
                if (entry instanceof KeyStore.PrivateKeyEntry) {
                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
                    huksCertificateChain = privateKeyEntry.getCertificateChain();
                } else {
                    Log.w(TAG, "Not an instance of a PrivateKeyEntry");
                }
            }
        } catch (IOException e) {
            Logger.w(TAG, "getting the certificates failed! IOException");
        } catch (CertificateException e) {
            Logger.w(TAG, "getting the certificates failed! Certificate Error");
        } catch (NoSuchAlgorithmException e) {
            Logger.w(TAG, "getting the certificates failed! Algorithm Error");
        } catch (UnrecoverableEntryException e) {
            Logger.w(TAG, "getting the certificates failed! Entry Error");
        } catch (KeyStoreException e) {
            Logger.w(TAG, "getting the certificates failed! KeyStore Error");
        } catch (Throwable e) {
            Logger.w(TAG, "getting the certificates failed! Throwable");
        }
        return huksCertificateChain;
    }

    public static Huks getInstance() {
        return instance;
    }

    /**
     * Installs the vendor provider by reflection so this class still loads on devices without it.
     * Each failure is only logged, and later lookups of the provider by name then fail with
     * NoSuchProviderException inside the callers' catch blocks.
     */
    private void huksInit() {
        if (isInit) {
            return;
        }
        try {
            // Install the provider through reflection so it is only used when present.
            Class<?> clazz = Class.forName("com.huawei.security.keystore.HwUniversalKeyStoreProvider");
            Method installMethod = clazz.getMethod("install");
            installMethod.setAccessible(true);
            installMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            Logger.i(TAG, "HwUniversalKeyStore: no HwUniversalKeyStore found");
        } catch (NoSuchMethodException e) {
            Logger.i(TAG, "HwUniversalKeyStore: function not found");
        } catch (IllegalAccessException e) {
            Logger.i(TAG, "HwUniversalKeyStore: cannot access");
        } catch (InvocationTargetException e) {
            Logger.i(TAG, "HwUniversalKeyStore: InvocationTargetException");
        } finally {
            isInit = true;
            Logger.i(TAG, "Finish init");
        }
    }

    /**
     * Accepts only a chain of exactly four certificates and encodes elements 1 to 3, leaving out
     * element 0, into a three-item JSON array. Any other length, or null, gives an empty string,
     * and a null element becomes an empty string in the array.
     */
    public String encodeCertificateToString(Certificate[] certificateArray) throws IOException, JSONException {
        if (certificateArray == null || certificateArray.length != 4) {
            return "";
        }
        String[] str = new String[3];
        for (int i = 1, j = 0; i <= 3 && j <= 2; i++, j++) {
            str[j] = Huks.getInstance().encodeToStringByBase64(certificateArray[i]);
        }
        JSONArray jsonArray = new JSONArray(str);
        return jsonArray.toString();
    }

    /**
     * Uses Java object serialization of the Certificate rather than its encoded form, then Base64
     * with flag 0 (DEFAULT), which inserts line breaks into long output.
     */
    public String encodeToStringByBase64(Certificate certificate) throws IOException {
        if (certificate == null) {
            return "";
        }
        String certBase64;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(certificate);
        objectOutputStream.flush();
        byte[] certBytes = byteArrayOutputStream.toByteArray();
        certBase64 = Base64.encodeToString(certBytes, 0);
        return certBase64;
    }

    /**
     * Joins the fields as nonce;accelerateId;timestamp;appInfo in UTF-8. For example, n1, a7, 100
     * and no appInfo give n1;a7;100; and an empty nonce leaves the first field empty. The
     * separators are always appended, so field positions stay fixed.
     */
    public byte[] generateSignData(String nonce, String accelerateId, String timestamp, String appInfo) {
        StringBuffer split = new StringBuffer();

        if (!TextUtils.isEmpty(nonce)) {
            split.append(nonce);
        }
        split.append(";");
        split.append(accelerateId);
        split.append(";");
        split.append(timestamp);
        split.append(";");
        try {
            if (!WLACUtil.checkNull(appInfo)) {
                split.append(appInfo);
            }
            return split.toString().getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, "generate sign data error");
        }
        return new byte[]{};
    }

    public String getmAlias() {
        return mAlias;
    }

    /**
     * Stores the given name with _wlac appended, and getmAlias returns that suffixed form.
     */
    public void setmAlias(String mAlias) {
        this.mAlias = mAlias + WLAC;
    }

    /**
     * Signs with the private key under mAlias using SHA256withRSA/PSS. It returns an empty array
     * when no key exists or any step throws, so callers should treat an empty result as failure.
     */
    public byte[] signData(byte[] originData) {
        byte[] signResult = new byte[]{};
        try {
            KeyStore keyStore = KeyStore.getInstance("HwKeystore");
            keyStore.load(null);
            Key privateKey = keyStore.getKey(mAlias, null);
            if (privateKey == null) {
                Logger.i(TAG, "Signature: PrivateKey error");
                return signResult;
            } else {
                Signature signature = Signature.getInstance("SHA256withRSA/PSS", "HwUniversalKeyStoreProvider");
                signature.initSign((PrivateKey) privateKey);

                signature.update(originData);
                signResult = signature.sign();
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.w(TAG, "Signature: Algorithm error");
        } catch (InvalidKeyException e) {
            Logger.w(TAG, "Signature: Key error");
        } catch (NoSuchProviderException e) {
            Logger.w(TAG, "Signature: Provider error");
        } catch (CertificateException e) {
            Logger.w(TAG, "Signature: Certificate error");
        } catch (UnrecoverableKeyException e) {
            Logger.w(TAG, "Signature: Key error");
        } catch (KeyStoreException e) {
            Logger.w(TAG, "Signature: Keystore error");
        } catch (IOException e) {
            Logger.w(TAG, "Signature: IO error");
        } catch (SignatureException e) {
            Logger.w(TAG, "Signature: Signature error");
        } catch (Throwable e) {
            Logger.w(TAG, "Signature: Signature  Throwable");
        }
        return signResult;
    }

    public Certificate[] getCertificateChain() {
        return getCertificateChain(mAlias);
    }

    /**
     * Delegates with the stored alias, RSA keys, SHA-256 digest and PSS padding, and returns null
     * under the same conditions as the private overload.
     */
    public KeyPair generateKeyPair(final Context context) {
        return generateKeyPair(context, mAlias, "RSA", KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY,
            "SHA-256", "PSS");
    }

}
