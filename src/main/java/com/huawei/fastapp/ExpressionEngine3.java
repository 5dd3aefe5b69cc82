package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.quickcard.action.ActionException;
import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.fastsdk.IQuickCardListener;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JxltEngine;
import org.apache.commons.jexl3.MapContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The view model of a quick card: the card's data as JEXL variables, the "${...}" expressions of its
 * components evaluated against them, re-evaluated when the data changes, c_for loops expanded, and
 * i18n texts switched with the locale.
 */
public class ExpressionEngine3 {
    private static final String TAG = "ExpressionEngine3";

    private static final String ITEM = "$item";

    private static final String INDEX = "$idx";

    /**
     * What one component binds: its attribute watchers and its style expressions by key and state.
     */
    public static class ReactiveDomData {
        public QAComponent component;

        public boolean isRegistered;

        public final Map<String, ExpressionWatcher> attrWatchers = new HashMap<>();

        public final Map<String, Map<String, ReactiveExpression>> bindings = new HashMap<>();

        /**
         * The style expressions; the same map as bindings.
         */
        public final Map<String, Map<String, ReactiveExpression>> styleWatchers = bindings;

        public final Map<String, Map<String, ReactiveExpression>> dynamicBindings = new HashMap<>();
    }

    /**
     * The Android context and configuration the card renders in.
     */
    public static class RenderContext {
        private FastSDKInstance instance;

        private Context context;

        private Configuration configuration;

        public void attach(FastSDKInstance instance, Context context) {
            this.instance = instance;
            this.context = context;
        }

        public void updateConfiguration(Configuration configuration) {
            this.configuration = configuration == null ? null : new Configuration(configuration);
        }

        public FastSDKInstance getInstance() {
            return instance;
        }

        public Context getContext() {
            return context;
        }

        public Configuration getConfiguration() {
            return configuration;
        }
    }

    /**
     * The current item of the list row being bound: $item and $idx.
     */
    public class RepeatContext {
        public void setItemExpression(String expression) {
            jexlContext.set(ITEM, evaluate(expression));
        }

        public void setIndex(int index) {
            jexlContext.set(INDEX, index);
        }
    }

    private final FastSDKInstance instance;

    private final JexlContext jexlContext = new MapContext(new ConcurrentHashMap<String, Object>());

    private final Map<String, JxltEngine.Expression> cache = new ConcurrentHashMap<>();

    private final List<ReactiveDomData> reactiveData = new ArrayList<>();

    private final Map<String, Object> savedState = new HashMap<>();

    private final List<QAVContainer> bindListeners = new ArrayList<>();

    private final List<QAVContainer> renderListeners = new ArrayList<>();

    private final RenderContext renderContext = new RenderContext();

    private final RepeatContext repeatContext = new RepeatContext();

    private final RepeatManager repeatManager;

    private final I18nManager i18nManager;

    private IQuickCardListener quickCardListener;

    private JSONArray assets;

    private Map<String, Object> data;

    private String repeatName;

    private int minPlatformVersion;

    private boolean evaluateOnly;

    private boolean watcherValueMode;

    private boolean standalone;

    private volatile boolean destroyed;

    public ExpressionEngine3(FastSDKInstance instance) {
        this.instance = instance;
        this.repeatManager = new RepeatManager(this);
        this.i18nManager = new I18nManager(this);
        for (Map.Entry<String, Object> entry : QuickAbilityManager.createDefaultObjects().entrySet()) {
            jexlContext.set(entry.getKey(), entry.getValue());
            if (entry.getValue() instanceof ExpressionEngineAware) {
                ((ExpressionEngineAware) entry.getValue()).onResult(this);
            }
        }
        for (Map.Entry<String, Object> entry : QuickAbilityManager.createAbilityProxies(instance).entrySet()) {
            jexlContext.set(entry.getKey(), entry.getValue());
        }
    }

    public JexlContext getJexlContext() {
        return jexlContext;
    }

    public JexlContext getContext() {
        return jexlContext;
    }

