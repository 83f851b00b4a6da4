/*
 * Empty class whose constructor takes a nullable DefaultConstructorMarker and keeps nothing from
 * it.
 */
package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

public class SyntheticConstructorHolder(marker: DefaultConstructorMarker?)
