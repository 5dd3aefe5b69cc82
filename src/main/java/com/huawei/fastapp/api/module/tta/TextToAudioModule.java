/*
 * Exposes the Android TextToSpeech engine to quick-app JavaScript so it can speak text, write text
 * to a WAV file, check whether a language is available and stop playback. The engine and the
 * isTtsInitialized flag are shared by every call. If the engine is ready, speak, textToAudioFile
 * and isLanguageAvailable do their work at once. Otherwise they create a new engine and pass the
 * work as a PendingAction, which runs from the engine's init listener. Each request first reads
 * its parameters, then sets language, pitch and rate on the shared engine, then speaks or
 * synthesizes. Each call's result goes to its own JSCallback, while playback progress goes to the
 * long-lived onTtsStateChange callback.
 */
package com.huawei.fastapp.api.module.tta;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DateUtils;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.ResultHandler;
import com.huawei.fastapp.SynthesisData;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.tta.TtsConstants.ErrorCode;
import com.huawei.fastapp.api.module.tta.TtsConstants.LanguageCode;
import com.huawei.fastapp.api.module.tta.TtsConstants.SpeechDefaults;
import com.huawei.fastapp.api.module.tta.TtsConstants.UtteranceState;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

@Module(name = "service.texttoaudio", registerType = BatchMode.BATCH, globalRegistration = true)
public class TextToAudioModule extends QAModule implements Destroyable {

    private static final String TAG = "TextToAudioModule";
    private static final String AUDIO_FILE_PREFIX = "tts_";
    private static final String FILE_EXTENSION_WAV = ".wav";
    private static final String INTERNAL_FILE_URL = "internal://files/";
    /**
     * Flush mode would drop anything still queued, but performSpeak and convertTextToAudioFile
     * refuse to start while the engine is speaking.
     */
    private static final int MQUEUE_MODE = TextToSpeech.QUEUE_FLUSH;
    private static final String PARAM_LANG = "lang";
    private static final String PARAM_CONTENT = "content";
    private static final String PARAM_PITCH = "pitch";
    private static final String PARAM_RATE = "rate";
    private static final String PARAM_FILE_PATH = "filePath";
    private static final String PARAM_UTTERANCE_ID = "utteranceId";
    private static final String PARAM_STATE = "state";
    private static final String PARAM_IS_AVAILABLE = "isAvailable";
    private static final String TTS_PATH = "Music/TTS";

    // TTS status
    private TextToSpeech mTextToSpeech;
    /**
     * Set to true only in onTtsInitialized; nothing in this class sets it back to false, even when
     * initializeTts replaces the engine.
     */
    private boolean isTtsInitialized;

    // event callback
    @JSField(alias = "onttsstatechange", uiThread = false, target = "service.texttoaudio", targetType = TargetType.MODULE)
    public JSCallback onTtsStateChange;

    /**
     * Supplies the utterance id for each speak or file request and is told "success" once the
     * engine accepts the request.
     */
    private final ResultHandler mResultHandler = new ResultHandler();

    /**
     * Attached to the engine only after init succeeds. It turns each engine event into a payload
     * {utteranceId, state} for onTtsStateChange. invokeAndKeepAlive keeps that callback usable for
     * later events. The null checks cover the case where JS has not registered a listener.
     */
    private final UtteranceProgressListener mUtteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            if (onTtsStateChange != null) {
                Result.Payload callback = buildUtteranceProgressResult(utteranceId, UtteranceState.ON_START);
                onTtsStateChange.invokeAndKeepAlive(callback);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            if (onTtsStateChange != null) {
                Result.Payload callback = buildUtteranceProgressResult(utteranceId, UtteranceState.ON_DONE);
                onTtsStateChange.invokeAndKeepAlive(callback);
            }
        }

