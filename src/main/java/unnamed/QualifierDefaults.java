/*
 * Builds two constant maps from qualifier names to default nullability qualifiers. The base map
 * has three entries, each covering all five applicability targets. The migration map adds two more
 * limited to value parameters.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public abstract class QualifierDefaults {
    public static final Map baseQualifiers;
    public static final LinkedHashMap migrationQualifiers;

    static {
        Pair[] pairs = new Pair[3];
        ApplicabilityType[] types = new ApplicabilityType[5];
        types[0] = ApplicabilityType.FIELD;
        types[1] = ApplicabilityType.METHOD_RETURN_TYPE;
        // The chained assignment keeps VALUE_PARAMETER for the parameter-only target list built
        // below.
        ApplicabilityType valueParameter = types[2] = ApplicabilityType.VALUE_PARAMETER;
        types[3] = ApplicabilityType.TYPE_PARAMETER_BOUNDS;
        types[4] = ApplicabilityType.TYPE_USE;
        List allTargets = ListUtils.of(types);
        List parameterTargets = kotlin.collections.a.c(valueParameter);
        NullabilityKind notNull = NullabilityKind.NOT_NULL;
        pairs[0] = new Pair<>(QualifierNames.primaryNonNullDefault, new QualifierDefault(new NullabilityQualifier(notNull), allTargets, false, true));
        pairs[1] = new Pair<>(QualifierNames.secondaryNonNullDefault, new QualifierDefault(new NullabilityQualifier(notNull), allTargets, false, true));
        pairs[2] = new Pair<>(QualifierNames.flexibleDefault, new QualifierDefault(new NullabilityQualifier(NullabilityKind.FORCE_FLEXIBILITY), allTargets, 4));
        // baseQualifiers must be assigned here, before the merge below reads it.
        baseQualifiers = MapFactory.of(pairs);
        Pair nonNullPair = new Pair<>(QualifierNames.nonNullParameters, new QualifierDefault(new NullabilityQualifier(notNull), parameterTargets, 12));
        // The migration map starts from the base map and adds a not-null and a nullable default
        // for value parameters only.
        migrationQualifiers = MapFactory.merge(baseQualifiers, MapFactory.of(nonNullPair, new Pair<>(QualifierNames.nullableParameters, new QualifierDefault(new NullabilityQualifier(NullabilityKind.NULLABLE), parameterTargets, 12))));
    }
}
