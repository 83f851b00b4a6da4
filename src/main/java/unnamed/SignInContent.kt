/*
 * Two-argument lambda that takes a u54 composer and an Int changed mask, then works in one of two
 * modes. Mode 0 reads an ij1 color and passes it to uu9.a, together with a mode-1 SignInContent
 * wrapped by ll8.s0. Mode 1 hands the activity's signInViewModel and the state to of4.g. Either
 * mode calls composer.T instead when composer.Q declines.
 */
package unnamed

import uk.co.quarator.authtoolkitnativeauthui.NativeSignInActivity

class SignInContent(val activity: NativeSignInActivity, val state: st2, val mode: Int) : (Any?, Any?) -> Any? {
    override fun invoke(o: Any?, o1: Any?): Any? {
        if (mode != 0) {
            val composer = o as u54
            val changed = o1 as Int
            val state0 = state
            // The flag is false only when the low two bits of changed equal 2. For example,
            // changed = 6 gives false, and changed = 7 gives true.
            if (composer.Q(changed and 1, (changed and 3) != 2)) {
                val viewModel = activity.signInViewModel
                of4.g(
                    viewModel,
                    state0,
                    null,
                    composer,
                    0
                )
            } else {
                composer.T()
            }
        } else {
            val composer = o as u54
            val changed = o1 as Int

            if (composer.Q(changed and 1, (changed and 3) != 2)) {
                val overlayColor = (composer.j(kj1.a) as ij1).n

                uu9.a(
                    null,
                    null,
                    overlayColor,
                    0L,
                    0.0f,
                    0.0f,
                    ll8.s0(
                        -51027779,
                        SignInContent(activity, state, 1),
                        composer
                    ),
                    composer,
                    12582912,
                    0x7B
                )
            } else {
                composer.T()
            }
        }
        return Unit
    }
}
