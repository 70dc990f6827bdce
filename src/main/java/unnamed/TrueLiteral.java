/*
 * BooleanLiteral subclass dispatching to visitTrue; the getClass check keeps it unequal to
 * BooleanLiteral.
 */
package unnamed;

public class TrueLiteral extends BooleanLiteral {
    @Override
    final public Object accept(TermVisitor termVisitor) {
        return termVisitor.visitTrue(this);
    }
}
