/*
 * An insertion-ordered String-to-Object map, so option keys iterate in the order they were first
 * put.
 */
package cn.valrotor.cloudquery.dms.sdk.model.node;

import java.util.LinkedHashMap;

public class DetailsOptionInfo extends LinkedHashMap<String, Object> {
}
