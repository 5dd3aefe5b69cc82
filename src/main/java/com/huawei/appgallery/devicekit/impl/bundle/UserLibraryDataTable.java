/*
 * Replaces known shared-library names with short one- or two-character codes, so that a long list
 * of library names can be written as a much shorter string of tokens. A private hash map is filled
 * once in the static initializer and never written again. The only way to read it is
 * getCompressedText, which returns the stored code for an exact, case-sensitive name match. It
 * returns an empty string for any name the table does not hold. The class also exposes a public
 * length constant alongside the table.
 */
package com.huawei.appgallery.devicekit.impl.bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * User library数据表
 *
 * 用户库名称到压缩项的映射。
 *
 */
public class UserLibraryDataTable {

    /**
     * 5 * 1024 evaluates to 5120; it is a compile-time constant, so any code that reads it by name
     * gets the literal value inlined.
     */
    public static final int USER_LIBRARY_DATA_LENGTH = 5 * 1024;

    /**
     * Keys are exact library names and values are their short codes. Only the static block below
     * writes to this map. Class initialization finishes before getCompressedText can run, so every
     * lookup sees the complete table. Each key appears once, because a second put with the same
     * key would silently replace the earlier code. Each value also appears once, so no two names
     * produce the same output token.
     */
    private static final Map<String, String> USER_LIBRARY_DATA_TABLE = new HashMap<>();

