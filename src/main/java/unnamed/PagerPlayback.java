/*
 * Value object for a pager playback, identified by a string and a command. Equality, hashing and
 * the string form all use both fields.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PagerPlayback extends PlaybackBase {

    @NotNull
    public final String identifier;
    @NotNull
    public final PlaybackCommand command;

    @Override
    @NotNull
    public String getIdentifier() {
        return identifier;
    }

    public PagerPlayback(@NotNull String identifier, @NotNull PlaybackCommand command) {
        this.identifier = identifier;
        this.command = command;
        PlaybackDefault playbackDefault = PlaybackDefaults.DEFAULT;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if(this != o) {
            // Identifiers are compared by string content, commands by reference.
            return o instanceof PagerPlayback && identifier.equals(((PagerPlayback)o).identifier) && command == ((PagerPlayback)o).command;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Identifier hash times 31 plus command hash. Objects that are equal share the same
        // command reference and identifier text, so they hash alike.
        return command.hashCode() + this.identifier.hashCode() * 31;
    }

    @Override
    @NotNull
    public String toString() {
        return "PagerPlayback(identifier=" + identifier + ", command=" + command + ")";
    }

}
