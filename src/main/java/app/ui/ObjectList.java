/*
 * Keeps objects in insertion order in a growable array; ActivateCanvas receives its wrapped text
 * lines in one and draws them by index.
 */
package app.ui;

public final class ObjectList {
    private Object[] elements;
    private int size;

    public ObjectList() {
        this.elements = new Object[16];
    }

    public final void add(Object o) {
        if (this.size >= this.elements.length) {
            Object[] old = this.elements;
            // Grows by half plus one: 16 becomes 25, then 38.
            this.elements = new Object[old.length + (old.length >> 1) + 1];
            System.arraycopy(old, 0, this.elements, 0, old.length);
        }
        this.elements[this.size++] = o;
    }

    public final Object get(int i) {
        return this.elements[i];
    }

    public final int size() {
        return this.size;
    }
}
