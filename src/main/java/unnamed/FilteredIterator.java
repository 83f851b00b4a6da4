/*
 * Yields only the elements of a wrapped iterator that pass a test: an ItemPredicate in mode 0, or
 * membership in an IntersectionView's allowed set while walking its members in mode 1. hasNext
 * does the searching and buffers the match in nextValue, and next hands it out. The state field
 * links the two methods: it is 4 during a search, 1 when a value is buffered, 3 when the source
 * ran out, and back to 2 after next so that the following hasNext searches again.
 */
package unnamed;

import java.util.Iterator;

public final class FilteredIterator extends BaseIterator {
    public Iterator iterator;
    public int mode;
    public Object nextValue;
    public int state = 2;
    public Object source;

    public FilteredIterator(Iterator it, ItemPredicate predicate) {
        this();
        this.mode = 0;
        this.iterator = it;
        this.source = predicate;
    }

    public FilteredIterator() {
        super(0);
    }

    public FilteredIterator(IntersectionView superset) {
        this();
        this.mode = 1;
        this.source = superset;
        this.iterator = superset.members.iterator();
    }

    @Override
    public final boolean hasNext() {
        Object candidate;
        int i = this.state;
        // 4 marks a lookup in progress; re-entering it is an error
        if (i == 4) {
            StateErrors.illegalState();
            return false;
        }
        // A cached outcome from an earlier call is answered without advancing the source; any
        // other state starts a new search.
        switch (BitUtils.ordinalOf(i)) {
            case 0:
                return true;
            case 2:
                return false;
            default:
                this.state = 4;
                Object found = null;
                lookup:
                switch (this.mode) {
                    case 0:
                        do {
                            if (!this.iterator.hasNext()) {
                                this.state = 3;
                                break lookup;
                            }
                            candidate = this.iterator.next();
                        } while (!((ItemPredicate) this.source).apply(candidate));
                        found = candidate;
                        break;
                    default:
                        do {
                            if (!this.iterator.hasNext()) {
                                this.state = 3;
                                break lookup;
                            }
                            candidate = this.iterator.next();
                        } while (!((IntersectionView) this.source).allowed.contains(candidate));
                        found = candidate;
                        break;
                }
                this.nextValue = found;
                if (this.state != 3) {
                    this.state = 1;
                    return true;
                }
                return false;
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            // Resetting state to 2 forces the next hasNext to search again instead of reporting
            // the value just handed out; clearing nextValue drops this iterator's reference to
            // that element.
            this.state = 2;
            Object obj = this.nextValue;
            this.nextValue = null;
            return obj;
        }
        FatalError.noSuchElement();
        return null;
    }
}
