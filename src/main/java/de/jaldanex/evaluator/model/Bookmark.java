/*
 * A value object that turns into JSON and back. toJson writes id, name, parent and the condition's
 * enum name, and the JSON constructor reads the same keys, so the two must change together. Only
 * the category id and the condition decide equality.
 */
package de.jaldanex.evaluator.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved category search: the category's identity and the condition.
 */
public class Bookmark {
    private final long categoryId;
    private final String categoryName;
    private final long parentCategoryId;
    private final ConditionFilter condition;

    public Bookmark(long categoryId, String categoryName, long parentCategoryId, ConditionFilter condition) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.parentCategoryId = parentCategoryId;
        this.condition = condition;
    }

    public Bookmark(JSONObject json) throws JSONException {
        // A missing key throws JSONException. A condition name that ConditionFilter lacks throws
        // IllegalArgumentException from valueOf instead.
        this(json.getLong("id"), json.getString("name"), json.getLong("parent"),
                ConditionFilter.valueOf(json.getString("condition")));
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", categoryId).put("name", categoryName)
                .put("parent", parentCategoryId).put("condition", condition.name());
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getParentCategoryId() {
        return parentCategoryId;
    }

    public ConditionFilter getCondition() {
        return condition;
    }

    /**
     * The same category with the same condition is the same bookmark.
     */
    @Override
    public boolean equals(Object o) {
        // The condition is an enum constant, so == compares it correctly.
        return o instanceof Bookmark && ((Bookmark) o).categoryId == categoryId
                && ((Bookmark) o).condition == condition;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the id. Equal bookmarks share id and condition, so
        // their hashes agree; for example, id 5 gives 155 plus the condition's hash.
        return (int) categoryId * 31 + condition.hashCode();
    }

    @Override
    public String toString() {
        // Only the category name, so two bookmarks with different conditions print the same.
        return categoryName;
    }
}
