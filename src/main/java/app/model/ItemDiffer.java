package app.model;

/**
 * The placeholder row a paginated list keeps at position 0 while it shows a loader, an empty view
 * or an error; its view type says which (negative values, so they never clash with data rows).
 */
public class ItemDiffer {

    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
