/*
 * Expands repeated template nodes. addItem records a DOM action with its applier, instance,
 * document and insert index; expand, called afterwards, evaluates each recorded action's c_for
 * expression through ExpressionEngine3. For an array result it applies the action once per
 * element, with $item and $idx set in the engine context, then shifts the insert indexes of later
 * entries under the same parent. Finished entries leave the list, so expand works through the list
 * in place.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.VDocument;
import com.huawei.quickapp.framework.dom.VDomActionApplier;
import com.huawei.quickapp.framework.dom.action.FastDomAction;

import java.util.ArrayList;
import java.util.List;

/**
 * repeat模板管理类
 *
 */
public class RepeatManager {
    public static final String TAG = "RepeatManager";

    /**
     * Pending entries in registration order; after expand only entries without c_for, or whose
     * expression threw, remain.
     */
    public final List<DomActionHolder> repeatBeans = new ArrayList<>();

    public final ExpressionEngine3 engine;

    public RepeatManager(ExpressionEngine3 engine) {
        this.engine = engine;
    }

    public void addItem(VDomActionApplier actionApplier, QASDKInstance instance, VDocument document,
            FastDomAction action, int nodeIndex) {
        DomActionHolder repeatBeanAction = new DomActionHolder();
        repeatBeanAction.setActionApplier(actionApplier);
        repeatBeanAction.setInstance(instance);
        repeatBeanAction.setDocument(document);
        repeatBeanAction.setAction(action);
        repeatBeanAction.setInsertIndex(nodeIndex);

        repeatBeans.add(repeatBeanAction);
    }

    /**
     * 按 c_for 表达式逐条展开已登记的节点
     */
    public void expand() {
        for (int i = 0; i < repeatBeans.size(); i++) {
            DomActionHolder repeatBeanAction = repeatBeans.get(i);
            // An entry without c_for is skipped, not removed, so a later expand sees it again.
            Object c_for = repeatBeanAction.getAction().attributes.get("c_for");
            if (c_for == null) {
                continue;
            }

            String jexlExpression = c_for.toString();
            // An empty expression drops the entry; i-- keeps the loop on the element that moved
            // into slot i.
            if (TextUtils.isEmpty(jexlExpression)) {
                repeatBeans.remove(i);
                i--;
                continue;
            }
            engine.prepareExpression(jexlExpression);
            Object object;
            try {
                object = engine.evaluate("${" + jexlExpression + "}");
            } catch (Exception e) {
                // 表达式执行失败时保留该节点
                continue;
            }
            // Only a JSONArray result is expanded; any other value drops the entry without
            // applying its action.
            if (object instanceof JSONArray) {
                // 遍历数组
                JSONArray array = (JSONArray) object;
                for (int j = 0; j < array.size(); j++) {
                    // For element j the engine sees $item as the value of expr[j] and $idx as j.
                    // The same action object is updated and applied again for each element.
                    String jexlExp = "${" + jexlExpression + "[" + j + "]}";
                    setItem(jexlExp);
                    setIndex(j);

                    // 插在原坐标, index会变化
                    repeatBeanAction.getAction().repeatIdx = j;
                    repeatBeanAction.getAction().repeatExp = jexlExp;
                    // Example: insert index 3 with three elements applies the action at indexes 3,
                    // 4 and 5.
                    repeatBeanAction.getAction().index = repeatBeanAction.getInsertIndex() + j;
                    DomActionHolder extraBean = repeatBeanAction;
                    extraBean.getActionApplier().applyChangeAction(extraBean.getInstance(), extraBean.getDocument(),
                            extraBean.getAction());
                }

                shiftIndexes(i, repeatBeans, array.size());
            }
            repeatBeans.remove(i);
            i--;
        }
    }

    public void setIndex(int index) {
        engine.getContext().set("$idx", index);
    }

    public void setItem(String exp) {
        engine.getContext().set("$item", engine.evaluate(exp));
    }

    /**
     * Later entries with the same parentRef move by the array size, so insert index 5 becomes 8
     * after three elements; an index of -1 is left alone.
     */
    public final void shiftIndexes(int index, List<DomActionHolder> repeatBeans, int size) {
        DomActionHolder anchor = repeatBeans.get(index);
        String parentRef = anchor.getAction().parentRef;
        for (int i = index + 1; i < repeatBeans.size(); i++) {
            DomActionHolder child = repeatBeans.get(i);
            if (!TextUtils.equals(parentRef, child.getAction().parentRef)) {
                continue;
            }
            int insertIndex = child.getInsertIndex();
            if (insertIndex != -1) {
                child.setInsertIndex(insertIndex + size);
            }
        }
    }
}
