/*
 * Combines several member scopes into one by asking each in array order and merging the answers.
 * Function, filtered-function and property lookups return early for zero or one scope and
 * otherwise thread each scope's collection through concat. Function and variable names are unioned
 * in first-seen order. Classifier lookup prefers the first match that is not deferred. The array
 * is kept as passed, so its order decides precedence.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompositeScope implements MemberScope {

    @NotNull public final String debugName;
    @NotNull public final MemberScope[] scopes;

    /**
     * @param debugName for debug purposes
     * @param scopes scopes to combine
     */
    public CompositeScope(@NotNull String debugName, @NotNull MemberScope[] scopes) {
        this.debugName = debugName;
        this.scopes = scopes;
    }

    @Override
    @NotNull
    public Collection getFunctions(@NotNull LookupLocation location, @NotNull NoLookupLocation noLookupLocation) {
        // getClass() acts as a null check: a null location throws NullPointerException before any
        // scope is asked.
        location.getClass();
        MemberScope[] scopes = this.scopes;
        // No scopes gives an empty list, and a single scope's collection is returned as is, so
        // concat runs only for two or more scopes.
        switch(scopes.length) {
            case 0:
                return EmptyListHolder.INSTANCE;
            case 1:
                return scopes[0].getFunctions(location, noLookupLocation);
            default:
                // result starts null and is passed through concat once per scope; if it is still
                // null after the loop, EmptyList2 is returned instead.
                Collection result = null;
                for (MemberScope scope : this.scopes) {
                    result = CollectionsUtil.concat(result, scope.getFunctions(location, noLookupLocation));
                }
                return result == null ? EmptyList2.INSTANCE : result;
        }
    }

    @Override
    @NotNull
    public Set getFunctionNames() {
        // The LinkedHashSet drops names repeated across scopes and keeps first-seen order; for
        // example, scopes with {a, b} and {b, c} give [a, b, c].
        LinkedHashSet set = new LinkedHashSet<>();
        MemberScope[] scopes = this.scopes;
        for (MemberScope scope : scopes) {
            MutableCollectionUtils.addAll(set, (Iterable) scope.getFunctionNames());
        }
        return set;
    }

    @Override
    @NotNull
    public Collection getFilteredFunctions(@NotNull NameFilter nameFilter, @NotNull Function1 function1) {
        nameFilter.getClass();
        MemberScope[] scopes = this.scopes;
        switch(scopes.length) {
            case 0:
                return EmptyListHolder.INSTANCE;
            case 1:
                return scopes[0].getFilteredFunctions(nameFilter, function1);
            default:
                Collection result = null;
                for (MemberScope scope : this.scopes) {
                    result = CollectionsUtil.concat(result, scope.getFilteredFunctions(nameFilter, function1));
                }
                return result == null ? EmptyList2.INSTANCE : result;
        }
    }

    @Override
    @NotNull
    public Set getClassifierNames() {
        MemberScope[] args = this.scopes;
        args.getClass();
        // An empty array maps to an empty iterable; otherwise the array is wrapped from index 0
        // and handed to flatMapNames.
        Iterable list = args.length == 0 ? EmptyListHolder.INSTANCE : new ArrayIterable(0, args);
        return ResultUtils.flatMapNames(list);
    }

    @Override
    @Nullable
    public ClassifierDescriptor getClassifier(@NotNull LookupLocation location, @NotNull NoLookupLocation noLookupLocation) {
        location.getClass();
        noLookupLocation.getClass();
        // Holds the first deferred class match as a fallback in case no scope has a better answer.
        ClassifierDescriptor firstClassifier = null;

        for (MemberScope scope : this.scopes) {
            ClassifierDescriptor classifier = scope.getClassifier(location, noLookupLocation);
            if (classifier != null) {
                // Any classifier that is not a deferred ClassDescriptorImpl wins at once. For
                // example, scopes returning deferred D and then R yield R, while only deferred D
                // and D2 yield D.
                if (!(classifier instanceof ClassDescriptorImpl) || !((ClassDescriptorImpl) classifier).isDeferred()) {
                    return classifier;
                }

                if (firstClassifier == null) {
                    firstClassifier = classifier;
                }
            }
        }

        // Null when no scope knows the location.
        return firstClassifier;
    }

    @Override
    @NotNull
    public Collection getProperties(@NotNull LookupLocation location, @NotNull NoLookupLocation noLookupLocation) {
        location.getClass();
        MemberScope[] scopes = this.scopes;
        switch(scopes.length) {
            case 0:
                return EmptyListHolder.INSTANCE;
            case 1:
                return scopes[0].getProperties(location, noLookupLocation);
            default:
                Collection result = null;
                for (MemberScope scope : this.scopes) {
                    result = CollectionsUtil.concat(result, scope.getProperties(location, noLookupLocation));
                }
                return result == null ? EmptyList2.INSTANCE : result;
        }
    }

    @Override
    @NotNull
    public Set getVariableNames() {
        // Same union rule as for function names: duplicates are dropped and first-seen order is
        // kept.
        LinkedHashSet set = new LinkedHashSet<>();
        MemberScope[] scopes = this.scopes;
        for (MemberScope scope : scopes) {
            MutableCollectionUtils.addAll(set, (Iterable) scope.getVariableNames());
        }
        return set;
    }

    @Override
    @NotNull
    public String toString() {
        // The debug name is also the string form.
        return this.debugName;
    }
}
