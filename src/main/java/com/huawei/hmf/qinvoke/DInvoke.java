package com.huawei.hmf.qinvoke;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.orb.tbis.TBMethodInvoker;
import com.huawei.hmf.orb.tbis.TBModuleService;
import com.huawei.hmf.orb.tbis.TBParameterProvider;
import com.huawei.hmf.orb.tbis.TbisModuleLoader;
import com.huawei.hmf.orb.tbis.TextCodecFactory;
import com.huawei.hmf.qinvoke.impl.BundleFactory;
import com.huawei.hmf.qinvoke.impl.DLink;
import com.huawei.hmf.qinvoke.impl.DLinkParameterProvider;
import com.huawei.hmf.qinvoke.impl.DMutableBundle;
import com.huawei.hmf.qinvoke.impl.FastjsonCodec;
import com.huawei.hmf.qinvoke.impl.JsonType;
import com.huawei.hmf.qinvoke.impl.MethodInvokeCache;
import com.huawei.hmf.qinvoke.impl.Utils;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.ui.FragmentModuleDelegate;
import com.huawei.hmf.services.ui.Launcher;
import com.huawei.hmf.services.ui.UIModule;
import com.huawei.hmf.services.ui.activity.ActivityCallback;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.json.JSONException;

public class DInvoke {
    private static final String API_SCHEME = "api";
    private static final String UI_SCHEME = "ui";

    /**
     * The shared instance has no session, so each call through it creates a fresh service target.
     */
    private static final DInvoke INSTANCE;

    static {
        // 注册FastjsonCodec
        TextCodecFactory.registryCodec(FastjsonCodec.class);
        // Any first use of DInvoke runs this block, so FastjsonCodec is registered before any link
        // is decoded.
        INSTANCE = new DInvoke();
    }

    private DSession mDSession = null;

    private DInvoke() {
    }

    /**
     * The JSON is decoded into a new object of the spec's protocol class, and that object is
     * passed with the module's own protocol instance to Utils.copyPojoObject; nothing happens
     * without both.
     */
    private void createProtocol(UIModule uiModule, String protocolJson) {
        Object protocol = uiModule.createProtocol();
        if (protocol != null && protocolJson != null) {
            Object src = TextCodecFactory.create().toObject(protocolJson, uiModule.getUIModuleSpec().getProtocol());
            Utils.copyPojoObject(src, protocol);
        }
    }

    /**
     * With a session, targets are keyed by "scheme/module/service", e.g. "api/pay/order". An
     * assigned session only looks the key up, so an unknown key yields null, while an unassigned
     * one creates the service and stores it. Without a session a new service is created every
     * time.
     */
    private Object createTarget(TBModuleService moduleService, DLink dLink) {
        Object object;
        if (mDSession != null) {
            String targetName = dLink.getScheme() + "/" + dLink.getModuleName() + "/" + dLink.getServiceName();
            if (mDSession.isAssigned()) {
                object = mDSession.getTarget(targetName);
            } else {
                object = moduleService.create(dLink.getServiceName());
                mDSession.setTarget(targetName, object);
            }
        } else {
            object = moduleService.create(dLink.getServiceName());
        }
        return object;
    }

    public static DInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a new dispatcher bound to the session, leaving INSTANCE untouched.
     */
    public static DInvoke with(DSession dSession) {
        DInvoke dInvoke = new DInvoke();
        dInvoke.mDSession = dSession;
        return dInvoke;
    }

    /**
     * 调用(API)
     *
     * @param uri url Link
     * @return 返回结果
     */
    public DResult call(String uri) {
        // A null link from parse reaches the private call, which reports it as "Invalid schema".
        DLink dLink = DLink.parse(uri);
        return call(dLink, new DLinkParameterProvider(dLink));
    }

    /**
     * 创建Fragment
     *
     * @param context Activity
     * @param uri     url Link
     * @return 对应的Fragment对象
     */
    public FragmentModuleDelegate createFragment(Context context, String uri) {
        DLink dLink = DLink.parse(uri);
        // Check arguments
        if (dLink == null || !UI_SCHEME.equals(dLink.getScheme())) {
            return null;
        }
        com.huawei.hmf.services.Module module = ComponentRepository.getRepository().
            lookup(dLink.getModuleName());
        if (module == null) {
            return null;
        }
        UIModule uiModule = module.createUIModule(dLink.getServiceName());
        if (uiModule == null) {
            return null;
        }
        // Query parameters are serialised to JSON and decoded into the module's protocol before
        // launch.
        if (dLink.getParameter() != null) {
            // 启动参数
            String startProtocolJson = dLink.getParameter().toJsonString();
            createProtocol(uiModule, startProtocolJson);
        }
        return Launcher.getLauncher().createFragment(context, uiModule);
    }

