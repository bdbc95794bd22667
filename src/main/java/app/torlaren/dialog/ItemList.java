/*
 * Serializable wrapper around an untyped list; the result dialog reads its entries as
 * SelectableItem.
 */
package app.torlaren.dialog;

import java.io.Serializable;
import java.util.ArrayList;

public final class ItemList implements Serializable {
    public ArrayList items;
}
