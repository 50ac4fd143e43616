/*
 * Maps the JSON strings read from the count topics to CommonCountEvent objects, using the class
 * handed to the JsonMapFunction base.
 */
package cn.valrotor.cloudquery.audit.service.count;

import cn.valrotor.cloudquery.audit.service.func.CommonCountEvent;
import cn.valrotor.cloudquery.audit.service.func.JsonMapFunction;

public class CommonEventMapFunction extends JsonMapFunction<CommonCountEvent> {

    public CommonEventMapFunction(Class<CommonCountEvent> clazz) {
        super(clazz);
    }
}
