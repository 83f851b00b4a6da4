/*
 * Class built from a nullable Kotlin DefaultConstructorMarker, which it does not store.
 */
package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

public class DefaultArgsMarker(marker: DefaultConstructorMarker?)
