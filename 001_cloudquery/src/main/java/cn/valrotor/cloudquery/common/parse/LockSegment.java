/*
 * Serializable holder of the lock clause's start offset, which is zero until set.
 */
package cn.valrotor.cloudquery.common.parse;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/** 锁定子句的起始位置 */
@Getter
@Setter
public class LockSegment implements Serializable {
  private int startIndex;
}
