/*
 * An immutable pairing of a tab's index with its label text.
 */
package app.model;

public class Tab {
    private int index;
    private String label;

    public Tab(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
