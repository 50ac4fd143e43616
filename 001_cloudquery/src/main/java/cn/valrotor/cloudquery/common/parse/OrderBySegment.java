/*
 * Serializable span of an ORDER BY clause with Lombok accessors; both offsets are zero until set.
 */
package cn.valrotor.cloudquery.common.parse;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/** ORDER BY 子句的位置，stopIndex 为最后一项之后 */
@Getter
@Setter
public class OrderBySegment implements Serializable {
  private int startIndex;
  private int stopIndex;
}
