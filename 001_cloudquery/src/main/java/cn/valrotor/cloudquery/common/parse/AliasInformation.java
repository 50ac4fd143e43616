/*
 * Records an original name and the start and end indexes where it occurs, with equality based on
 * all three.
 */
package cn.valrotor.cloudquery.common.parse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AliasInformation {
    private String originalName;
    private int startIndex;
    private int endIndex;

    @Override
    public boolean equals(Object comparableObj) {
        if (comparableObj == null) {
            return false;
        }
        if (this == comparableObj) {
            return true;
        }
        if (comparableObj instanceof AliasInformation) {
            AliasInformation other = (AliasInformation) comparableObj;
            // Throws NullPointerException if the other object's originalName is null.
            return other.originalName.equals(this.originalName) && other.startIndex == this.startIndex && other.endIndex == this.endIndex;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A zero start or end index gives hash 0, for example indexes 0 to 5; a null originalName
        // throws NullPointerException.
        return originalName.hashCode() * startIndex * endIndex;
    }

    public AliasInformation() {
        super();
    }

    public AliasInformation(String originalName, int startIndex, int endIndex) {
        super();
        this.originalName = originalName;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

}
