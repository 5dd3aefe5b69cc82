/*
 * Converts KeyMaterial to and from text shaped primary:strength:secondary, both byte arrays
 * through Base64Util and strength as a decimal int.
 */
package com.huawei.fastapp;

/**
 * 密钥材料与字符串之间的序列化
 *
 */
public class KeyPairSerializer {

  /**
   * 将密钥材料序列化为以冒号分隔的字符串
   *
   * @param keyPair 密钥材料
   * @return 序列化后的字符串
   */
  public String encode(KeyMaterial keyPair) {
    String primary = Base64Util.encode(keyPair.getPrimary());
    int strength = keyPair.getStrength();
    String secondary = Base64Util.encode(keyPair.getSecondary());
    StringBuilder sb = new StringBuilder();
    sb.append(primary).append(":").append(strength).append(":").append(secondary);
    return sb.toString();
  }

  /**
   * 从以冒号分隔的字符串还原密钥材料
   *
   * @param keyPair 待填充的密钥材料
   * @param encoded 序列化后的字符串
   * @return 成功返回false，参数无效返回true
   */
  public boolean decode(KeyMaterial keyPair, String encoded) {
    if (null == keyPair || null == encoded) {
      return true;
    }

    String[] parts = encoded.split(":");
    // split drops trailing empty parts, so "a:1:" gives two parts and is refused; true here means
    // refused.
    if (parts.length != 3) {
      return true;
    }

    byte[] primary = Base64Util.decode(parts[0]);
    // A non-numeric middle part throws NumberFormatException, with keyPair still unchanged.
    int strength = Integer.parseInt(parts[1]);
    byte[] secondary = Base64Util.decode(parts[2]);

    keyPair.setPrimary(primary);
    keyPair.setStrength(strength);
    keyPair.setSecondary(secondary);
    return false;
  }
}
