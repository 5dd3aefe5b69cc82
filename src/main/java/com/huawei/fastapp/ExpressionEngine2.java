/*
 * Keeps one process-wide JEXL setup for template expressions written as ${...}. init builds the
 * engine with a silent logger, a 500-entry expression cache and GlobalFunctions as the default
 * namespace. It then derives the template engine and a shared info object, evaluates two sample
 * expressions, and registers extensions and abilities. createExpression, getExpressionVariables
 * and the getters read those static fields, so init must run first; before it, the fields are
 * null.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlInfo;
import org.apache.commons.jexl3.JxltEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.internal.introspection.Uberspect;
import org.apache.commons.jexl3.introspection.JexlUberspect;
import org.apache.commons.logging.Log;

/**
 * 表达式解析
 *
 */
public class ExpressionEngine2 {
    public static final String TAG = "ExprEngine";

    /**
     * Passed to JexlBuilder.cache, which bounds how many parsed expressions the engine keeps.
     */
    public static final int MAX_CACHE_SIZE = 500;

    public static JxltEngine jxltEngine;

    public static JexlInfo jexlInfo;

    public static JexlEngine jexlEngine;

    public static GlobalFunctions namespace;

    /**
     * 根据传入的表达式创建一个表达式对象，调用Expression.evaluate方法即可获取解析结果
     *
     * @param expressionString 表达式字符串
     * @return 表达式对象
     */
    public static JxltEngine.Expression createExpression(String expressionString) {
        // Every expression shares the JexlInfo created in init. A parse error surfaces as the
        // engine's exception, which this method does not catch.
        return jxltEngine.createExpression(jexlInfo, expressionString);
    }

    /**
     * 获取内建的namespace对象
     *
     * @return namespace对象
     */
    public static GlobalFunctions getNamespace() {
        return namespace;
    }

    /**
     * 获取jexlEngine对象
     *
     * @return jexlEngine对象
     */
    public static JexlEngine getJexlEngine() {
        return jexlEngine;
    }

    /**
     * 将表达式转换成Expression对象，并且返回Expression对象中的变量集合
     *
     * @param expression 表达式
     * @return 表达式中的变量集合，表达式无法解析时返回空集合
     */
    public static Set<List<String>> getExpressionVariables(String expression) {
        JxltEngine.Expression expr;

        try {
            // Any Throwable, including a parse error or an engine that is not yet initialized,
            // gives an empty set instead of an exception.
            expr = createExpression(expression);
        } catch (final Throwable t) {
            return Collections.emptySet();
        }
        // Each list in the set is one variable path; for example, ${engine.name} yields the path
        // [engine, name].
        return expr.getVariables();
    }

    /**
     * 初始化方法
     */
    public static void init() {
        NoOpLog noOpLog = new NoOpLog();
        // Introspection uses the same silent logger and the standard JEXL resolution strategy.
        Uberspect uberspect = new Uberspect(noOpLog, JexlUberspect.JEXL_STRATEGY);
        Map<String, Object> namespaces = new HashMap<>();
        // The null key registers GlobalFunctions as the default namespace, so its methods are
        // callable without a prefix; the same instance stays reachable through getNamespace.
        namespaces.put(null, namespace = new GlobalFunctions());
        jexlEngine = new JexlBuilder().logger(noOpLog).namespaces(namespaces).cache(MAX_CACHE_SIZE)
            .uberspect(uberspect).create();
        jxltEngine = jexlEngine.createJxltEngine();
        jexlInfo = jexlEngine.createInfo();

        // The warm-up runs before the registration calls and exercises one parse and one
        // evaluation of each kind.
        warmUpEngine();
        ExtensionRegistry.register();
        QuickAbilityManager.registerAllAbilities();
    }

    public static void warmUpEngine() {
        // The fastjson object is a Map, so MapContext exposes engine as a variable. The two
        // expressions exercise arithmetic and map property lookup once each, and their results are
        // discarded.
        String jsonStr = "{\"engine\":{\"name\":\"quickAppExprEngine\"}}";
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        MapContext context = new MapContext(jsonObject);
        JxltEngine.Expression expr1 = jxltEngine.createExpression("${1+1-1*1/1}");
        expr1.evaluate(context);
        JxltEngine.Expression expr2 = jxltEngine.createExpression("${engine.name}");
        expr2.evaluate(context);
    }

    /**
     * Discards every message and reports every level as disabled, so neither the engine nor its
     * introspection writes log output.
     */
    private static final class NoOpLog implements Log {
        NoOpLog() {
        }

        @Override
        public void debug(Object message) {
        }

        @Override
        public void debug(Object message, Throwable t) {
        }

        @Override
        public void error(Object message) {
        }

        @Override
        public void error(Object message, Throwable t) {
        }

        @Override
        public void fatal(Object message) {
        }

        @Override
        public void fatal(Object message, Throwable t) {
        }

        @Override
        public void info(Object message) {
        }

        @Override
        public void info(Object message, Throwable t) {
        }

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public boolean isErrorEnabled() {
            return false;
        }

        @Override
        public boolean isFatalEnabled() {
            return false;
        }

        @Override
        public boolean isInfoEnabled() {
            return false;
        }

        @Override
        public boolean isTraceEnabled() {
            return false;
        }

        @Override
        public boolean isWarnEnabled() {
            return false;
        }

        @Override
        public void trace(Object message) {
        }

        @Override
        public void trace(Object message, Throwable t) {
        }

        @Override
        public void warn(Object message) {
        }

        @Override
        public void warn(Object message, Throwable t) {
        }
    }
}
