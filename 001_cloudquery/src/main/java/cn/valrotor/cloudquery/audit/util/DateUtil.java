/*
 * Time helpers fixed to the UTC+8 zone: they convert epoch milliseconds to local date-times and
 * report the current time, date and start of day in that zone.
 */
package cn.valrotor.cloudquery.audit.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

/** 时间工具类 */
public class DateUtil {

  /**
   * @param timestamp 时间戳
   * @return 将时间戳转换为localDateTime
   */
  public static LocalDateTime parseToTime(long timestamp) {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ofGlobalZone());
  }

  /**
   * 获取对应时区：中国
   *
   * @return 时区
   */
  public static ZoneId ofGlobalZone() {
    return ZoneId.of("UTC+8");
  }

  /**
   * 获取对应时区：中国
   *
   * @return 时区
   */
  public static ZoneOffset ofGlobalZoneOffSet() {
    return ZoneOffset.of("+8");
  }

  /**
   * 获取时间戳
   *
   * @return 返回当前时间戳
   */
  public static long getTime() {
    // The local time is read in UTC+8 and turned back with the same +8 offset, so the two shifts
    // cancel and the result is the current epoch milliseconds.
    return LocalDateTime.now(ofGlobalZone()).toInstant(DateUtil.ofGlobalZoneOffSet()).toEpochMilli();
  }

  /**
   * 获取今日零点时间戳
   *
   * @return 时间戳
   */
  public static long getTimeStartOfDay() {
    // Midnight in UTC+8 is 16:00 UTC of the previous day, so the result is that instant in epoch
    // milliseconds.
    return LocalDate.now(ofGlobalZone()).atStartOfDay().toInstant(DateUtil.ofGlobalZoneOffSet()).toEpochMilli();
  }

  /**
   * 获取当前日期：中国时区
   *
   * @return 当前日期
   */
  public static LocalDate currentLocalDate() {
    return LocalDate.now(ofGlobalZone());
  }

  /**
   * 获取当前时间：中国时区
   *
   * @return 当前时间
   */
  public static LocalDateTime currentLocalDateTime() {
    return LocalDateTime.now(ofGlobalZone());
  }
}
