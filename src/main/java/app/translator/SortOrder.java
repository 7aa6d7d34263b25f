/*
 * Each constant carries an ORDER BY clause on the id or text1 column.
 */
package app.translator;

public enum SortOrder {
    DateUp("Order by id "),
    DateDown("Order by id DESC"),
    NameUp("Order by text1"),
    NameDown("Order by text1 DESC");

    SortOrder(String orderBy) {this.orderBy = orderBy;}
    public final String orderBy;
}
