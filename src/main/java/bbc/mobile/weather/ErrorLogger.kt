/*
 * Passes each received Throwable to a_2.a; Widget uses it as its error callback.
 */
package bbc.mobile.weather

import g.a.x.f_2
import p.a.a_2

internal object ErrorLogger: f_2<Throwable> {
    override fun accept(e: Throwable) {
        a_2.a(e)
    }
}
