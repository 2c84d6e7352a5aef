/*
 * Immutable id and name pair for a sidebar entry; the id string is what identifies the special
 * entries.
 */
package ui;

/** A category of the browse sidebar; id "" is All, "__favorites__" the saved favourites. */
public final class Category {
	public final String id, name;

	public Category(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