    public RenderContext getRenderContext() {
        return renderContext;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setQuickCardListener(IQuickCardListener listener) {
        this.quickCardListener = listener;
    }

    /**
     * The card's "i18n.init" arguments: its locales and messages.
     */
    public void initI18n(JSONArray param) {
        if (param != null && !param.isEmpty()) {
            i18nManager.setLocaleConfig(param);
        }
    }

    /**
     * The card's "assets.init" arguments.
     */
    public void initAssets(JSONArray param) {
        this.assets = param;
    }

    public JSONArray getAssets() {
        return assets;
    }

    /**
     * All dom actions of the card are applied: the c_for loops are expanded.
     */
    public void onCardParsed() {
        repeatManager.expand();
    }

    /**
     * The card is built: the i18n texts are applied and the render listeners told.
     */
    public void onCardReady() {
        i18nManager.applyPrimaryExpressions();
        fireEvent(renderListeners, "render");
    }

    public void bindJson(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            bindJsonObject(JSON.parseObject(data));
        } catch (JSONException e) {
            AppLogger.e(TAG, "bindJson: data is no JSON object");
        }
    }

    public void bindJsonObject(JSONObject data) {
        bindMap(data);
    }

    /**
     * Sets each entry as a variable, evaluates every bound expression again and tells the bind
     * listeners; false when there is nothing to bind.
     */
    public boolean bindMap(Map<String, Object> data) {
        if (data == null || destroyed) {
            return false;
        }
        this.data = data;
        i18nManager.bindData(data, jexlContext);
        refresh();
        fireEvent(bindListeners, "bind");
        return true;
    }

    public void setConfiguration(Map<String, Object> configuration) {
        jexlContext.set("configuration", configuration);
    }

    /**
     * The given data paths changed: the bound expressions are evaluated again.
     */
    public void notifyDataChanged(Set<List<String>> changedKeys) {
        refresh();
    }

    private JxltEngine.Expression compile(String expression) {
        JxltEngine.Expression compiled = cache.get(expression);
        if (compiled == null) {
            compiled = ExpressionEngine2.createExpression(expression);
            cache.put(expression, compiled);
        }
        return compiled;
    }

