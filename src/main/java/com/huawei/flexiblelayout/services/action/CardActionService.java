package com.huawei.flexiblelayout.services.action;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;

/**
 * The host's handler of card actions (clicks and long clicks), registered on the engine.
 */
public interface CardActionService {
    /**
     * Returns whether the action was handled.
     */
    boolean click(FLContext context, FLCell<?> cell, Action action);

    class Action {
        private final String name;

        public Action(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
