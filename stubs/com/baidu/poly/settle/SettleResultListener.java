// Stand-in for the Poly cashier SDK's SettleResultListener (outside code): the answer of a settlement request.
package com.baidu.poly.settle;

public interface SettleResultListener {
    void onResult(int result, String message);
}