        @Override
        public void onError(String utteranceId) {
            if (onTtsStateChange != null) {
                Result.Payload callback = buildUtteranceProgressResult(utteranceId, UtteranceState.ON_ERROR);
                onTtsStateChange.invokeAndKeepAlive(callback);
            }
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            super.onStop(utteranceId, interrupted);
            if (onTtsStateChange != null) {
                Result.Payload callback = buildUtteranceProgressResult(utteranceId, UtteranceState.ON_STOP);
                onTtsStateChange.invokeAndKeepAlive(callback);
            }
        }
    };

    /**
     * check whether text is currently being broadcasted
     *
     * @return whether the TTS engine is speaking
     */
    @JSMethod(uiThread = false, target = "service.texttoaudio", targetType = TargetType.MODULE)
    public boolean isSpeaking() {
        // Returns false without touching the engine while it is missing or still initializing.
        return checkTts() && mTextToSpeech.isSpeaking();
    }

    /**
     * check if the language is supported
     *
     * @param args     {lang: 'en_US'}
     * @param callback Result
     */
    @JSMethod(uiThread = false, target = "service.texttoaudio", targetType = TargetType.MODULE)
    public void isLanguageAvailable(JSONObject args, JSCallback callback) {
        if (isTtsInitialized) {
            performLangAvailabilityCheck(callback, args);
        } else {
            // Engine start-up is asynchronous, so on a first call the result reaches the callback
            // later, from onInit.
            initializeTts(callback, args, (cb, jsonArgs) -> performLangAvailabilityCheck(cb, jsonArgs));
        }
    }

    /**
     * broadcast text
     *
     * @param args     {lang: 'en_US', content: '0123456789', pitch: 1, rate: 1}
     * @param callback Result
     */
    @JSMethod(uiThread = false, target = "service.texttoaudio", targetType = TargetType.MODULE)
    public void speak(JSONObject args, JSCallback callback) {
        if (isTtsInitialized) {
            performSpeak(callback, args);
        } else {
            initializeTts(callback, args, (cb, jsonArgs) -> performSpeak(cb, jsonArgs));
        }
    }

    /**
     * stop broadcast text
     *
     * @return text broadcast status
     */
    @JSMethod(uiThread = false, target = "service.texttoaudio", targetType = TargetType.MODULE)
    public int stop() {
        if (checkTts()) {
            return mTextToSpeech.stop();
        }
        // Starts an engine with no callback, so an init failure here is not reported. This call
        // still returns ERROR, and a later call may find the engine ready.
        initializeTts(null);
        return TextToSpeech.ERROR;
    }

    /**
     * synthesize text into an audio file
     *
     * @param args     {lang: 'en_US', content: '0123456789', pitch: 1, rate: 1}
     * @param callback Result
     */
    @JSMethod(uiThread = false, target = "service.texttoaudio", targetType = TargetType.MODULE)
    public void textToAudioFile(JSONObject args, JSCallback callback) {
        if (isTtsInitialized) {
            convertTextToAudioFile(callback, args);
        } else {
            initializeTts(callback, args, (cb, jsonArgs) -> convertTextToAudioFile(cb, jsonArgs));
        }
    }

    /**
     * release TTS resources
     */
    @Override
    public void destroy() {
        // Only stops and shuts down the engine; the field and the initialized flag keep their
        // values.
        if (mTextToSpeech != null) {
            if (mTextToSpeech.isSpeaking()) {
                mTextToSpeech.stop();
            }
            mTextToSpeech.shutdown();
        }
    }

    public JSCallback getOnTtsStateChange() {
        return onTtsStateChange;
    }

    public void setOnTtsStateChange(JSCallback onTtsStateChange) {
        this.onTtsStateChange = onTtsStateChange;
    }

    private void initializeTts(JSCallback callback) {
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return;
        }
        // The one-element array lets the listener compare the engine it belongs to with the
        // current mTextToSpeech. That comparison shows whether a later initializeTts call replaced
        // this engine.
        final TextToSpeech[] engine = new TextToSpeech[1];
        mTextToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int result) {
                if (engine[0] != null && engine[0] != mTextToSpeech) {
                    // A newer engine replaced this one before it finished initializing.
                    engine[0].shutdown();
                    return;
                }
                if (result == TextToSpeech.SUCCESS) {
                    onTtsInitialized();
                } else {
                    errorCallback(callback, "Initialization failed", ErrorCode.ERROR_INIT_FAILED);
                }
            }
        });
        // Assigned only after the constructor returns. An onInit that runs before this sees null,
        // skips the replacement check and is treated as belonging to the current engine.
        engine[0] = mTextToSpeech;
    }

    /**
     * Progress events can only flow once this runs, because the listener is attached only here.
     */
    private void onTtsInitialized() {
        isTtsInitialized = true;
        if (mTextToSpeech != null) {
            mTextToSpeech.setOnUtteranceProgressListener(mUtteranceProgressListener);
        }
    }

    /**
     * Unlike the one-argument form, this reports the caller's failure when its engine has been
     * replaced. On success it runs the deferred action with the original callback and args.
     */
    private void initializeTts(JSCallback callback, JSONObject args, PendingAction pendingAction) {
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return;
        }
        final TextToSpeech[] engine = new TextToSpeech[1];
        mTextToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int result) {
                if (engine[0] != null && engine[0] != mTextToSpeech) {
                    // A newer engine replaced this one before it finished initializing.
                    engine[0].shutdown();
                    // For example, if two speak calls arrive before any engine is ready, the first
                    // engine finds mTextToSpeech pointing at the second. It shuts itself down and
                    // fails the first call with ERROR_INIT_FAILED, while the second call goes on
                    // normally.
                    errorCallback(callback, "Initialization failed", ErrorCode.ERROR_INIT_FAILED);
                    return;
                }
                if (result == TextToSpeech.SUCCESS) {
                    onTtsInitialized();
                    pendingAction.execute(callback, args);
                } else {
                    errorCallback(callback, "Initialization failed", ErrorCode.ERROR_INIT_FAILED);
                }
            }
        });
        engine[0] = mTextToSpeech;
    }

    private void performLangAvailabilityCheck(JSCallback callback, JSONObject args) {
        if (!checkSdkInstance(callback)) {
            return;
        }
        if (!checkTts()) {
            // Code 200 is reported here directly, unlike the named codes in ErrorCode.
            errorCallback(callback, "Internal error", 200);
            return;
        }

        String lang = extractLang(callback, args);
        // extractLang has already reported a missing key. A key that is present but empty also
        // stops here, with no callback call.
        if (TextUtils.isEmpty(lang)) {
            return;
        }

        JSONObject result = new JSONObject();
        if (checkLanguageAvailability(lang)) {
            // The availability answer is sent as the string "true" or "false", not as a JSON
            // boolean.
            result.put(PARAM_IS_AVAILABLE, "true");
        } else {
            result.put(PARAM_IS_AVAILABLE, "false");
        }
        successCallback(callback, result);
    }

    private void performSpeak(JSCallback callback, JSONObject args) {
        // A second speak during playback fails with ERROR_SYNTHESIS_FAILED instead of interrupting
        // the current utterance.
        if (isSpeaking()) {
            errorCallback(callback, "Failed to broadcast", ErrorCode.ERROR_SYNTHESIS_FAILED);
            return;
        }
        SynthesisData synthesisData = extractSynthesisData(callback, args);
        if (synthesisData == null) {
            return;
        }
        if (!checkSynthesisAvailability(callback,
                synthesisData.getLang(),
                synthesisData.getContent(),
                synthesisData.getPitch(),
                synthesisData.getRate())) {
            return;
        }

        // The same id goes into the params bundle and the utteranceId argument, so the progress
        // events carry the id returned to JS below. That lets JS match onttsstatechange events to
        // this call.
        String id = mResultHandler.generateUtteranceId();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_UTTERANCE_ID, id);
        int result = mTextToSpeech.speak(synthesisData.getContent(), MQUEUE_MODE, bundle, id);
        // speak only queues the text. Success here means the engine accepted it; playback and its
        // end arrive later as progress events.
        if (result == TextToSpeech.ERROR) {
            errorCallback(callback, "Failed to broadcast", ErrorCode.ERROR_SYNTHESIS_FAILED);
        } else {
            JSONObject json = new JSONObject();
            json.put(PARAM_UTTERANCE_ID, id);
            successCallback(callback, json);
            mResultHandler.updateState("success");
        }
    }

    private void convertTextToAudioFile(JSCallback callback, JSONObject args) {
        if (isSpeaking()) {
            errorCallback(callback, "Synthesis failure", ErrorCode.ERROR_SYNTHESIS_FAILED);
            return;
        }
        SynthesisData synthesisData = extractSynthesisData(callback, args);
        if (synthesisData == null) {
            return;
        }
        if (!checkSynthesisAvailability(callback,
                synthesisData.getLang(),
                synthesisData.getContent(),
                synthesisData.getPitch(),
                synthesisData.getRate())) {
            return;
        }
        // The file request gets an id from the same generator as speak, so its progress events can
        // be matched the same way.
        String id = mResultHandler.generateUtteranceId();
        saveAudioFile(callback, synthesisData.getContent(), id);
    }

    /**
     * Both conditions are needed, because an engine that exists may still be initializing.
     */
    private boolean checkTts() {
        return mTextToSpeech != null && isTtsInitialized;
    }

    /**
     * A missing lang or content is reported with code 202 and null is returned. Pitch and rate
     * fall back to 1.0.
     */
    private SynthesisData extractSynthesisData(JSCallback callback, JSONObject args) {
        String lang = "";
        if (args.containsKey(PARAM_LANG)) {
            lang = args.getString(PARAM_LANG);
        } else {
            errorCallback(callback, "Missing parameter: lang", 202);
            return null;
        }
        String content = "";
        if (args.containsKey(PARAM_CONTENT)) {
            content = args.getString(PARAM_CONTENT);
        } else {
            errorCallback(callback, "Missing parameter: content", 202);
            return null;
        }

        // Pitch and rate default to 1.0 each when their keys are absent. A missing lang or
        // content, by contrast, ends the request.
        float pitch = SpeechDefaults.DEFAULT_PITCH;
        if (args.containsKey(PARAM_PITCH)) {
            pitch = args.getFloatValue(PARAM_PITCH);
        }
        float rate = SpeechDefaults.DEFAULT_RATE;
        if (args.containsKey(PARAM_RATE)) {
            rate = args.getFloatValue(PARAM_RATE);
        }
        return new SynthesisData(lang, content, pitch, rate);
    }

    private boolean checkSynthesisAvailability(JSCallback callback, String lang, String content,
                                               float pitch, float rate) {
        if (!checkTts()) {
            // This call is failed at once with ERROR_INIT_FAILED and a fresh engine is started
            // with no pending action, so JS has to retry. Because the same callback is passed, a
            // later init failure may report on it a second time.
            initializeTts(callback);
            errorCallback(callback, "Initialization failed", ErrorCode.ERROR_INIT_FAILED);
            return false;
        }

        // The availability check runs first. setLanguage then changes the shared engine's
        // language, and that language stays in effect for later calls.
        if (!checkLanguageAvailability(lang) || !setLanguage(lang)) {
            errorCallback(callback, "Language is not supported", ErrorCode.ERROR_LANGUAGE_UNSUPPORTED);
            return false;
        }

        // The limit comes from TextToSpeech.getMaxSpeechInputLength. Null content also fails this
        // check and is reported as too long.
        if (!checkContentLength(content)) {
            errorCallback(callback, "Text length exceeds limit", ErrorCode.ERROR_TEXT_TOO_LONG);
            return false;
        }

        // Pitch and rate also stay set on the shared engine. If pitch fails, the language chosen
        // above has already been applied.
        int pitchCode = mTextToSpeech.setPitch(pitch);
        if (pitchCode == TextToSpeech.ERROR) {
            errorCallback(callback, "Parameter error: pitch", 202);
            return false;
        }

        int rateCode = mTextToSpeech.setSpeechRate(rate);
        if (rateCode == TextToSpeech.ERROR) {
            errorCallback(callback, "Parameter error: rate", 202);
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string after reporting a missing key; the caller uses that emptiness to
     * stop.
     */
    private String extractLang(JSCallback callback, JSONObject args) {
        String lang = "";
        if (args.containsKey(PARAM_LANG)) {
            lang = args.getString(PARAM_LANG);
        } else {
            errorCallback(callback, "Parameter error: lang", 202);
        }
        return lang;
    }

    private boolean setLanguage(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return false;
        }
        int result;
        // Exactly "en_US" and "zh_CN" map to fixed locales. Any other value goes to
        // Locale.forLanguageTag, which parses hyphenated BCP 47 tags such as "fr-FR".
        if (lang.equals(LanguageCode.LANG_EN_US)) {
            result = mTextToSpeech.setLanguage(Locale.ENGLISH);
        } else if (lang.equals(LanguageCode.LANG_ZH_CN)) {
            result = mTextToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);
        } else {
            result = mTextToSpeech.setLanguage(Locale.forLanguageTag(lang));
        }
        // Only the missing-data and not-supported codes count as failure; every other result is
        // taken as success.
        return result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
    }

    private boolean checkLanguageAvailability(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return false;
        }
        int result;
        // Uses the same mapping from lang to locale as setLanguage, so a language that passes here
        // is then set with the same locale.
        if (lang.equals(LanguageCode.LANG_EN_US)) {
            result = mTextToSpeech.isLanguageAvailable(Locale.ENGLISH);
        } else if (lang.equals(LanguageCode.LANG_ZH_CN)) {
            result = mTextToSpeech.isLanguageAvailable(Locale.SIMPLIFIED_CHINESE);
        } else {
            result = mTextToSpeech.isLanguageAvailable(Locale.forLanguageTag(lang));
        }

        return result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
    }

    private boolean checkContentLength(String content) {
        // length() counts UTF-16 code units, so the comparison is made in those units.
        return content != null && content.length() <= TextToSpeech.getMaxSpeechInputLength();
    }

    private void saveAudioFile(JSCallback callback, String text, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_UTTERANCE_ID, id);
        File audioFile = getAudioFile(callback);
        if (audioFile == null) {
            return;
        }
        // synthesizeToFile only queues the work. The path is returned while the file may still be
        // being written, and its completion arrives as a progress event.
        int result = mTextToSpeech.synthesizeToFile(text, bundle, audioFile, id);
        if (result == TextToSpeech.SUCCESS && audioFile != null) {
            String filePath = INTERNAL_FILE_URL + TTS_PATH + File.separator + audioFile.getName();
            JSONObject json = new JSONObject();
            json.put(PARAM_FILE_PATH, filePath);
            json.put(PARAM_UTTERANCE_ID, id);
            mResultHandler.updateState("success");
            successCallback(callback, json);
        } else {
            errorCallback(callback, "Synthesis failure", ErrorCode.ERROR_SYNTHESIS_FAILED);
        }
    }

    private File getAudioFile(JSCallback callback) {
        String audioFileName = getAudioFileName();
        File audioFile = null;
        try {
            Context context = mQASDKInstance.getContext();
            String packageName = mQASDKInstance.getPackageName();
            // The folder sits under the app's engine files directory for this package and is
            // created when it is missing.
            String outPath =
                    FastappDirUtils.getFilesEngineDir(context, packageName, true).getCanonicalPath()
                            + File.separator + TTS_PATH;
            File outFile = new File(outPath);
            if (!outFile.exists()) {
                outFile.mkdirs();
            }
            audioFile = new File(outFile, audioFileName + FILE_EXTENSION_WAV);
            // append " (n)" to the name until an unused file name is found
            int index = 1;
            // If tts_<time>.wav exists, tts_<time> (1).wav is tried, then (2), and so on, until an
            // unused name is found.
            while (audioFile.exists()) {
                String indexStr = " (" + index + ")";
                audioFile = new File(outFile, audioFileName
                        + indexStr + FILE_EXTENSION_WAV);
                if (!audioFile.exists()) {
                    break;
                }
                index++;
            }
            // Creates the empty file so the chosen name is taken before synthesis writes to it.
            audioFile.createNewFile();
        } catch (IOException | SecurityException e) {
            errorCallback(callback, "IO Exception", ErrorCode.ERROR_IO);
            audioFile = null;
        }
        // This also runs after an exception. The result is null after any failure, which has
        // already been reported.
        return audioFile;
    }

    private String getAudioFileName() {
        return AUDIO_FILE_PREFIX + getDate();
    }

    private String getDate() {
        // "hh" is a 12-hour field. Times twelve hours apart can give the same base name, and the
        // suffix loop in getAudioFile then keeps the files apart.
        return DateUtils.getCurrentDate("yyyyMMddhhmmssSSS", Locale.ENGLISH);
    }

    private void successCallback(JSCallback callback, JSONObject json) {
        // Both callback helpers accept null, which the one-argument initializeTts relies on when
        // called from stop.
        if (callback != null) {
            callback.invoke(Result.builder().success(json));
        }
    }

    private void errorCallback(JSCallback callback, String errorMsg, int errorCode) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(errorMsg, errorCode));
        }
    }

    /**
     * Reports code 200 itself, so the caller sends no further failure for the same call.
     */
    private boolean checkSdkInstance(JSCallback callback) {
        WXSDKInstance instance = mQASDKInstance;
        if (instance == null || instance.getContext() == null) {
            errorCallback(callback, "error", 200);
            return false;
        }
        return true;
    }

    private Result.Payload buildUtteranceProgressResult(String id, String state) {
        JSONObject json = new JSONObject();
        json.put(PARAM_UTTERANCE_ID, id);
        json.put(PARAM_STATE, state);
        // Progress events are built with callback() rather than success() or fail(), which keeps
        // them apart from per-call results.
        return Result.builder().callback(json);
    }

    /**
     * Work deferred until engine init succeeds, then run with the original callback and args.
     */
    public interface PendingAction {
        void execute(JSCallback callback, JSONObject args);
    }
}
