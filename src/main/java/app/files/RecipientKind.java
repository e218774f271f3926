/*
 * Enumerates three recipient kinds, each carrying a fixed integer code from 1 to 3.
 */
package app.files;

public enum RecipientKind {

	CONTACT(1), LINK(2), HASH(3);

	private int type;

	RecipientKind(final int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
