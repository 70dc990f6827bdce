/*
 * Boolean term wrapping a single LinkTerm read from the stream. Equality and hash depend only on
 * that link.
 */
package unnamed;

public class LinkReference extends BooleanTerm {
    private LinkTerm link;

    @Override
    final public Object accept(TermVisitor termVisitor) throws EngineException {
        // visitLink takes no argument, so the visitor receives nothing from this term, including
        // its link.
        return termVisitor.visitLink();
    }

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // Throws ClassCastException if the next stream object is not a LinkTerm.
        link = (LinkTerm) ds.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            } else if (!(getClass() == obj.getClass())) {
                equal = false;
            } else {
                LinkReference linkReference = (LinkReference) obj;
                if (this.link == null) {
                    if (linkReference.link != null) {
                        equal = false;
                    }
                } else if (!this.link.equals(linkReference.link)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // A null link hashes to 31; otherwise the result is the link's hash plus 31.
        return (this.link == null ? 0 : this.link.hashCode()) + 31;
    }
}
