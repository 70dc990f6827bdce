/*
 * Walks an EcuResponses list by position, reading the owner's live list, so elements added during
 * iteration are also returned.
 */
package unnamed;

import java.util.Iterator;

class EcuResponseIterator implements Iterator {
	int pos;
	final EcuResponses owner;

	EcuResponseIterator(EcuResponses owner) {
		this.owner = owner;
	}

	@Override
	public boolean hasNext() {
		return pos < owner.responses.size();
	}

	@Override
	public Object next() {
		return (EcuResponse) owner.responses.get(pos++);
	}

	@Override
	public void remove() {
	}
}
