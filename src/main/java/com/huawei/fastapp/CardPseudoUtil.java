package com.huawei.fastapp;

import android.view.View;

import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The pseudo-class state (active, checked ...) of a quick card component's views in a list, by view:
 * which views are touched now, and for each whether a rebound row must reset its state.
 */
public class CardPseudoUtil {
    private final QAComponent component;

    private final Set<Integer> touchedViews = new HashSet<>();

    private final Map<Integer, Boolean> resetEnabled = new HashMap<>();

    private int currentView;

    public CardPseudoUtil(QAComponent component) {
        this.component = component;
    }

    public QAComponent getComponent() {
        return component;
    }

    public void updateView(View view, boolean remove) {
        if (view == null) {
            return;
        }
        if (remove) {
            touchedViews.remove(view.hashCode());
        } else {
            touchedViews.add(view.hashCode());
        }
    }

    /**
     * Opens the state change of the view with this identity.
     */
    public void beginState(int identify) {
        currentView = identify;
    }

    public void setResetEnabled(boolean enabled) {
        resetEnabled.put(currentView, enabled);
    }

    public void endState(int identify) {
        if (currentView == identify) {
            currentView = 0;
        }
    }
}
