package com.huawei.fastapp;

/**
 * An object the card's view model puts in its context ($countDownTimer, $elementUtils,
 * $cardMethods): the view model hands itself to it when it is made.
 */
public interface ExpressionEngineAware {
    void onResult(ExpressionEngine3 engine);
}
