package com.huawei.fastapp.api.component.progress;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.ComponentCreator;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * base for CircularProgress HorizontalProgress base method
 */
public abstract class Progress extends QAComponent {
    protected static final String DEFAULT_COLOR = "#ff33b4ff";
    /**
     * default color string
     */
    protected static final String DEFAULT_LAYER_COLOR_STR = "#fff0f0f0";
    /**
     * default color int
     */
    protected static final int DEFAULT_LAYER_COLOR = 0xfff0f0f0;

    public Progress(QASDKInstance instance, String ref,
        QAVContainer parent) {
        super(instance, ref, parent);
    }

    public abstract void setDirection(String dir);


    /**
     * if we do not set layout_height/layout_width
     *
     * @return default dimension
     */
    public int getDefaultDimension() {
        // 32 is converted for this instance by getWebPxByWidth2, then truncated to whole pixels.
        return (int) QAViewUtils.getWebPxByWidth2(getInstance(), 32.0F);
    }

    @Override public void setDirectionFinally(String direction) {
        // The base class handles direction first, then the subclass hook runs. CircularProgress
        // ignores it.
        super.setDirectionFinally(direction);
        setDirection(direction);
    }

    /**
     * choose what type of component to create
     */
    public static class ProgressCreator implements ComponentCreator {
        /**
         * this method creator.
         *
         * @param sdk   QASDKInstance
         * @param ref   component reference
         * @param node  component container
         * @param props attr of component
         */
        @Override
        public QAComponent createInstance(QASDKInstance sdk, String ref,
            QAVContainer node, Map<String, Object> props)
            throws IllegalAccessException, InvocationTargetException,
            InstantiationException {
            // Only the exact string "circular" selects the circular bar. Any other or absent type
            // gives the horizontal bar. This rule must stay in step with getComponentClazz.
            if ("circular".equals(props.get("type"))) {
                return new CircularProgress(sdk, ref, node);
            } else {
                return new HorizontalProgress(sdk, ref, node);
            }
        }

        @Override
        public Class getComponentClazz(Map<String, Object> props) {
            // Null props are accepted here and give HorizontalProgress.
            if (props != null && "circular".equals(props.get("type"))) {
                return CircularProgress.class;
            } else {
                return HorizontalProgress.class;
            }
        }
    }

}
