/*
 * Models a mail folder with names, path, parent id, color, counts and UI state such as expanded
 * and selected. String getters never return null: an unset field comes back as a new empty string.
 * Identity rests on the name alone, compared without regard to case, and hashCode is built to
 * agree with that. The safe name is passed through MailUtils.normalizeMonthNames when it is set.
 */
package app.feed;

import app.files.MailUtils;

public class Folder {

    /**
     * Returns a fresh empty String when unset, and every other String getter in this class follows
     * the same rule.
     */
    public String getDisplayName() {
        if (displayName == null) {
            return new String();
        }
        return displayName;
    }

    public String getName() {
        if (name == null) {
            return new String();
        }
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        if (label == null) {
            return new String();
        }
        return label;
    }

    public String getSafeName() {
        if (safeName == null) {
            return new String();
        }
        return safeName;
    }

    // Folders are equal when their names match, ignoring case.
    @Override
    public boolean equals(Object o) {
        // getName never returns null, so two folders with unset names compare equal, since both
        // names read as empty.
        if (o instanceof Folder) {
            return ((Folder) o).getName().equalsIgnoreCase(getName());
        }
        // For a non-Folder argument, including null, Object.equals checks identity and so returns
        // false.
        return super.equals(o);
    }

    public String getPath() {
        if (path == null) {
            return new String();
        }
        return path;
    }

    @Override
    public int hashCode() {
        // Each character is upper-cased and then lower-cased before it is mixed in, so names that
        // differ only in case, such as Inbox and INBOX, get the same hash, as equals requires.
        int h = 0;
        for (char c : getName().toCharArray()) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
        }
        return h;
    }

    public String getDescription() {
        if (description == null) {
            return new String();
        }
        return description;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getParentId() {
        if (parentId == null) {
            return new String();
        }
        return parentId;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getColor() {
        if (color == null) {
            return new String();
        }
        return color;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setSafeName(String safeName) {
        this.safeName = MailUtils.normalizeMonthNames(safeName);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    String name, safeName, path, parentId, displayName, description, color, label;
    boolean expanded, selected;
    private boolean hidden;
    int count;
}
