/*
 * Logger implementation of NamedSource that discards every call. Each void method has an empty
 * body, each boolean method returns false, and getName returns "NOP". The shared INSTANCE can be
 * passed wherever a NamedSource is expected but nothing should be recorded. Because no method body
 * reads its arguments, messages, markers, objects and throwables are never formatted or inspected,
 * and null is accepted for each of them.
 */
package com.huawei.fastapp;

/**
 * No-op implementation of {@link NamedSource}.
 *
 *
 */
public class NopLogger extends NamedObject implements NamedSource {

    /**
     * The unique instance of this class.
     */
    public static final NopLogger INSTANCE = new NopLogger();

    /**
     * Returns false for any marker, including null, because the argument is never read.
     */
    @Override
    public final boolean A(Marker2 marker2) {
        return false;
    }

    /**
     * Any throwable passed here is neither printed nor rethrown.
     */
    @Override
    public final void B(Marker2 marker2, String str, Throwable throwable) {
    }

    @Override
    public final void C(String str, Object arg) {
    }

    @Override
    public final void D(String str, Object arg) {
    }

    /**
     * Varargs overloads like this still create their argument array at the call site even though
     * the array is ignored.
     */
    @Override
    public final void E(Marker2 marker2, String str, Object... args) {
    }

    @Override
    public final void F(Marker2 marker2, String str, Object arg) {
    }

    @Override
    public final void H(String str, Object arg1, Object arg2) {
    }

    @Override
    public final void I(Marker2 marker2, String str, Object... args) {
    }

    @Override
    public final void K(String str, Object arg) {
    }

    @Override
    public final void L(String str, Object arg) {
    }

    @Override
    public final void M(Marker2 marker2, String str, Throwable throwable) {
    }

    @Override
    public final void O(Marker2 marker2, String str, Object arg) {
    }

    @Override
    public final void P(String str) {
    }

    @Override
    public final void Q(String str) {
    }

    @Override
    public final void R(Marker2 marker2, String str, Object arg1, Object arg2) {
    }

    @Override
    public final void Y(Marker2 marker2, String str, Object arg) {
    }

    @Override
    public final void Z(String str, Object... args) {
    }

    @Override
    public final void a(String str) {
    }

    /**
     * Unlike most members, a0 is not final, so a subclass can return a different value here.
     */
    @Override
    public boolean a0(Marker2 marker2) {
        return false;
    }

    @Override
    public final void b(String str, Throwable throwable) {
    }

    @Override
    public final void b0(Marker2 marker2, String str) {
    }

    @Override
    public final void c(String str, Throwable throwable) {
    }

    @Override
    public final void c0(String str, Object... args) {
    }

    @Override
    public final void d(String str) {
    }

    @Override
    public final void d0(Marker2 marker2, String str, Object arg) {
    }

    @Override
    public final void e(Marker2 marker2, String str) {
    }

    @Override
    public final void e0(String str, Object... args) {
    }

    @Override
    public final void f(Marker2 marker2, String str) {
    }

    @Override
    public final void f0(Marker2 marker2, String str, Object arg1, Object arg2) {
    }

    @Override
    public final void g(Marker2 marker2, String str, Throwable throwable) {
    }

    @Override
    public final void g0(Marker2 marker2, String str, Object arg) {
    }

    /**
     * Not final either; "NOP" is the name reported for every instance unless a subclass overrides
     * it.
     */
    @Override
    public String getName() {
        return "NOP";
    }

    @Override
    public final void h(String str, Object arg1, Object arg2) {
    }

    @Override
    public final void i(Marker2 marker2, String str, Object arg1, Object arg2) {
    }

    @Override
    public final void i0(Marker2 marker2, String str, Object... args) {
    }

    /**
     * All five level checks return false, so callers that test them before logging also skip
     * building the message.
     */
    @Override
    public final boolean isDebugEnabled() {
        return false;
    }

    @Override
    public final boolean isErrorEnabled() {
        return false;
    }

    @Override
    public final boolean isInfoEnabled() {
        return false;
    }

    @Override
    public final boolean isTraceEnabled() {
        return false;
    }

    @Override
    public final boolean isWarnEnabled() {
        return false;
    }

    @Override
    public final void j(String str, Object arg1, Object arg2) {
    }

    @Override
    public final void j0(String str, Object arg) {
    }

    @Override
    public final void k(Marker2 marker2, String str, Throwable throwable) {
    }

    @Override
    public final void l(String str, Object arg1, Object arg2) {
    }

    @Override
    public final void l0(Marker2 marker2, String str, Object arg1, Object arg2) {
    }

    /**
     * m, m0 and q return false for any marker as well.
     */
    @Override
    public final boolean m(Marker2 marker2) {
        return false;
    }

    @Override
    public final boolean m0(Marker2 marker2) {
        return false;
    }

    @Override
    public final void n0(String str) {
    }

    @Override
    public final void o(String str, Object... args) {
    }

    @Override
    public final void o0(String str, Object... args) {
    }

    @Override
    public final void p(Marker2 marker2, String str) {
    }

    @Override
    public final void p0(Marker2 marker2, String str, Object arg1, Object arg2) {
    }

    @Override
    public final boolean q(Marker2 marker2) {
        return false;
    }

    @Override
    public final void q0(Marker2 marker2, String str, Object... args) {
    }

    @Override
    public final void r(Marker2 marker2, String str, Throwable throwable) {
    }

    @Override
    public final void s(String str, Throwable throwable) {
    }

    @Override
    public final void t(String str, Throwable throwable) {
    }

    @Override
    public final void u(String str, Throwable throwable) {
    }

    @Override
    public final void x(Marker2 marker2, String str, Object... args) {
    }

    @Override
    public final void y(String str, Object arg1, Object arg2) {
    }

    @Override
    public final void z(Marker2 marker2, String str) {
    }

    /**
     * Java serialization compares this id when reading a stream; changing it stops earlier
     * serialized instances from deserializing.
     */
    private static final long serialVersionUID = -517220405410904473L;
}
