/*
 * Empty class with no fields or methods.
 */
package cn.valrotor.cloudquery.audit.server;

public class DefaultMqManager {
}
