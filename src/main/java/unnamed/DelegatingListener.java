/*
 * Forwards each callback of the e interface unchanged to the object held in delegate. Methods h,
 * b, i, s, j, q, o and t first call getClass() on some or all of their arguments, so a null there
 * throws NullPointerException before the delegate is reached. Methods d, e, f, p, g and r pass
 * their values straight through. delegate is read on every call, so it must be set before the
 * first callback, and reassigning it redirects all later calls.
 */
package unnamed;

import java.util.Map;

public final class DelegatingListener implements e {
    public e delegate;

    @Override
    public final void d(boolean isSelected) {
        delegate.d(isSelected);
    }

    @Override
    public final void e(float scaleFactor) {
        delegate.e(scaleFactor);
    }

    @Override
    public final void f(float offset) {
        delegate.f(offset);
    }

    @Override
    public final void p(boolean isActive) {
        delegate.p(isActive);
    }

    @Override
    public final void h(p96 source, h00 data) {
        source.getClass();
        data.getClass();
        delegate.h(source, data);
    }

    @Override
    public final void b(za6 item) {
        item.getClass();
        delegate.b(item);
    }

    @Override
    public final void g(za6 item) {
        delegate.g(item);
    }

    @Override
    public final void i(za6 item, Map map) {
        item.getClass();
        map.getClass();
        delegate.i(item, map);
    }

    @Override
    public final void r(za6 item) {
        delegate.r(item);
    }

    @Override
    public final void s(za6 item, String str) {
        item.getClass();
        str.getClass();
        delegate.s(item, str);
    }

    @Override
    public final void j(za6 item) {
        item.getClass();
        delegate.j(item);
    }

    @Override
    public final void q(za6 item) {
        item.getClass();
        delegate.q(item);
    }

    @Override
    public final void o(xa6 from, xa6 to, Map map) {
        // Only from and map are checked here; a null to still reaches the delegate.
        from.getClass();
        map.getClass();
        delegate.o(from, to, map);
    }

    @Override
    public final void t(za6 item) {
        item.getClass();
        delegate.t(item);
    }
}
