/*
 * Pairs a title with a typed item list and a names list, both created empty.
 */
package app.model;

import java.util.ArrayList;

public class ItemHolder<T> {
	public String title;
	public ArrayList<T> items;
	public ArrayList<String> names;
	public ItemHolder() {
		items=new ArrayList<>();
		names=new ArrayList<>();
	}
}
