/*
 * Renders one string from a list as a credits entry, called as combine(scope, index, composer,
 * flags). Each call derives change bits for the scope and for the index when the caller left them
 * unset. It then asks shouldCompose whether to emit, and if so looks up items[index] and wraps
 * CreditsText.entry in a group. The five branches differ only in the group key chosen by kind, and
 * kinds other than 0 to 3 use the default key.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;

public final class StringListRenderer implements ValueCombiner {

    /**
     * Read at the index argument. An index outside the list throws from get, and an element that
     * is not a String fails the cast.
     */
    public final List items;
    /**
     * Only chooses the group key. Values 0 to 3 have their own key, and any other value uses the
     * default one.
     */
    public final int kind;

    public StringListRenderer(List strings, int kind) {
        this.kind = kind;
        this.items = strings;
    }

    @Override
    public final Object combine(final Object first,
                                final Object second,
                                final Object third,
                                final Object fourth) {
        // The "not changed" bits: 16 for the index and 2 for the scope. The "changed" bits are 32
        // and 4.
        int unchangedIndexFlag = 16;
        int unchangedScopeFlag = 2;
        switch (this.kind) {
            case 3: {
                ItemScope scope = (ItemScope) first;
                int index = ((Number) second).intValue();
                ParamSource composer = (ParamSource) third;
                int incoming = ((Number) fourth).intValue();
                int flags;
                // Bits 2 and 4 describe the scope. When both are clear, changedObject fills them
                // in.
                if ((incoming & 6) == 0) {
                    flags = incoming | (composer.changedObject(scope) ? 4 : unchangedScopeFlag);
                } else {
                    flags = incoming;
                }
                // Bits 16 and 32 describe the index. When both are clear, changedInt fills them
                // in. The test reads incoming, so the scope bits just added do not affect it.
                if ((incoming & 0x30) == 0) {
                    flags |= composer.changedInt(index) ? 32 : unchangedIndexFlag;
                }
                // 0x93 keeps bits 1, 2, 16 and 128, and only 146 skips. Example: incoming 128 with
                // both the scope and the index unchanged becomes 128 | 2 | 16 = 146, so skipRest
                // runs.
                if (composer.shouldCompose(flags & 1, (flags & 0x93) != 146)) {
                    String name = (String) items.get(index);
                    // The group key differs per kind. startGroup and end(false) must stay paired
                    // around the entry.
                    composer.startGroup(55220020);
                    CreditsText.entry(name, composer, 0);
                    composer.end(false);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }
            // Same body as kind 3 except for the group key.
            case 2: {
                ItemScope scope = (ItemScope) first;
                int index = ((Number) second).intValue();
                ParamSource composer = (ParamSource) third;
                int incoming = ((Number) fourth).intValue();
                int flags;
                if ((incoming & 6) == 0) {
                    flags = incoming | (composer.changedObject(scope) ? 4 : unchangedScopeFlag);
                } else {
                    flags = incoming;
                }
                if ((incoming & 0x30) == 0) {
                    flags |= composer.changedInt(index) ? 32 : unchangedIndexFlag;
                }
                if (composer.shouldCompose(flags & 1, (flags & 0x93) != 146)) {
                    String name = (String) items.get(index);
                    composer.startGroup(470546837);
                    CreditsText.entry(name, composer, 0);
                    composer.end(false);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }
            // Same body as kind 3 except for the group key.
            case 1: {
                ItemScope scope = (ItemScope) first;
                int index = ((Number) second).intValue();
                ParamSource composer = (ParamSource) third;
                int incoming = ((Number) fourth).intValue();
                int flags;
                if ((incoming & 6) == 0) {
                    flags = incoming | (composer.changedObject(scope) ? 4 : unchangedScopeFlag);
                } else {
                    flags = incoming;
                }
                if ((incoming & 0x30) == 0) {
                    flags |= composer.changedInt(index) ? 32 : unchangedIndexFlag;
                }
                if (composer.shouldCompose(flags & 1, (flags & 0x93) != 146)) {
                    String name = (String) items.get(index);
                    composer.startGroup(885873654);
                    CreditsText.entry(name, composer, 0);
                    composer.end(false);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }
            // Same body as kind 3 except for the group key.
            case 0: {
                ItemScope scope = (ItemScope) first;
                int index = ((Number) second).intValue();
                ParamSource composer = (ParamSource) third;
                int incoming = ((Number) fourth).intValue();
                int flags;
                if ((incoming & 6) == 0) {
                    flags = incoming | (composer.changedObject(scope) ? 4 : unchangedScopeFlag);
                } else {
                    flags = incoming;
                }
                if ((incoming & 0x30) == 0) {
                    flags |= composer.changedInt(index) ? 32 : unchangedIndexFlag;
                }
                if (composer.shouldCompose(flags & 1, (flags & 0x93) != 146)) {
                    String name = (String) items.get(index);
                    composer.startGroup(1301200471);
                    CreditsText.entry(name, composer, 0);
                    composer.end(false);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }
            // Same body as the numbered cases, with its own group key.
            default: {
                ItemScope scope = (ItemScope) first;
                int index = ((Number) second).intValue();
                ParamSource composer = (ParamSource) third;
                int incoming = ((Number) fourth).intValue();
                int flags;
                if ((incoming & 6) == 0) {
                    flags = incoming | (composer.changedObject(scope) ? 4 : unchangedScopeFlag);
                } else {
                    flags = incoming;
                }
                if ((incoming & 0x30) == 0) {
                    flags |= composer.changedInt(index) ? 32 : unchangedIndexFlag;
                }
                if (composer.shouldCompose(flags & 1, (flags & 0x93) != 146)) {
                    String name = (String) items.get(index);
                    composer.startGroup(-1669647826);
                    CreditsText.entry(name, composer, 0);
                    composer.end(false);
                } else {
                    composer.skipRest();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
