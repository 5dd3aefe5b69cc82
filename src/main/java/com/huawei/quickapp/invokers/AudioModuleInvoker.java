/*
 * Lets the bridge read and write the properties of an AudioModule and call its playback methods.
 * When the inherited fieldInfo is set, its name selects a getter or setter, with the presence of a
 * non-null first argument deciding between them; if no property matches, control continues to
 * method dispatch through methodInfo. Property reads return the module's value, and every other
 * path returns null. Each setter casts the first argument to one fixed wrapper type, so the bridge
 * must convert script values to that exact type first.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.audio.AudioModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Dispatches bridge field accesses and method calls by name to an {@link AudioModule} instance.
 */
public class AudioModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AudioModuleInvoker";

    public AudioModuleInvoker(String name) {
        super(AudioModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // The null and type checks run before any metadata is consulted, so a mismatched target is
        // logged and returns null even for a property read.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        } else if (!(instance instanceof AudioModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        AudioModule impl = (AudioModule)instance;
        if (fieldInfo != null) {

            // isGet stays true for a null args array, an empty one, or a null first element; for
            // example invoke(impl) and invoke(impl, (Object) null) both read, while invoke(impl,
            // "x") writes.
            boolean isGet = true;
            if (args != null && args.length > 0 && args[0] != null) {
                isGet = false;
            }

            String fieldName = fieldInfo.getName();
            // Event handler properties such as onerror are set with a JSCallback and read back
            // through the matching getter.
            if ("__FIELD__onerror".equals(fieldName)) {
                if (isGet) {
                    return impl.getOnerror();
                } else {
                    impl.setOnerror((JSCallback)args[0]);
                    return null;
                }
            }

            // The src, artist, title, cover and streamType setters require a String; a number in
            // args[0] throws ClassCastException.
            if ("__FIELD__src".equals(fieldName)) {
                if (isGet) {
                    return impl.getSrc();
                } else {
                    impl.setSrc((String)args[0]);
                    return null;
                }
            }

            if ("__FIELD__artist".equals(fieldName)) {
                if (isGet) {
                    return impl.getArtist();
                } else {
                    impl.setArtist((String)args[0]);
                    return null;
                }
            }

            if ("__FIELD__onprevious".equals(fieldName)) {
                if (isGet) {
                    return impl.getOnprevious();
                } else {
                    impl.setOnprevious((JSCallback)args[0]);
                    return null;
                }
            }

            if ("__FIELD__title".equals(fieldName)) {
                if (isGet) {
                    return impl.getTitle();
                } else {
                    impl.setTitle((String)args[0]);
                    return null;
                }
            }

            if ("__FIELD__ondurationchange".equals(fieldName)) {
                if (isGet) {
                    return impl.getOndurationchange();
                } else {
                    impl.setOndurationchange((JSCallback)args[0]);
                    return null;
                }
            }

            // The Boolean properties here (autoplay, loop, notificationVisible, muted) need a
            // Boolean object in args[0]; a null value is treated as a read, not a write.
            if ("__FIELD__autoplay".equals(fieldName)) {
                if (isGet) {
                    return impl.getAutoplay();
                } else {
                    impl.setAutoplay((Boolean)args[0]);
                    return null;
                }
            }

            if ("__FIELD__ontimeupdate".equals(fieldName)) {
                if (isGet) {
                    return impl.getOntimeupdate();
                } else {
                    impl.setOntimeupdate((JSCallback)args[0]);
                    return null;
                }
            }

            // currentTime and duration require an Integer; a value the bridge holds as Long or
            // Double, such as 12.5, throws ClassCastException instead of being converted.
            if ("__FIELD__currentTime".equals(fieldName)) {
                if (isGet) {
                    return impl.getCurrentTime();
                } else {
                    impl.setCurrentTime((Integer)args[0]);
                    return null;
                }
            }

            if ("__FIELD__duration".equals(fieldName)) {
                if (isGet) {
                    return impl.getDuration();
                } else {
                    impl.setDuration((Integer)args[0]);
                    return null;
                }
            }

            if ("__FIELD__volume".equals(fieldName)) {
                if (isGet) {
                    return impl.getVolume();
                } else {
                    // volume requires a Float; a Double such as 0.5 throws ClassCastException, so
                    // the caller must narrow it first.
                    impl.setVolume((Float)args[0]);
                    return null;
                }
            }

            if ("__FIELD__cover".equals(fieldName)) {
                if (isGet) {
                    return impl.getCover();
                } else {
                    impl.setCover((String)args[0]);
                    return null;
                }
            }

            if ("__FIELD__onloadeddata".equals(fieldName)) {
                if (isGet) {
                    return impl.getOnloadeddata();
                } else {
                    impl.setOnloadeddata((JSCallback)args[0]);
                    return null;
                }
            }

            if ("__FIELD__onended".equals(fieldName)) {
                if (isGet) {
                    return impl.getOnended();
                } else {
                    impl.setOnended((JSCallback)args[0]);
                    return null;
                }
            }

            if ("__FIELD__streamType".equals(fieldName)) {
                if (isGet) {
                    return impl.getStreamType();
                } else {
                    impl.setStreamType((String)args[0]);
                    return null;
                }
            }

            if ("__FIELD__loop".equals(fieldName)) {
                if (isGet) {
                    return impl.getLoop();
                } else {
                    impl.setLoop((Boolean)args[0]);
                    return null;
                }
            }

            if ("__FIELD__onpause".equals(fieldName)) {
                if (isGet) {
                    return impl.getOnpause();
                } else {
                    impl.setOnpause((JSCallback)args[0]);
                    return null;
                }
            }

            if ("__FIELD__onnext".equals(fieldName)) {
                if (isGet) {
                    return impl.getOnnext();
                } else {
                    impl.setOnnext((JSCallback)args[0]);
                    return null;
                }
            }

            if ("__FIELD__notificationVisible".equals(fieldName)) {
                if (isGet) {
                    return impl.getNotificationVisible();
                } else {
                    impl.setNotificationVisible((Boolean)args[0]);
                    return null;
                }
            }

            if ("__FIELD__muted".equals(fieldName)) {
                if (isGet) {
                    return impl.getMuted();
                } else {
                    impl.setMuted((Boolean)args[0]);
                    return null;
                }
            }

            if ("__FIELD__onplay".equals(fieldName)) {
                if (isGet) {
                    return impl.getOnplay();
                } else {
                    impl.setOnplay((JSCallback)args[0]);
                    return null;
                }
            }

        }

        // Reached when fieldInfo is null or its name matched no property above.
        if (methodInfo != null) {

            String methodName = methodInfo.getName();
            // play, stop and pause read no arguments, so any args array, including null, is
            // accepted.
            if ("play".equals(methodName)) {
                impl.play();
                return null;
            }

            if ("stop".equals(methodName)) {
                impl.stop();
                return null;
            }

            // Play state is requested as a method taking a JSCallback in args[0], not as a
            // property, and invoke returns null here.
            if ("getPlayState".equals(methodName)) {
                impl.getPlayState((JSCallback)args[0]);
                return null;
            }

            if ("pause".equals(methodName)) {
                impl.pause();
                return null;
            }

            // Only args[0] is read, as a String; an empty array throws
            // ArrayIndexOutOfBoundsException.
            if ("removeAllEventListeners".equals(methodName)) {
                impl.removeAllEventListeners((String)args[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {
                // Needs three slots; the Map cast is unchecked, so only the Map type itself is
                // verified, not its String keys or JSCallback values.
                impl.addEventListener((String)args[0], (String)args[1], (Map<String, JSCallback>)args[2]);
                return null;
            }

        }

        // Final fallback for unmatched names and absent metadata, indistinguishable from a write
        // or void call.
        return null;
    }

}
