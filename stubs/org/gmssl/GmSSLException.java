// Stand-in for GmSSL-Java's exception (its JNI library is not available here): a failed SM2/SM3/SM4 operation.
package org.gmssl;

public class GmSSLException extends RuntimeException {
    public GmSSLException(String message) {
        super(message);
    }
}
