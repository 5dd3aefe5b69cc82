/*
 * Interface of four void methods; one overload of a takes a j0 argument.
 */
package com.huawei.hianalytics;

public interface h0 {
    void a();
    void a(j0 event);
    void b();
    void c();
}
