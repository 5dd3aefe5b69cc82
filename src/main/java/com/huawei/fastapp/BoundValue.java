package com.huawei.fastapp;

/**
 * A dom value bound to a card expression: its value is worked out again on each evaluation (a repeated list row
 * evaluates it for itself).
 */
public interface BoundValue {
    Object evaluate();
}
