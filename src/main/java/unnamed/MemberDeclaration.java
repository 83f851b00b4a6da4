/*
 * Combines the declaration and member contracts into one interface with no members of its own.
 */
package unnamed;

public interface MemberDeclaration extends DeclarationContract, MemberContract {
}
