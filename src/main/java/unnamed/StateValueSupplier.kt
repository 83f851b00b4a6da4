/*
 * Supplier that reads one state's value and converts it by kind: filtered back-stack entries, a
 * float clamped at zero, a raw float, a required result, or a positive check.
 */
package unnamed

class StateValueSupplier(
    val state: ValueState,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any =
        when (kind) {
            0 -> (state.value as List<*>)
                .filter { (it as BackStackEntry).destination.navigatorName == "composable" }

            // Example: a value of -2 becomes 0f, while 3 becomes 3f.
            1 -> (state.value as Number)
                .toFloat()
                .takeUnless { it < 0f }
                ?: 0f

            2 -> (state.value as Number).toFloat()

            3 -> (state.value as LongResult?)!!

            4 -> (state.value as LongResult?)!!

            5 -> (state.value as Number).toFloat() > 0f

            else -> (state.value as Number).toFloat() > 0f
        }
}
