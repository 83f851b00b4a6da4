/*
 * Value pair of a class identifier and a list of type-parameter counts.
 */
package unnamed

data class ClassRequest(val classId: ClassIdentifier, val typeParametersCount: List<Int>)
