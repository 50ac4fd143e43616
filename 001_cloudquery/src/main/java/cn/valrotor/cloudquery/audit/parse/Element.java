/*
 * Immutable description of one span of a statement, made only through the of factory because the
 * constructor is private; all three fields are final and have no setters.
 */
package cn.valrotor.cloudquery.audit.parse;

/**
 * A span [startIndex, endIndex) of a statement and the text that replaces it.
 */
public class Element {
    private final String originalName;
    private final int startIndex;
    private final int endIndex;

    private Element(String originalName, int startIndex, int endIndex) {
        this.originalName = originalName;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * No check ties startIndex to endIndex, so callers must keep 0 <= start <= end themselves.
     */
    public static Element of(String originalName, int startIndex, int endIndex) {
        return new Element(originalName, startIndex, endIndex);
    }

    public String getOriginalName() {
        return originalName;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
