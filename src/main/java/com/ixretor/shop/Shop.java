/*
 * A shop is a list of tabs that each hold entries, and reads go through entriesOf, which first
 * makes sure a tab exists.
 */
package com.ixretor.shop;

import java.util.ArrayList;
import java.util.List;

public class Shop {
    public String id;
    public List<ShopTab> tabs = new ArrayList<>();

    /** Afterwards tabs is never null and holds at least one tab. */
    public void ensureTabs() {
        if (tabs == null) tabs = new ArrayList<>();
        if (tabs.isEmpty()) tabs.add(new ShopTab());
    }

    /** An index out of range gives an empty list. */
    public List<ShopEntry> entriesOf(int tabIndex) {
        ensureTabs();
        // An in-range index returns the tab's own list, so adding to it changes the shop; the
        // empty list for a bad index can't be added to.
        return tabIndex >= 0 && tabIndex < tabs.size() ? tabs.get(tabIndex).entries : List.of();
    }
}