    /**
     * 唤起activity
     *
     * @param activity 启动上下文
     * @param uri      url Link
     * @return 返回结果的Task
     */
    public Task<DBundle> startActivity(Context activity, String uri) {
        final TaskCompletionSource<DBundle> tss = new TaskCompletionSource<>();
        DLink dLink = DLink.parse(uri);
        // Check arguments
        if (dLink == null || !UI_SCHEME.equals(dLink.getScheme())) {
            tss.setException(new IllegalArgumentException("Invalid schema"));
            return tss.getTask();
        }
        com.huawei.hmf.services.Module module = ComponentRepository.getRepository().
            lookup(dLink.getModuleName());
        if (module == null) {
            tss.setException(new IllegalArgumentException("Invalid module"));
            return tss.getTask();
        }
        UIModule uiModule = module.createUIModule(dLink.getServiceName());
        if (uiModule == null) {
            tss.setException(new IllegalArgumentException("Invalid service name"));
            return tss.getTask();
        }
        if (dLink.getParameter() != null) {
            // 启动参数
            String startProtocolJson = dLink.getParameter().toJsonString();
            createProtocol(uiModule, startProtocolJson);
        }
        // Only a real Activity gets a result callback; for other contexts this method never
        // completes tss itself.
        if (activity instanceof Activity) {
            Launcher.getLauncher().startActivity(activity, uiModule, new ActivityCallback() {
                @Override
                public void onResult(final int resultCode, Object response) {
                    // When the bundle is mutable, the result code is added under
                    // "ActivityResultCode" so both arrive in one DBundle.
                    DBundle bundle = BundleFactory.create(response);
                    if (bundle instanceof DMutableBundle) {
                        ((DMutableBundle) bundle).set("ActivityResultCode", resultCode);
                    }
                    tss.setResult(bundle);
                }
            });
        } else {
            Launcher.getLauncher().startActivity(activity, uiModule);
        }
        return tss.getTask();
    }

    /**
     * 调用(API)
     *
     * @param uri       url Link
     * @param jsonParam Json参数
     * @return 返回结果
     */
    public DResult call(String uri, String jsonParam) {
        // The JSON is parsed before the link, so a malformed body is reported as its JSONException
        // even when the link is also invalid.
        if (jsonParam == null) {
            return new DResult(new IllegalArgumentException("jsonParam can not be null"));
        }
        try {
            JsonType jsonType = new JsonType(jsonParam);
            DLink dLink = DLink.parse(uri);
            return call(dLink, jsonType);
        } catch (JSONException e) {
            return new DResult(e);
        }
    }

    private DResult call(DLink dLink, TBParameterProvider callParameter) {
        // Check arguments
        if (dLink == null || !API_SCHEME.equals(dLink.getScheme()) || dLink.getAction() == null) {
            return new DResult(new IllegalArgumentException("Invalid schema"));
        }
        TBModuleService moduleService = TbisModuleLoader.load(dLink.getModuleName());
        if (moduleService == null) {
            return new DResult(new IllegalArgumentException("Invalid module"));
        }
        Class<?> serviceClazz = moduleService.getService(dLink.getServiceName());
        if (serviceClazz == null) {
            return new DResult(new IllegalArgumentException("Invalid service"));
        }
        // A null invoker means no method was found for this action on the service class.
        TBMethodInvoker methodInvoker = MethodInvokeCache.get(serviceClazz, dLink.getAction());
        if (methodInvoker == null) {
            return new DResult(new IllegalArgumentException("Invalid action"));
        }
        Object target;
        try {
            target = createTarget(moduleService, dLink);
            if (target == null) {
                throw new IllegalArgumentException("Create service failed");
            }
            // Under a session the target paired with the result is the shared one.
            Object result = methodInvoker.invoke(target, callParameter);
            return new DResult(target, result);
        } catch (Exception e) {
            return new DResult(e);
        }
    }

}