    public void prepareExpression(String expression) {
        compile("${" + expression + "}");
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * The value of an expression, or null when it does not evaluate.
     */
    public Object evaluate(String expression) {
        try {
            return evaluate(expression, false);
        } catch (ActionException e) {
            return null;
        }
    }

    /**
     * The value of an expression; when it does not evaluate, an ActionException if strict, else null.
     */
    public Object evaluate(String expression, boolean strict) throws ActionException {
        if (expression == null) {
            return null;
        }
        try {
            return compile(expression).evaluate(jexlContext);
        } catch (RuntimeException e) {
            if (strict) {
                ActionException exception = new ActionException();
                exception.message = "evaluate " + expression + " failed: " + e.getMessage();
                throw exception;
            }
            return null;
        }
    }

    public Object evaluate(JxltEngine.Expression expression) {
        return expression.evaluate(jexlContext);
    }

    public Object evaluateExpression(String expression) {
        return evaluate(expression);
    }

    /**
     * A card event ($countDownTimer's update and finish): the card's handler expression, run for
     * its effect; a failing one throws when strict.
     */
    public void sendEvent(String event, boolean strict) throws ActionException {
        evaluate(event, strict);
        refresh();
    }

    /**
     * The host's actions (ActionRegistry) that an event's expressions name, each made afresh for the event: bound to
     * the component's context and view, the card's data and the component, handed to the quick card listener when it
     * asks to be, and set in the context under its name.
     */
    public void bindActions(QAComponent component, List<String> expressions) {
        for (String name : ActionRegistry.getNames()) {
            if (!String.join(" ", expressions).contains(name)) {
                continue;
            }
            AbsQuickCardAction action = ActionRegistry.createAction(name);
            if (action == null) {
                continue;
            }
            action.bindTargetContext(component.getContext(), component.getHostView(), data, component);
            if (action.shouldTriggerListener() && quickCardListener != null) {
                quickCardListener.onActionCreated(action);
            }
            jexlContext.set(name, action);
        }
    }

    /**
     * Runs an expression for its effect, such as an assignment to a data path.
     */
    public Object executeExpression(String expression) {
        Object result = evaluate(expression);
        refresh();
        return result;
    }

    /**
     * A constant binding: kept when it is an i18n text, so that a new locale applies it again.
     */
    @SuppressWarnings("unchecked")
    public void bindStatic(QAComponent component, String key, JxltEngine.Expression expression) {
        if (I18nManager.isTcExpression(expression.asString())) {
            i18nManager.addPrimaryExpression((QAComponent<View>) component, key, expression);
        }
    }

    /**
     * A binding on data: kept when it is an i18n text, so that a new locale applies it again.
     */
    @SuppressWarnings("unchecked")
    public void bindReactive(QAComponent component, String key, JxltEngine.Expression expression) {
        if (I18nManager.isTcExpression(expression.asString())) {
            i18nManager.addSecondaryExpression((QAComponent<View>) component, key, expression);
        }
    }

    public void registerReactiveDomData(ReactiveDomData data) {
        synchronized (reactiveData) {
            if (!reactiveData.contains(data)) {
                reactiveData.add(data);
            }
        }
    }

    private void refresh() {
        List<ReactiveDomData> all;
        synchronized (reactiveData) {
            all = new ArrayList<>(reactiveData);
        }
        for (ReactiveDomData data : all) {
            for (ExpressionWatcher watcher : new ArrayList<>(data.attrWatchers.values())) {
                watcher.update();
            }
            for (Map<String, ReactiveExpression> states : new ArrayList<>(data.bindings.values())) {
                for (ReactiveExpression expression : new ArrayList<>(states.values())) {
                    expression.update();
                }
            }
        }
    }

    public boolean isEvaluateOnly() {
        return evaluateOnly;
    }

    public boolean isWatcherValueMode() {
        return watcherValueMode;
    }

    public boolean isStandalone() {
        return standalone;
    }

    /**
     * An expression on the current repeat item ($item or $idx) has another value in each row.
     */
    public boolean isDynamicExpression(String expression) {
        return expression != null && (expression.contains(ITEM) || expression.contains(INDEX));
    }

    public boolean isRepeatItemExpression(String expression) {
        return isDynamicExpression(expression);
    }

    public void setRepeatName(String repeatName) {
        this.repeatName = repeatName;
    }

    public RepeatContext getRepeatContext() {
        return repeatContext;
    }

    public RepeatManager getForLoopRenderer() {
        return repeatManager;
    }

    public void setItemIndex(int index) {
        repeatContext.setIndex(index);
    }

    public void setCurrentIndex(int index) {
        repeatContext.setIndex(index);
    }

    public Map<String, Object> getSavedState() {
        return savedState;
    }

    public void onBindEvent(QAVContainer root) {
        if (root != null && !bindListeners.contains(root)) {
            bindListeners.add(root);
        }
    }

    public void onRenderEvent(QAVContainer root) {
        if (root != null && !renderListeners.contains(root)) {
            renderListeners.add(root);
        }
    }

    private void fireEvent(List<QAVContainer> listeners, String type) {
        if (instance == null) {
            return;
        }
        for (QAVContainer root : new ArrayList<>(listeners)) {
            instance.fireEvent(root.getRef(), type);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        renderContext.updateConfiguration(configuration);
    }

    /**
     * The i18n texts follow the new locale.
     */
    public void setLocale(Locale locale) {
        if (locale == null) {
            return;
        }
        i18nManager.updateLocale(locale);
        i18nManager.applyPrimaryExpressions();
        i18nManager.applySecondaryExpressions();
    }

    /**
     * The component of the card with this id, or null.
     */
    public Object findElementById(String id) {
        if (instance == null || instance.getRootComponent() == null) {
            return null;
        }
        return instance.getRootComponent().findComponentById(id);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void release() {
        destroyed = true;
        synchronized (reactiveData) {
            reactiveData.clear();
        }
        bindListeners.clear();
        renderListeners.clear();
        cache.clear();
    }
}
