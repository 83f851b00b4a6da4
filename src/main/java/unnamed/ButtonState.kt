/*
 * Holds one identifier string, exposes it under the key "identifier" through c, and prints as
 * Button(identifier=...).
 */
package unnamed

data class ButtonState(val identifier: String) : s25 {
    override fun c(): i35 {
        return i35.e.h(
            af4.X(
                "identifier" to identifier
            )
        )
    }

    override fun toString(): String = "Button(identifier=$identifier)"
}
