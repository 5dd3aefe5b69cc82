/*
 * Enumerates four pairings of a signature string with a package name, each wrapped in a
 * SignatureInfo that the constant keeps in its final signatureInfo field. Only two distinct
 * signature strings appear. Each one is paired once with a base package name and once with the
 * same name plus a .dev suffix. A check that compares both fields can therefore match either
 * package under either signature.
 */
package com.huawei.fastapp;

/**
 * FastApp signature
 *
 */
public enum HwSignatureType {
    /**
     * Has the same signature string as HW_LOADER_SIGN_NEWLY, and only the package name differs.
     */
    HW_SIGN_NEWLY(
            new HwSignatureType.SignatureInfo(
                    "59321357AB0A6BACBE3D32665B0084DCBB709B1D234EC684431AAEC5A0F0B8B1",
                    "com.huawei.fastapp")),

    /**
     * Has the same signature string as HW_LOADER_SIGN_OLD, and only the package name differs.
     */
    HW_SIGN_OLD(
            new HwSignatureType.SignatureInfo(
                    "B92825C2BD5D6D6D1E7F39EECD17843B7D9016F611136B75441BC6F4D3F00F05",
                    "com.huawei.fastapp")),

    HW_LOADER_SIGN_NEWLY(
            new HwSignatureType.SignatureInfo(
                    "59321357AB0A6BACBE3D32665B0084DCBB709B1D234EC684431AAEC5A0F0B8B1",
                    "com.huawei.fastapp.dev")),

    HW_LOADER_SIGN_OLD(
            new HwSignatureType.SignatureInfo(
                    "B92825C2BD5D6D6D1E7F39EECD17843B7D9016F611136B75441BC6F4D3F00F05",
                    "com.huawei.fastapp.dev"));

    /**
     * Signature Information
     */
    public final HwSignatureType.SignatureInfo signatureInfo;

    /**
     * Construction method
     *
     * @param signatureInfo Signature Information.
     */
    HwSignatureType(HwSignatureType.SignatureInfo signatureInfo) {
        this.signatureInfo = signatureInfo;
    }

    /**
     * Signature Information
     *
     */
    public static class SignatureInfo {
        /**
         * Signature
         */
        public String signature;

        /**
         * Package Name
         */
        public String packageName;

        /**
         * The construction method
         *
         * @param signature signature
         * @param packageName Package Name
         */
        public SignatureInfo(String signature, String packageName) {
            this.signature = signature;
            this.packageName = packageName;
        }

        public String getSignature() {
            return signature;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
