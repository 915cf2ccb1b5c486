/*
 * One tab of a shop: a mutable, ordered list of its entries.
 */
package com.ixretor.shop;

import java.util.ArrayList;
import java.util.List;

public class ShopTab {
    public List<ShopEntry> entries = new ArrayList<>();
}
