/*
 * Draws a selectable surface around a content lambda each time it is invoked with a composer and
 * change flags. startTime and elevation go through uu9.e, and the resulting Long becomes the
 * colour argument of the surface modifier. That modifier also takes shape, forecastState and a
 * shadow of g0(0.0f). Selection handling is then added from enabled, selected, interactionSource,
 * an indication and onClick. Finally a node is emitted with its measure policy, locals, key hash
 * and modifier set in that order, and content runs inside it.
 */
package unnamed

class ForecastContent(
    val backgroundModifier: gm6,
    val shape: m69,
    val startTime: Long,
    val elevation: Float,
    val forecastState: pw0,
    val enabled: Boolean,
    val interactionSource: rp6,
    val selected: Boolean,
    val onClick: () -> Unit,
    val content: rm1,
) : (u54, Int) -> Unit {

    override fun invoke(composer: u54, changed: Int) {
        // When this check fails, the else branch calls T() and emits nothing; for example changed
        // = 2 makes both arguments false, since changed and 1 is 0 and changed and 3 equals 2.
        if (composer.Q(changed and 1, (changed and 3) != 2)) {
            val defaults: bg4 = vu4.a
            val companion: wj6 = wj6.a
            val baseModifier: gm6 = backgroundModifier.c(companion)
            val surfaceColor: Long = uu9.e(startTime, elevation, composer)
            val shadow: Float = (composer.j(fp1.h) as tp2).g0(0.0f)
            val surfaceModifier: gm6 = uu9.d(baseModifier, shape, surfaceColor, forecastState, shadow)
            val indication: cm8 = am8.a(7, 0.0f)
            val function: () -> Unit = onClick
            val selectableModifier: gm6 =
                t53.e(oka.d0(surfaceModifier, enabled, interactionSource, indication, selected, null, function))
            val measurePolicy: l76 = fy0.c(ud4.e, true)
            val keyHash: Int = qm8.A(composer)
            val localMap: uj7 = composer.l()
            val materialized: gm6 = ycb.U(composer, selectableModifier)
            // Emit the child node, then apply its measure policy, locals and modifier
            composer.d0()
            if (composer.S) {
                composer.k(ug5.l0)
            } else {
                composer.m0()
            }
            jc4.a0(composer, measurePolicy, e2b.z)
            jc4.a0(composer, localMap, e2b.y)
            val setKeyHash: ym1 = e2b.A
            // The key hash is written only when S is set or L() differs from keyHash, so an
            // unchanged node skips the update.
            if (composer.S || composer.L() != keyHash) {
                y67.u(keyHash, composer, keyHash, setKeyHash)
            }
            jc4.a0(composer, materialized, e2b.w)
            // content runs after every property of the node has been applied and before q(true)
            // ends the node.
            content.k(composer, 0)
            composer.q(true)
        } else {
            composer.T()
        }
    }
}
