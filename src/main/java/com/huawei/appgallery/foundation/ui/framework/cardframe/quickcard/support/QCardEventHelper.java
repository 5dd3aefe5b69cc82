/*
 * Process-wide registry that pushes app install state into quick-card views. A view must first be
 * added with registerEvent, and only then can bindPackageName link it to a package. When
 * installApp or uninstallApp is called for a package, every view linked to it is told on the main
 * thread to set its state to "1" or "0" respectively. unregisterEvent removes a view from both the
 * list and the map.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.QCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QCardEventHelper {

    public static final String APP_INSTALLED = "1";

     public static final String APP_NOT_INSTALL = "0";

    private static QCardEventHelper instance;

    /**
     * Views admitted by registerEvent; bindPackageName ignores any view that is not in this list.
     */
    private List<QCardView> qCardViews = new ArrayList<>();

    /**
     * Each view maps to one package, and binding again replaces the earlier package; several views
     * may share the same package.
     */
    private Map<QCardView, String> cardViewMap = new ConcurrentHashMap<>();

    public static synchronized QCardEventHelper getInstance() {
        if (instance == null) {
            instance = new QCardEventHelper();
        }
        return instance;
    }

    public void bindPackageName(QCardView qCardView, String packageName) {
        if (qCardView == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        // A bind made before registerEvent is silently dropped, so callers must register the view
        // first.
        if (!qCardViews.contains(qCardView)) {
            return;
        }

        cardViewMap.put(qCardView, packageName);
    }

    public void installApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        for (Map.Entry<QCardView, String> entry : cardViewMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            QCardView qCardView = entry.getKey();
            if (qCardView == null) {
                continue;
            }

            String data = entry.getValue();
            if (packageName.equals(data)) {
                // The update is posted to the main looper, so the view changes on the UI thread
                // whatever thread reports the install; for example, package "a.b" bound to two
                // views yields two posts of ${state = "1"}.
                mainHandler.post(() -> qCardView.evaluateExpression("${state = \"" + APP_INSTALLED + "\"}"));
            }
        }
    }

    public void registerEvent(QCardView qCardView) {
        if (qCardView == null) {
            return;
        }

        // Registering the same view twice is ignored, so the list holds each view at most once.
        if (qCardViews.contains(qCardView)) {
            return;
        }

        qCardViews.add(qCardView);
    }

    public void uninstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        for (Map.Entry<QCardView, String> entry : cardViewMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            QCardView qCardView = entry.getKey();
            if (qCardView == null) {
                continue;
            }

            String data = entry.getValue();
            if (packageName.equals(data)) {
                // Same matching as installApp, but it sets state to "0".
                mainHandler.post(() -> qCardView.evaluateExpression("${state = \"" + APP_NOT_INSTALL + "\"}"));
            }
        }
    }

    public void unregisterEvent(QCardView qCardView) {
        if (qCardView == null) {
            return;
        }

        qCardViews.remove(qCardView);
        // The view is also dropped from the package map, so later install or uninstall calls no
        // longer reach it.
        cardViewMap.remove(qCardView);
    }

    /**
     * Main-looper handler that installApp and uninstallApp use to post view updates.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
}
