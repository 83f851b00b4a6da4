/*
 * Chains two substitution rules. Transformations run through first and then second, lookups try
 * first and fall back to second, and each any-check is true when either rule reports true.
 */
package unnamed;

public final class CompositeMatcher extends SubstitutionRule {
    public final SubstitutionRule first;
    public final SubstitutionRule second;

    public CompositeMatcher(SubstitutionRule first, SubstitutionRule second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean isDefinedAny() {
        return this.first.isDefinedAny() || this.second.isDefinedAny();
    }

    @Override
    public final boolean isSatisfiedAny() {
        return this.first.isSatisfiedAny() || this.second.isSatisfiedAny();
    }

    @Override
    public final TypedCollection chainApply(TypedCollection direction) {
        // The output of first becomes the input of second, so swapping the rules can change the
        // result.
        return this.second.chainApply(this.first.chainApply(direction));
    }

    @Override
    public final ProjectedType resolveFirstOr(TypeDescriptor target) {
        ProjectedType primary = this.first.resolveFirstOr(target);
        // second is consulted only when first returns null.
        if(primary == null) {
            return this.second.resolveFirstOr(target);
        }
        return primary;
    }

    @Override
    public final TypeDescriptor chainResolve(TypeDescriptor reference, VarianceKind rules) {
        return this.second.chainResolve(this.first.chainResolve(reference, rules), rules);
    }
}
