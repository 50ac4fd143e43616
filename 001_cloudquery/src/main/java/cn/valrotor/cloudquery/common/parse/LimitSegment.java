/*
 * Serializable span and values of a LIMIT clause, with Lombok accessors.
 */
package cn.valrotor.cloudquery.common.parse;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/** LIMIT 子句的位置与取值，stopIndex 为结束位置的后一位 */
@Getter
@Setter
public class LimitSegment implements Serializable {
  private int startIndex;
  private int stopIndex;
  /**
   * These are boxed, so both stay null until set, unlike the int offsets, which start at zero.
   */
  private Integer offset;
  private Integer rowCount;
}
