/*
 * Builds reflective method names from node type strings by capitalising the first letter and
 * wrapping the result as load…Detail.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

public class MethodGeneratorUtil {

    /**
     * nodeType: mainQuery -> loadMainQueryDetail
     * @param nodeType 节点类型
     * @return 获取详情的方法名
     */
    public static String generateNodeDetailLoadMethodName(String nodeType) {
        StringBuilder builder = new StringBuilder("load");

        builder.append(generateMethodInfix(nodeType));
        builder.append("Detail");
        return builder.toString();
    }

    /**
     * nodeType: mainQuery -> MainQuery
     * @param nodeType 节点类型
     * @return 方法名中缀
     */
    public static String generateMethodInfix(String nodeType) {
        // Only ASCII 'a' to 'z' is shifted by 32 to upper case. So "table" gives "Table", a string
        // that already starts upper case or with a non-letter is unchanged, and an empty string
        // throws.
        char c = nodeType.charAt(0);
        if (c >= 'a' && c <= 'z') {
            c = (char) (c - 32);
        }
        StringBuilder builder = new StringBuilder(nodeType);
        builder.setCharAt(0, c);

        return builder.toString();
    }

}