    static {
        // Codes are handed out in a fixed sequence, one per entry, in the order the puts appear.
        // Single-character codes run through the digits 1 to 9, then A to Z, then a to z, giving
        // 61 codes that end at "z". After that the sequence switches to two characters: a leading
        // digit followed by 0-9, A-Z, a-z. The single code "0" and the pair "00" are never used.
        USER_LIBRARY_DATA_TABLE.put("android.ext.services", "1");
        USER_LIBRARY_DATA_TABLE.put("android.ext.shared", "2");
        USER_LIBRARY_DATA_TABLE.put("android.hidl.base-V1.0-java", "3");
        USER_LIBRARY_DATA_TABLE.put("android.hidl.manager-V1.0-java", "4");
        USER_LIBRARY_DATA_TABLE.put("android.test.base", "5");
        USER_LIBRARY_DATA_TABLE.put("android.test.mock", "6");
        USER_LIBRARY_DATA_TABLE.put("android.test.runner", "7");
        USER_LIBRARY_DATA_TABLE.put("androidx.camera.extensions.impl", "8");
        USER_LIBRARY_DATA_TABLE.put("com.android.future.usb.accessory", "9");
        USER_LIBRARY_DATA_TABLE.put("com.android.location.provider", "A");
        USER_LIBRARY_DATA_TABLE.put("com.android.media.remotedisplay", "B");
        USER_LIBRARY_DATA_TABLE.put("com.android.mediadrm.signer", "C");
        USER_LIBRARY_DATA_TABLE.put("com.android.nfc_extras", "D");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.gms", "E");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.maps", "F");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.trichromelibrary", "G");
        USER_LIBRARY_DATA_TABLE.put("com.gsma.services.nfc", "H");
        // Names are stored exactly as given, dots, dashes and case included, so a lookup must
        // match character for character; "com.huawei.androidx" and "com.huawei.androidx.core"
        // would be different keys.
        USER_LIBRARY_DATA_TABLE.put("com.huawei.androidx", "I");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.audioalgo", "J");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.camerakit.impl", "K");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.hwpostcamera", "L");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.launcher.separated", "M");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.nb", "N");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.opcollect.separated", "O");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.smartlocation", "P");
        // These HiView and HiViewTunnel entries differ only by prefix or suffix, such as "cust-",
        // "product-" or "-doubleofficer", and each variant gets its own code. Because lookup uses
        // whole-string equality, "HiView-rdebug" maps to "U", while "cust-HiView-rdebug" maps to
        // "Q" and is never reduced to "U".
        USER_LIBRARY_DATA_TABLE.put("cust-HiView-rdebug", "Q");
        USER_LIBRARY_DATA_TABLE.put("cust-HiViewTunnel-core", "R");
        USER_LIBRARY_DATA_TABLE.put("cust-HiViewTunnel-ue", "S");
        USER_LIBRARY_DATA_TABLE.put("hccm", "T");
        USER_LIBRARY_DATA_TABLE.put("HiView-rdebug", "U");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-core", "V");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-core-doubleofficer", "W");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-ue", "X");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-ue-doubleofficer", "Y");
        USER_LIBRARY_DATA_TABLE.put("hwcustframework", "Z");
        // Lowercase letters start here, after "Z" for hwframework. The codes are case-sensitive
        // strings, so "a" and "A" are different codes, just as lookup keys are case-sensitive.
        USER_LIBRARY_DATA_TABLE.put("hwframework", "a");
        USER_LIBRARY_DATA_TABLE.put("javax.obex", "b");
        USER_LIBRARY_DATA_TABLE.put("nearbysdk", "c");
        USER_LIBRARY_DATA_TABLE.put("org.apache.http.legacy", "d");
        USER_LIBRARY_DATA_TABLE.put("org.simalliance.openmobileapi", "e");
        USER_LIBRARY_DATA_TABLE.put("product-HiView-rdebug", "f");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-core", "g");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-core-doubleofficer", "h");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-ue", "i");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-ue-doubleofficer", "j");
        USER_LIBRARY_DATA_TABLE.put("com.android.contacts.separated", "k");
        USER_LIBRARY_DATA_TABLE.put("com.felicanetworks.felica", "l");
        USER_LIBRARY_DATA_TABLE.put("com.felicanetworks.felicaextra", "m");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.media.effects", "n");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.android.totemweather", "o");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.iconnect.wearable", "p");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.nfc", "q");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.theme.stat", "r");
        USER_LIBRARY_DATA_TABLE.put("frp-client", "s");
        USER_LIBRARY_DATA_TABLE.put("hwpay_hccm_lib", "t");
        USER_LIBRARY_DATA_TABLE.put("hwkeystore", "u");
        USER_LIBRARY_DATA_TABLE.put("lib.hwfeatures.HwWidget", "v");
        USER_LIBRARY_DATA_TABLE.put("soterkeystore", "w");
        USER_LIBRARY_DATA_TABLE.put("hwPartDeviceVirtualization", "x");
        // "com.google.android" is a separate key from the longer names that start with it, such as
        // "com.google.android.gms" ("E") and "com.google.android.maps" ("F"). A lookup never falls
        // back to a shorter prefix, so an unlisted "com.google.android.xyz" yields "" rather than
        // "y".
        USER_LIBRARY_DATA_TABLE.put("com.google.android", "y");
        USER_LIBRARY_DATA_TABLE.put("com.android.mms.separated", "z");
        // The single-character codes end with "z" on the line above, so the sequence moves to two
        // characters starting at "01". A two-character code can begin with the same character as a
        // one-character code; "1" is a code and so are "10" through "1z". Joining codes back to
        // back therefore only stays readable if the caller keeps its own separator or fixed
        // positions.
        USER_LIBRARY_DATA_TABLE.put("com.huawei.systemmanager.separated", "01");
        USER_LIBRARY_DATA_TABLE.put("com.qti.dpmapi", "02");
        USER_LIBRARY_DATA_TABLE.put("com.qti.dpmframework", "03");
        USER_LIBRARY_DATA_TABLE.put("com.qti.location.sdk", "04");
        USER_LIBRARY_DATA_TABLE.put("com.qti.snapdragon.sdk.display", "05");
        USER_LIBRARY_DATA_TABLE.put("com.qti.vzw.ims.internal", "06");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.embmslibrary", "07");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qcrilhook", "08");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.audiosphere", "09");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.imscmservice@1.0-java", "0A");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.imscmservice@1.1-java", "0B");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.lpa.uimlpalibrary", "0C");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.ltedirectdiscoverylibrary", "0D");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.QtiTelephonyServicelibrary", "0E");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.radioconfiginterfacelibrary", "0F");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.radioconfiglibrary", "0G");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.remoteSimlock.uimremotesimlocklibrary", "0H");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.uimremoteclientlibrary", "0I");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.uimremoteserverlibrary", "0J");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.cne", "0K");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.cneapiclient", "0L");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.wbc", "0M");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.wbcservice", "0N");
        USER_LIBRARY_DATA_TABLE.put("com.suntek.mway.rcs.client.aidl", "0O");
        USER_LIBRARY_DATA_TABLE.put("com.suntek.mway.rcs.client.api", "0P");
        USER_LIBRARY_DATA_TABLE.put("izat.xt.srv", "0Q");
        USER_LIBRARY_DATA_TABLE.put("org.codeaurora.btmultisimlibrary", "0R");
        USER_LIBRARY_DATA_TABLE.put("vendor.aptiv.audiocontrolmanager", "0S");
        USER_LIBRARY_DATA_TABLE.put("com.volvocars.audioextensionmanager", "0T");
        USER_LIBRARY_DATA_TABLE.put("android.net.ipsec.ike", "0U");
        USER_LIBRARY_DATA_TABLE.put("com.android.cts.ctsshim.shared_library", "0V");
        USER_LIBRARY_DATA_TABLE.put("com.publicnfc", "0W");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.imscmservice-V2.0-java", "0X");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.imscmservice-V2.1-java", "0Y");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.imscmservice-V2.2-java", "0Z");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.ibs.framework-v1", "0a");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.knox.analytics.sdk", "0b");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.knox.knoxsdk", "0c");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.nfc.mpos", "0d");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.nfc.rfcontrol", "0e");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.nfc.t4t", "0f");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.privacydashboard.framework-v1", "0g");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.psitrackersdk.framework-v1", "0h");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.semtelephonesdk.framework-v1", "0i");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.spensdk.framework-v1", "0j");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.android.uwb_extras", "0k");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.bbc", "0l");
        USER_LIBRARY_DATA_TABLE.put("com.samsung.device", "0m");
        USER_LIBRARY_DATA_TABLE.put("com.sec.android.sdhmssdk.framework-v1", "0n");
        USER_LIBRARY_DATA_TABLE.put("com.sec.esecomm", "0o");
        USER_LIBRARY_DATA_TABLE.put("EpdgManager", "0p");
        USER_LIBRARY_DATA_TABLE.put("imsmanager", "0q");
        // From here the table also holds native library file names ending in ".so". They are
        // stored and looked up exactly like the Java library names above, with no special handling
        // of the extension.
        USER_LIBRARY_DATA_TABLE.put("libadsprpc.so", "0r");
        USER_LIBRARY_DATA_TABLE.put("libagifencoder.quram.so", "0s");
        USER_LIBRARY_DATA_TABLE.put("libAIQSolution_MPI.camera.samsung.so", "0t");
        USER_LIBRARY_DATA_TABLE.put("libAiSolution_wrapper_v1.camera.samsung.so", "0u");
        USER_LIBRARY_DATA_TABLE.put("libapex_jni.media.samsung.so", "0v");
        USER_LIBRARY_DATA_TABLE.put("libBeauty_v4.camera.samsung.so", "0w");
        USER_LIBRARY_DATA_TABLE.put("libBestComposition.polarr.so", "0x");
        USER_LIBRARY_DATA_TABLE.put("libbinauralrenderer_wrapper.qti.so", "0y");
        USER_LIBRARY_DATA_TABLE.put("libBright_core.camera.samsung.so", "0z");
        // After "0z" the leading digit rolls over to "1" and the second character restarts at "0".
        // Every leading digit therefore covers 62 codes: "10" to "19", then "1A" to "1Z", then
        // "1a" to "1z".
        USER_LIBRARY_DATA_TABLE.put("libcdsprpc.so", "10");
        USER_LIBRARY_DATA_TABLE.put("libcolor_engine.camera.samsung.so", "11");
        USER_LIBRARY_DATA_TABLE.put("libcore2nativeutil.camera.samsung.so", "12");
        USER_LIBRARY_DATA_TABLE.put("libdiag_system.qti.so", "13");
        USER_LIBRARY_DATA_TABLE.put("libDLInterface_hidl.camera.samsung.so", "14");
        USER_LIBRARY_DATA_TABLE.put("libDocRectifyWrapper.camera.samsung.so", "15");
        USER_LIBRARY_DATA_TABLE.put("libDualCamBokehCapture.camera.samsung.so", "16");
        USER_LIBRARY_DATA_TABLE.put("lib.engmodejni.samsung.so", "17");
        USER_LIBRARY_DATA_TABLE.put("libEventDetector.camera.samsung.so", "18");
        USER_LIBRARY_DATA_TABLE.put("libexifa.camera.samsung.so", "19");
        USER_LIBRARY_DATA_TABLE.put("libFace_Landmark_API.camera.samsung.so", "1A");
        USER_LIBRARY_DATA_TABLE.put("libface_landmark.arcsoft.so", "1B");
        USER_LIBRARY_DATA_TABLE.put("libFacePreProcessing_jni.camera.samsung.so", "1C");
        USER_LIBRARY_DATA_TABLE.put("libFaceRestoration.camera.samsung.so", "1D");
        USER_LIBRARY_DATA_TABLE.put("libFacialAttributeDetection.arcsoft.so", "1E");
        USER_LIBRARY_DATA_TABLE.put("libFacialBasedSelfieCorrection.camera.samsung.so", "1F");
        USER_LIBRARY_DATA_TABLE.put("libFacialStickerEngine.arcsoft.so", "1G");
        USER_LIBRARY_DATA_TABLE.put("libfastcvopt.so", "1H");
        USER_LIBRARY_DATA_TABLE.put("libFeature.polarr.so", "1I");
        USER_LIBRARY_DATA_TABLE.put("libFood.camera.samsung.so", "1J");
        USER_LIBRARY_DATA_TABLE.put("libFoodDetector.camera.samsung.so", "1K");
        USER_LIBRARY_DATA_TABLE.put("libhal.wsm.samsung.so", "1L");
        USER_LIBRARY_DATA_TABLE.put("libheifcapture_jni.media.samsung.so", "1M");
        USER_LIBRARY_DATA_TABLE.put("libHIDTSnapJNI.camera.samsung.so", "1N");
        USER_LIBRARY_DATA_TABLE.put("libhigh_dynamic_range.arcsoft.so", "1O");
        USER_LIBRARY_DATA_TABLE.put("libhigh_res.arcsoft.so", "1P");
        USER_LIBRARY_DATA_TABLE.put("libhoaeffects.qti.so", "1Q");
        USER_LIBRARY_DATA_TABLE.put("libHprFace_GAE_api.camera.samsung.so", "1R");
        USER_LIBRARY_DATA_TABLE.put("libHprFace_GAE_jni.camera.samsung.so", "1S");
        USER_LIBRARY_DATA_TABLE.put("libHpr_RecGAE_cvFeature_v1.0.camera.samsung.so", "1T");
        USER_LIBRARY_DATA_TABLE.put("libhumantracking.arcsoft.so", "1U");
        USER_LIBRARY_DATA_TABLE.put("libhumantracking_util.camera.samsung.so", "1V");
        USER_LIBRARY_DATA_TABLE.put("libimagecodec.quram.so", "1W");
        USER_LIBRARY_DATA_TABLE.put("libimage_enhancement.arcsoft.so", "1X");
        USER_LIBRARY_DATA_TABLE.put("libImageScreener.camera.samsung.so", "1Y");
        USER_LIBRARY_DATA_TABLE.put("libImageSegmenter_v1.camera.samsung.so", "1Z");
        USER_LIBRARY_DATA_TABLE.put("libImageTagger.camera.samsung.so", "1a");
        USER_LIBRARY_DATA_TABLE.put("libInteractiveSegmentation.camera.samsung.so", "1b");
        USER_LIBRARY_DATA_TABLE.put("libjpega.camera.samsung.so", "1c");
        USER_LIBRARY_DATA_TABLE.put("libjpegsq.media.samsung.so", "1d");
        USER_LIBRARY_DATA_TABLE.put("libknox_remotedesktopclient.knox.samsung.so", "1e");
        USER_LIBRARY_DATA_TABLE.put("liblistenjni.qti.so", "1f");
        USER_LIBRARY_DATA_TABLE.put("libLocalTM_pcc.camera.samsung.so", "1g");
        USER_LIBRARY_DATA_TABLE.put("libLocalTM_wrapper.camera.samsung.so", "1h");
        USER_LIBRARY_DATA_TABLE.put("liblow_light_hdr.arcsoft.so", "1i");
        USER_LIBRARY_DATA_TABLE.put("libmidas_core.camera.samsung.so", "1j");
        USER_LIBRARY_DATA_TABLE.put("libmidas_DNNInterface.camera.samsung.so", "1k");
        USER_LIBRARY_DATA_TABLE.put("libMultiFrameProcessing30.camera.samsung.so", "1l");
        USER_LIBRARY_DATA_TABLE.put("libMyFilter.camera.samsung.so", "1m");
        USER_LIBRARY_DATA_TABLE.put("libMyFilterPlugin.camera.samsung.so", "1n");
        USER_LIBRARY_DATA_TABLE.put("lib_native_client.dk.samsung.so", "1o");
        USER_LIBRARY_DATA_TABLE.put("lib_nativeJni.dk.samsung.so", "1p");
        USER_LIBRARY_DATA_TABLE.put("libneural.snap.samsung.so", "1q");
        USER_LIBRARY_DATA_TABLE.put("libObjectDetector_v1.camera.samsung.so", "1r");
        USER_LIBRARY_DATA_TABLE.put("libOpenCL.so", "1s");
        USER_LIBRARY_DATA_TABLE.put("libOpenCv.camera.samsung.so", "1t");
        USER_LIBRARY_DATA_TABLE.put("libperfsdk.performance.samsung.so", "1u");
        USER_LIBRARY_DATA_TABLE.put("lib_pet_detection.arcsoft.so", "1v");
        USER_LIBRARY_DATA_TABLE.put("libphotoeditorEngine.camera.samsung.so", "1w");
        USER_LIBRARY_DATA_TABLE.put("libPolarrSnap.polarr.so", "1x");
        USER_LIBRARY_DATA_TABLE.put("libPortraitDistortionCorrection.arcsoft.so", "1y");
        USER_LIBRARY_DATA_TABLE.put("libPortraitDistortionCorrectionCali.arcsoft.so", "1z");
        // The leading digit advances to "2" after "1z", following the same 62-step pattern as the
        // "1" block.
        USER_LIBRARY_DATA_TABLE.put("libPortraitSolution.camera.samsung.so", "20");
        USER_LIBRARY_DATA_TABLE.put("libqape.qti.so", "21");
        USER_LIBRARY_DATA_TABLE.put("libQREngine_common.camera.samsung.so", "22");
        USER_LIBRARY_DATA_TABLE.put("libqti-perfd-client.so", "23");
        USER_LIBRARY_DATA_TABLE.put("libRectify.camera.samsung.so", "24");
        USER_LIBRARY_DATA_TABLE.put("libSceneDetector_v1.camera.samsung.so", "25");
        USER_LIBRARY_DATA_TABLE.put("libsce_v1.crypto.samsung.so", "26");
        USER_LIBRARY_DATA_TABLE.put("libSDKRecognitionText.spensdk.samsung.so", "27");
        USER_LIBRARY_DATA_TABLE.put("libsdsprpc.so", "28");
        USER_LIBRARY_DATA_TABLE.put("libsecairevital.camera.samsung.so", "29");
        USER_LIBRARY_DATA_TABLE.put("libsecimaging.camera.samsung.so", "2A");
        USER_LIBRARY_DATA_TABLE.put("libsecimaging_pdk.camera.samsung.so", "2B");
        USER_LIBRARY_DATA_TABLE.put("libsecjpeginterface.camera.samsung.so", "2C");
        USER_LIBRARY_DATA_TABLE.put("libsecphotoremaster.camera.samsung.so", "2D");
        USER_LIBRARY_DATA_TABLE.put("libsecuresnap_hidl.snap.samsung.so", "2E");
        USER_LIBRARY_DATA_TABLE.put("libSEF.quram.so", "2F");
        USER_LIBRARY_DATA_TABLE.put("libsemimagecrop_jni.media.samsung.so", "2G");
        USER_LIBRARY_DATA_TABLE.put("libSFEffect.fonteffect.samsung.so", "2H");
        USER_LIBRARY_DATA_TABLE.put("libsmart_cropping.camera.samsung.so", "2I");
        USER_LIBRARY_DATA_TABLE.put("libSmartScan.camera.samsung.so", "2J");
        USER_LIBRARY_DATA_TABLE.put("libsnap_hidl.snap.samsung.so", "2K");
        USER_LIBRARY_DATA_TABLE.put("libsrib_CNNInterface.camera.samsung.so", "2L");
        USER_LIBRARY_DATA_TABLE.put("libsrib_humanaware_engine.camera.samsung.so", "2M");
        USER_LIBRARY_DATA_TABLE.put("libss_jni.securestorage.samsung.so", "2N");
        USER_LIBRARY_DATA_TABLE.put("libStride.camera.samsung.so", "2O");
        USER_LIBRARY_DATA_TABLE.put("libStrideTensorflowLite.camera.samsung.so", "2P");
        USER_LIBRARY_DATA_TABLE.put("libsume_mediabuffer_jni.media.samsung.so", "2Q");
        USER_LIBRARY_DATA_TABLE.put("libsuperresolution.arcsoft.so", "2R");
        USER_LIBRARY_DATA_TABLE.put("libsuperresolution_wrapper_v2.camera.samsung.so", "2S");
        USER_LIBRARY_DATA_TABLE.put("libsurfaceutil.camera.samsung.so", "2T");
        USER_LIBRARY_DATA_TABLE.put("libSwIsp_wrapper_v1.camera.samsung.so", "2U");
        USER_LIBRARY_DATA_TABLE.put("libswldc_capture_core.camera.samsung.so", "2V");
        USER_LIBRARY_DATA_TABLE.put("libtensorflowlite_c.camera.samsung.so", "2W");
        USER_LIBRARY_DATA_TABLE.put("libtensorflowLite.dynamic_viewing.camera.samsung.so", "2X");
        USER_LIBRARY_DATA_TABLE.put("libtflite2.myfilters.camera.samsung.so", "2Y");
        USER_LIBRARY_DATA_TABLE.put("libthermalclient.qti.so", "2Z");
        USER_LIBRARY_DATA_TABLE.put("libTracking.polarr.so", "2a");
        USER_LIBRARY_DATA_TABLE.put("libUltraWideDistortionCorrection.camera.samsung.so", "2b");
        USER_LIBRARY_DATA_TABLE.put("libupdateprof.qti.so", "2c");
        USER_LIBRARY_DATA_TABLE.put("libveengine.arcsoft.so", "2d");
        USER_LIBRARY_DATA_TABLE.put("libvesframework.videoeditor.samsung.so", "2e");
        USER_LIBRARY_DATA_TABLE.put("libvesgraphicframework.videoeditor.samsung.so", "2f");
        USER_LIBRARY_DATA_TABLE.put("libvesinterface.videoeditor.samsung.so", "2g");
        USER_LIBRARY_DATA_TABLE.put("libVideoClassifier.camera.samsung.so", "2h");
        USER_LIBRARY_DATA_TABLE.put("lib_vnd_client.dk.samsung.so", "2i");
        USER_LIBRARY_DATA_TABLE.put("libvraudio_client.qti.so", "2j");
        USER_LIBRARY_DATA_TABLE.put("libYuv.polarr.so", "2k");
        USER_LIBRARY_DATA_TABLE.put("qti-telephony-hidl-wrapper", "2l");
        USER_LIBRARY_DATA_TABLE.put("qti-telephony-utils", "2m");
        USER_LIBRARY_DATA_TABLE.put("rcsopenapi", "2n");
        USER_LIBRARY_DATA_TABLE.put("saiv", "2o");
        USER_LIBRARY_DATA_TABLE.put("samsungkeystoreutils", "2p");
        USER_LIBRARY_DATA_TABLE.put("samsung.uwb", "2q");
        USER_LIBRARY_DATA_TABLE.put("scamera_sdk_util", "2r");
        USER_LIBRARY_DATA_TABLE.put("scamera_sep", "2s");
        USER_LIBRARY_DATA_TABLE.put("secimaging", "2t");
        USER_LIBRARY_DATA_TABLE.put("sec_platform_library", "2u");
        USER_LIBRARY_DATA_TABLE.put("SemAudioThumbnail", "2v");
        USER_LIBRARY_DATA_TABLE.put("semextendedformat", "2w");
        USER_LIBRARY_DATA_TABLE.put("semmediatranscoder", "2x");
        USER_LIBRARY_DATA_TABLE.put("semsdrvideoconverter", "2y");
        USER_LIBRARY_DATA_TABLE.put("sem-telephony-common", "2z");
        // The leading digit advances to "3" after "2z". The table's two-character codes run from
        // "01" up to the last entry's "3q".
        USER_LIBRARY_DATA_TABLE.put("sfeffect", "30");
        USER_LIBRARY_DATA_TABLE.put("vendor.qti.hardware.data.connection-V1.0-java", "31");
        USER_LIBRARY_DATA_TABLE.put("vendor.qti.hardware.data.connection-V1.1-java", "32");
        USER_LIBRARY_DATA_TABLE.put("videoeditor_sdk", "33");
        USER_LIBRARY_DATA_TABLE.put("vsimmanager", "34");
        USER_LIBRARY_DATA_TABLE.put("com.dsi.ant.antradio_library", "35");
        USER_LIBRARY_DATA_TABLE.put("libeden_rt.so", "36");
        USER_LIBRARY_DATA_TABLE.put("libeden_rt_stub.edensdk.samsung.so", "37");
        USER_LIBRARY_DATA_TABLE.put("libEventFinder.camera.samsung.so", "38");
        USER_LIBRARY_DATA_TABLE.put("libFacePreProcessing.camera.samsung.so", "39");
        USER_LIBRARY_DATA_TABLE.put("libMultiFrameProcessing10.camera.samsung.so", "3A");
        USER_LIBRARY_DATA_TABLE.put("libMultiFrameProcessing20.camera.samsung.so", "3B");
        USER_LIBRARY_DATA_TABLE.put("libMultiFrameProcessing20Day.camera.samsung.so", "3C");
        USER_LIBRARY_DATA_TABLE.put("libSecEmbms.telephony.samsung.so", "3D");
        USER_LIBRARY_DATA_TABLE.put("libteecl.teegris.samsung.so", "3E");
        USER_LIBRARY_DATA_TABLE.put("libqesdk_ndk_platform.qti.so", "3F");
        USER_LIBRARY_DATA_TABLE.put("libipc_core.z.so", "3G");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.easygo", "3H");
        USER_LIBRARY_DATA_TABLE.put("libzgraphic.z.so", "3I");
        USER_LIBRARY_DATA_TABLE.put("libtrans_jni.z.so", "3J");
        USER_LIBRARY_DATA_TABLE.put("vendor.qti.hardware.fingerprint.V1_0.IQfpAndroidServices", "3K");
        // Version suffixes are part of the key, so "android.hardware.light-V2.0" and a
        // hypothetical "-V2.1" would need separate entries. The same holds for the factory V1.0
        // and V1.1 pair below, which get "3M" and "3N".
        USER_LIBRARY_DATA_TABLE.put("android.hardware.light-V2.0", "3L");
        USER_LIBRARY_DATA_TABLE.put("vendor.qti.hardware.factory-V1.0", "3M");
        USER_LIBRARY_DATA_TABLE.put("vendor.qti.hardware.factory-V1.1", "3N");
        USER_LIBRARY_DATA_TABLE.put("libhilog_ndk.z.so", "3O");
        USER_LIBRARY_DATA_TABLE.put("services.core", "3P");
        USER_LIBRARY_DATA_TABLE.put("com.qti.media.secureprocessor", "3Q");
        USER_LIBRARY_DATA_TABLE.put("qti-telephony-utils-prd", "3R");
        USER_LIBRARY_DATA_TABLE.put("ims-ext-common", "3S");
        USER_LIBRARY_DATA_TABLE.put("libmindspore-lite.huawei.so", "3T");
        USER_LIBRARY_DATA_TABLE.put("libhiappevent_base.z.so", "3U");
        USER_LIBRARY_DATA_TABLE.put("ohos.media.medialibrary", "3V");
        USER_LIBRARY_DATA_TABLE.put("libmedia_ndk.z.so", "3W");
        USER_LIBRARY_DATA_TABLE.put("libeventhandler_native.z.so", "3X");
        USER_LIBRARY_DATA_TABLE.put("librawfile.z.so", "3Y");
        USER_LIBRARY_DATA_TABLE.put("vendor.qti.hardware.fingerprint.V1_0.IQtiExtendedFingerprint", "3Z");
        USER_LIBRARY_DATA_TABLE.put("libai_client.so", "3a");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.multimedia.hivideoplayengine", "3b");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.searchservice", "3c");
        USER_LIBRARY_DATA_TABLE.put("libsoftbus_jni.huawei.so", "3d");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-huks", "3e");
        USER_LIBRARY_DATA_TABLE.put("liblistensoundmodel2.so", "3f");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.triwebviewlib", "3g");
        USER_LIBRARY_DATA_TABLE.put("libhisysevent_jni.z.so", "3h");
        USER_LIBRARY_DATA_TABLE.put("com.qti.extphone.extphonelib", "3i");
        USER_LIBRARY_DATA_TABLE.put("libiGraphicsCore.huawei.so", "3j");
        USER_LIBRARY_DATA_TABLE.put("hisoftbus", "3k");
        USER_LIBRARY_DATA_TABLE.put("com.qti.extphone.extphonelib-product", "3l");
        USER_LIBRARY_DATA_TABLE.put("libsensor_agent.z.so", "3m");
        USER_LIBRARY_DATA_TABLE.put("qti-telephony-hidl-wrapper-prd", "3n");
        USER_LIBRARY_DATA_TABLE.put("libteec.huawei.so", "3o");
        USER_LIBRARY_DATA_TABLE.put("libai_client_igs.so", "3p");
        // This is the newest code in the sequence. An entry added after it would take "3r" to keep
        // the ordering, and its name must not already be a key, or the put would overwrite that
        // key's code.
        USER_LIBRARY_DATA_TABLE.put("libimage_pixelmap.z.so", "3q");
    }

    /**
     * 通过名称获取对应的压缩项
     *
     * @param libraryName 原始用户库名
     * @return 用户库名对应的压缩项，未收录时返回空字符串
     */
    public static String getCompressedText(String libraryName) {
        // HashMap accepts null as a lookup key, and no null key is ever stored. A null libraryName
        // therefore fails this check and falls through to the empty-string return instead of
        // throwing. Any string that is not an exact key, including "" and names that differ only
        // in case, takes the same path.
        if (USER_LIBRARY_DATA_TABLE.containsKey(libraryName)) {
            // Every stored value is a non-empty code, so a name that passes the check never
            // produces an empty string. An empty result thus always means "not in the table". For
            // example, "libOpenCL.so" returns "1s" and "com.google.android.gms" returns "E", while
            // "libopencl.so" returns "" because of its different case.
            return USER_LIBRARY_DATA_TABLE.get(libraryName);
        }
        // Unknown names yield "" rather than null, so callers can append the result directly. The
        // caller has to test for emptiness if it needs to keep the original name for libraries the
        // table does not cover.
        return "";
    }
}
