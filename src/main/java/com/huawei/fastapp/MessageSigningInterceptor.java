/*
 * Adds signature headers to outgoing HTTP requests whose body names certain API methods. intercept
 * reads the body, gunzips it and searches the text for method names. Names from UcsSupportManager
 * route to signWithUcs, which signs through CredentialManager, and names in SIGNED_METHODS route
 * to signData, which signs with a key held in the device keystore. When any step yields nothing,
 * such as a missing body, a body that is not gzip data or a failed signature, the request proceeds
 * unchanged.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.foundation.ucs.UcsSignedResult;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

public class MessageSigningInterceptor extends Interceptor {
    /**
     * Alias that signData looks up in the keystore when a SIGNED_METHODS entry matches.
     */
    public static final String KEY_ALIAS = "androidAppgallery";
    public static final String SIGN_ALGORITHM = "SHA256WithECDSA";
    public static final String TAG = "CertificateChainInterceptor";
    public static final String KEYSTORE_PROVIDER = "HwUniversalKeyStoreProvider";
    public static final String[] SIGNED_METHODS = {"client.getHarmonyUpgradePoints"};

    /**
     * Serialises the body into memory; an IOException yields an empty array, which decompressBody
     * then rejects, so the request goes out unsigned.
     */
    public static byte[] requestBodyToBytes(RequestBody requestBody) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            try {
                requestBody.writeTo(byteArrayOutputStream);
                return byteArrayOutputStream.toByteArray();
            } catch (IOException unused) {
                Logger.warn(TAG, "requestBodyToByte IOException ");
                return new byte[0];
            }
        } finally {
            byteArrayOutputStream.reset();
        }
    }

    @Override // com.huawei.hms.network.httpclient.Interceptor
    public Response<ResponseBody> intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.getBody();
        if (body == null) {
            return chain.proceed(request);
        }
        // Only gzip-encoded bodies can be signed, because decompressBody returns null for anything
        // else and TextUtils.isEmpty treats that null as empty.
        String bodyText = decompressBody(requestBodyToBytes(body));
        if (TextUtils.isEmpty(bodyText)) {
            return chain.proceed(request);
        }
        // The UcsSupportManager list is checked first, so a body that matches both lists gets only
        // the signWithUcs headers.
        if (containsAny(bodyText, UcsSupportManager.getInstance().getMethodList())) {
            return signWithUcs(chain, request, bodyText);
        }
        if (containsAny(bodyText, SIGNED_METHODS)) {
            byte[] signedBytes = signData(KEY_ALIAS, bodyText.getBytes(StandardCharsets.UTF_8));
            // The header is added only when none is already present, a signature exists and the
            // device runs API 26 or later, which java.util.Base64 requires on Android; the new
            // request is built from chain.request(), not from the local variable.
            if (!request.getHeaders().containsKey("x-msg-signature") && signedBytes != null && Build.VERSION.SDK_INT >= 26) {
                request = chain.request().newBuilder().addHeader("x-msg-signature", Base64.getEncoder().encodeToString(signedBytes)).build();
            }
        }
        return chain.proceed(request);
    }

    /**
     * Reads the gzip stream in 256-byte chunks and decodes the result as UTF-8; corrupt or
     * non-gzip input raises IOException and returns null, and all three streams are closed quietly
     * in every case.
     */
    public final String decompressBody(byte[] bytes) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = null;
        InputStream gZIPInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buffer = new byte[256];
            while (true) {
                int read = gZIPInputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            return new String(byteArray, StandardCharsets.UTF_8);
        } catch (IOException unused) {
            Logger.error(TAG, " RequestBody IOException ");
            return null;
        } finally {
            IoUtils.closeQuietly(gZIPInputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
            IoUtils.closeQuietly(byteArrayInputStream);
        }
    }

    public final Response<ResponseBody> signWithUcs(Interceptor.Chain chain, Request request, String str) throws IOException {
        UcsSignedResult signedResult = CredentialManager.getInstance().signData(str.getBytes(StandardCharsets.UTF_8));
        // Both the signature and the access token must be non-empty; if either is missing, the
        // result code is logged and the original request is sent.
        if (TextUtils.isEmpty(signedResult.getSignResult()) || TextUtils.isEmpty(signedResult.getAccessToken())) {
            Logger.info(TAG, "asyncSign failed code:" + signedResult.getResultCode());
            return chain.proceed(request);
        }
        // Adds three headers: the signature, the access token and a fixed signature version of
        // 2.0.
        return chain.proceed(chain.request().newBuilder().addHeader("x-msg-signature", signedResult.getSignResult()).addHeader("x-msg-ak", signedResult.getAccessToken()).addHeader("x-signature-version", "2.0").build());
    }

    /**
     * Returns true at the first array element found as a substring of str, and false for an empty
     * array. Example: body text containing client.getHarmonyUpgradePoints matches SIGNED_METHODS.
     */
    public final boolean containsAny(String str, String[] strArr) {
        boolean contains = false;
        int i = 0;
        while (true) {
            if (i >= strArr.length) {
                break;
            }
            if (str.contains(strArr[i])) {
                contains = true;
                break;
            }
            i++;
        }
        return contains;
    }

    public final byte[] signData(String str, byte[] bArr) {
        byte[] signed;
        try {
            KeyStore keyStore = KeyStore.getInstance("HwKeystore");
            // The keystore is loaded with no parameters and the key is read with no password; an
            // absent alias returns null rather than throwing.
            keyStore.load(null);
            Key key = keyStore.getKey(str, null);
            if (key == null) {
                return null;
            }
            Signature signature = Signature.getInstance(SIGN_ALGORITHM, KEYSTORE_PROVIDER);
            signature.initSign((PrivateKey) key);
            signature.update(bArr);
            signed = signature.sign();
            return signed;
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidKeyException | UnrecoverableKeyException | CertificateException | KeyStoreException | IOException | SignatureException e) {
            signed = null;
            Logger.error(TAG, "signData failed! " + e.getMessage());
            return signed;
        } catch (Exception e) {
            Logger.error(TAG, "signData error exception" + e.getMessage());
            return null;
        }
    }
}
