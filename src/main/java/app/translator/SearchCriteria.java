/*
 * Groups a search text, a SortOrder and a reversed flag into one value that is passed around
 * together.
 */
package app.translator;

public class SearchCriteria {

    public String text;
    public SortOrder order;
    public boolean reversed;

    public SearchCriteria(String text, SortOrder order, boolean reversed) {
        this.text = text;
        this.order = order;
        this.reversed = reversed;
    }
}
