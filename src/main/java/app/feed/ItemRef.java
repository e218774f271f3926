/*
 * Plain holder pairing a label and a value with a start and an end index.
 */
package app.feed;

public class ItemRef {
	public int startIndex;
	public int endIndex;
	public String label;
	public String value;
}
