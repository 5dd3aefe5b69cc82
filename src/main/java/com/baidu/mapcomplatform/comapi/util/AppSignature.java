/*
 * Builds an identifier for the running app from the SHA-1 fingerprint of its signing certificate,
 * followed by its package name. getAppSign reads the package name and calls getFormattedSha1.
 * getFormattedSha1 loads the package's signatures and parses the first one as an X.509
 * certificate. getCertSha1 then digests the certificate's encoded bytes with sha1Digest and turns
 * them into uppercase hex with HexUtil2, and getFormattedSha1 splits that hex into colon-separated
 * pairs.
 */
package com.baidu.mapcomplatform.comapi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppSignature {
    public static String getAppSign(Context pContext)
    {
        String pkgName = pContext.getPackageName();
        // The result is the colon-separated fingerprint, a semicolon, then the package name.
        return getFormattedSha1(pContext, pkgName) + ";" + pkgName;
    }

    /**
     * 获取SHA1，每两位以冒号分隔
     */
    public static String getFormattedSha1(Context context,String pkgName){

        // Stays empty when the package lookup or certificate parsing fails, so the loop below then
        // yields an empty fingerprint.
        String SHA1 = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    pkgName, PackageManager.GET_SIGNATURES);
            // Only the first signature is used, even if the package has more than one.
            byte[] cert = info.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf
                    .generateCertificate(input);
            SHA1 = getCertSha1(c);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < SHA1.length(); i++) {
            char c = SHA1.charAt(i);
            buffer.append(c);
            // Adds a colon after each odd index except the last character, so "ABCD" becomes
            // "AB:CD" with no trailing colon.
            if(i > 0 && i%2 == 1 && i<SHA1.length()-1){
                buffer.append(":");
            }
        }

        return buffer.toString();

    }

    /**
     * 从证书中获取sha1
     */
    static String getCertSha1(X509Certificate cert) {
        try {
            byte[] publicKey = sha1Digest(cert.getEncoded());
            return HexUtil2.toHex(publicKey);
        } catch (CertificateEncodingException e) {
            return null;
        }
    }

    /**
     * 加密摘要算法
     */
    static byte[] sha1Digest(byte[] msg)  {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            return md.digest(msg);
        }catch(NoSuchAlgorithmException e){
            return null;
        }
    }


    /**
     * 二进制转16进制
     */
    static class HexUtil2 {

        public static String toHex(byte[] bytes) {
            char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                    '9', 'A', 'B', 'C', 'D', 'E', 'F' };
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; ++i) {
                // Masking before shifting keeps sign-extended negative bytes in the 0 to 15 range,
                // so byte 0x3F gives '3' here and 'F' on the next line.
                sb.append(hexArray[(bytes[i] & 0xF0) >> 4]);
                sb.append(hexArray[bytes[i] & 0x0F]);
            }
            return sb.toString();
        }
    }

}
