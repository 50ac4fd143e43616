package cn.valrotor.cloudquery.dms.annotation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Resolves the #{param.property} expressions of an annotation value against the arguments of the
 * intercepted call, found by parameter name: "#{statementData.originalSql}" gives the originalSql
 * of the argument named statementData. Text outside the expressions stays as written, and a value
 * that is null resolves to the empty string.
 */
public class AnnotationResolver {

    private static final Pattern EXPRESSION = Pattern.compile("#\\{([^.}]+)(?:\\.([^}]+))?}");

    public static AnnotationResolver newInstance() {
        return new AnnotationResolver();
    }

    public Object resolver(JoinPoint joinPoint, String text) {
        if (text == null) {
            return "";
        }
        String[] names = ((MethodSignature) joinPoint.getSignature()).getParameterNames();
        Object[] args = joinPoint.getArgs();
        Matcher matcher = EXPRESSION.matcher(text);
        StringBuffer resolved = new StringBuffer();
        while (matcher.find()) {
            Object value = null;
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(matcher.group(1)) && args[i] != null) {
                    value = matcher.group(2) == null ? args[i] : new BeanWrapperImpl(args[i]).getPropertyValue(matcher.group(2));
                }
            }
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(resolved);
        return resolved.toString();
    }
}
