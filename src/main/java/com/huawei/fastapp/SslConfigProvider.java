/*
 * Hands out TLS components for network clients: a browser-compatible hostname verifier, two
 * SSLSocketFactory variants and two X509TrustManager variants. Each factory and trust manager
 * comes from the matching imported class's getInstance, called with ApplicationWrapper.d().b().
 * Any exception is rethrown inside an AssertionError, so failures reach callers as an Error rather
 * than a checked exception.
 */
package com.huawei.fastapp;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.secure.android.common.ssl.SSFCompatiableSystemCA;
import com.huawei.secure.android.common.ssl.SSFSecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.hostname.BrowserCompatHostnameVerifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * ssl 配置 provider
 */
public class SslConfigProvider {
  /**
   * 获取主机名 verifier
   *
   * @return HostnameVerifier
   */
  public HostnameVerifier getHostnameVerifier() {
    // A new verifier object is built on every call.
    return new BrowserCompatHostnameVerifier();
  }

  /**
   * 获取SSL 工厂
   *
   * @return SSLSocketFactory
   */
  public SSLSocketFactory getSecureSocketFactory() {
    try {
      return SecureSSLSocketFactoryNew.getInstance(ApplicationWrapper.d().b());
    } catch (Exception e) {
      // AssertionError is an Error, so callers that catch only Exception will not catch this
      // failure.
      throw new AssertionError(e);
    }
  }

  /**
   * 获取兼容 版本的 SSL 工厂
   *
   * @return SSLSocketFactory
   */
  public SSLSocketFactory getCompatSocketFactory() {
    try {
      return SSFCompatiableSystemCA.getInstance(ApplicationWrapper.d().b());
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * 获取安全的 X509TrustManager
   *
   * @return X509TrustManager
   */
  public X509TrustManager getSsfTrustManager() {
    try {
      return SSFSecureX509SingleInstance.getInstance(ApplicationWrapper.d().b());
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * 获取 X509TrustManager
   *
   * @return X509TrustManager
   */
  public X509TrustManager getX509TrustManager() {
    try {
      return SecureX509SingleInstance.getInstance(ApplicationWrapper.d().b());
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
