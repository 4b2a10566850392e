package de.jaldanex.evaluator.model;

/**
 * An eBay category as the category histogram of a result gives it, with the number of items found
 * in it. Level 0 is a top-level category.
 */
public class Category {
    private final long id;
    private final String name;
    private final long parentId;
    private final int itemCount;
    private final boolean topLevel;
    private final int level;

    public Category(long id, String name, long parentId, int itemCount, boolean topLevel, int level) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.itemCount = itemCount;
        this.topLevel = topLevel;
        this.level = level;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public boolean isTopLevel() {
        return topLevel;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return name;
    }
}
