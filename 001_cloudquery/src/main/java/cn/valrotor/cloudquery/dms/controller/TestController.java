/*
 * Exposes HTTP test endpoints under /test that print the session id, exercise Spring caching, and
 * call remote message and permission services and the application user creation in
 * ApplicationImpl. The cached /init endpoint reads the field test, and PUT /{id} sets that field
 * to 200 under a CacheRemove pattern of test_cache*. The message and permission services are Dubbo
 * references matched by version 1.0.0 and the configured consumer group.
 */
package cn.valrotor.cloudquery.dms.controller;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.dms.cache.CacheRemove;
import cn.valrotor.cloudquery.dms.resource.application.ApplicationImpl;
import cn.valrotor.cloudquery.protocol.dms.dto.CreateUserDTO;
import cn.valrotor.cloudquery.protocol.message.MessageApiService;
import cn.valrotor.cloudquery.protocol.message.model.ExecutionLogDTO;
import cn.valrotor.cloudquery.protocol.user.DmsApiService;
import cn.valrotor.cloudquery.protocol.user.PermCheckService;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;
import cn.valrotor.cloudquery.protocol.user.dto.PermCheckDTO;
import cn.valrotor.cloudquery.protocol.user.enumerate.PermCheckResult;

import com.alibaba.dubbo.config.annotation.Reference;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
public class TestController {

    private static final Logger log = LoggerFactory.getLogger(TestController.class);

    @Autowired
    CloudQuerySessionUtils sessionUtils;

    @Reference(version = "1.0.0", group = "${dubbo.consumer.group}")
    MessageApiService messageService;

    /**
     * Shared by every request served by this controller instance; /init reads it and PUT /{id}
     * overwrites it.
     */
    private Integer test = 1;

    @Reference(version = "1.0.0", group = "${dubbo.consumer.group}")
    DmsApiService dmsApiService;

    @Reference(version = "1.0.0", group = "${dubbo.consumer.group}")
    PermCheckService permCheckService;

    @Autowired
    ApplicationImpl application;

    @GetMapping(value = "/set-session")
    public void writeSession(){
        System.out.println("Param 'sessionVal ID' = " + sessionUtils.getSessionId());
    }

    /**
     * Spring stores the result in test_cache, so once an entry exists later calls return it
     * without reading test again.
     */
    @Cacheable("test_cache")
    @GetMapping(value = "/init")
    public int getPostByID(){
        return test;
    }

    @PutMapping(value = "/{id}")
    @CacheRemove(values = "test_cache*")
    public Long putPostByID(@PathVariable Long id){
        // /init shows 200 only after the cached entry from an earlier call is gone.
        test = 200;
        return id;
    }

    @GetMapping(value = "result")
    public Long result(){
        return 100L;
    }

    @GetMapping(value = "event")
    public void eventTest(){
        messageService.sendExecutionLog(new ExecutionLogDTO("我是dms","","aaa"));
    }

    @GetMapping
    public void test(){
        PermCheckDTO checkDTO = new PermCheckDTO();
        checkDTO.setConnectionId(1L);
        checkDTO.setOperateType(OperateType.SELECT);
        checkDTO.setUserId("admin");
        // Checks SELECT on connection 1 for user admin remotely; the result is only printed.
        PermCheckResult permCheckResult = permCheckService.executePermCheck(checkDTO);
        System.out.println(permCheckResult);
    }

    @PostMapping("user")
    public void createUser(@RequestBody List<CreateUserDTO> createUserDTO){
        // The per-user results are discarded, so the response has no body.
        application.applicationAuthorization(createUserDTO);
    }
}
