/*
 * Plain value object for a numbered, counted entry with a name, title and summary, filled by its
 * constructor.
 */
package app.model;

public class Item {
	String name;
	public int id;
	int count;
	String title;
	String summary;
	/**
	 * The products text is stored as the summary; the title can only be set here, since setTitle
	 * is private.
	 */
	public Item(int id,int count,String name,String title,String products,int order,String path) {
		setId(id);
		setCount(count);
		setName(name);
		setTitle(title);
		setSummary(products);
	}
	private void setTitle(String string) {
		title=string;
	}
	public String getTitle() {
		return title;
	}
	
	public String getSummary() {
		return summary;
	}
	public int getCount() {
		return count;
	}
	public int getId() {
		return id;
	}
	public void setSummary(String string) {
		summary=string;
	}
	public void setCount(int count) {
		this.count=count;
	}
	public void setId(int id) {
		this.id=id;
	}
	public void setName(String name) {
		this.name=name;
	}
}
