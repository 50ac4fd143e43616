/*
 * Spring AOP aspect that runs after a method annotated with CacheRemove returns. It reads the
 * prefixes from that method's annotation, asks Redis for every key matching each prefix, and
 * deletes the matches one at a time.
 */
package cn.valrotor.cloudquery.dms.cache;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class CacheRemoveAspect {

    private static final Logger log = LoggerFactory.getLogger(CacheRemoveAspect.class);

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * AfterReturning advice is skipped when the method throws, so cached entries survive a failed
     * call.
     */
    @AfterReturning(value = "@annotation(cn.valrotor.cloudquery.dms.cache.CacheRemove)")
    public void removeCache(JoinPoint joinPoint) {
        // 获取当前的方法
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();

        CacheRemove cacheRemove = method.getAnnotation(CacheRemove.class);
        String[] values = cacheRemove.values();

        for (String v :
                values) {
            // Appending '*' turns the prefix into a KEYS pattern; for example, "user" becomes
            // "user*", which matches "user" and "user_1". KEYS scans the whole keyspace on every
            // call.
            Set keys = stringRedisTemplate.keys(v + '*');
            deleteRedisKey(keys);
        }
        // Logged even when values is empty and nothing was deleted.
        log.info("已删除所有的缓存key");
    }

    /**
     * Sends one delete command per key, converting each entry with toString first.
     */
    private void deleteRedisKey(Set keys) {
        //删除
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next().toString();
            stringRedisTemplate.delete(key);
        }
    }

}
