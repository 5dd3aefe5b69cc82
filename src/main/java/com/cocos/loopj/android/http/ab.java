/*
 * Declares an interface of overloaded single-letter methods whose parameters are header names and
 * values as String or o, returning String, URI, boolean, int, o, o arrays, q or s.
 */
package com.cocos.loopj.android.http;

import java.net.URI;

public interface ab {
    public String a();

    public void a(o header);

    public void a(String name, String value);

    public void a(o[] headers);

    public boolean a(String name);

    public URI b();

    public void b(o header);

    public void b(String name, String value);

    public o[] b(String name);

    public o c(String name);

    /**
     * The only method here with a throws clause, and it names the unchecked
     * UnsupportedOperationException, so callers get no compile-time check for it.
     */
    public void c() throws UnsupportedOperationException;

    public void c(o header);

    public o d(String name);

    public boolean d();

    public void e(String name);

    public o[] e();

    public q f();

    public q f(String name);

    public int g();

    public int h();

    public s i();
}
