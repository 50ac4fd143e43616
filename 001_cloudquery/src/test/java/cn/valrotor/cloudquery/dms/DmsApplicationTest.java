/*
 * Starts the whole Spring Boot application on a random port and calls one REST endpoint twice:
 * once through SignedInClient, which is given the Redis session repository, and once with the
 * plain template.
 */
package cn.valrotor.cloudquery.dms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpStatus;
import org.springframework.session.data.redis.RedisIndexedSessionRepository;

/**
 * The web service as main starts it: the module packages are unpacked and deployed, and the
 * REST endpoints answer a signed-in session only.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "dubbo.protocol.port=-1")
class DmsApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private RedisIndexedSessionRepository sessions;

    @Test
    void deployedModulesAreListedForASignedInUser() {
        List<Map<String, Object>> dataSources = new SignedInClient(rest, sessions, "u1").get("/meta/datasource_list",
                new ParameterizedTypeReference<List<Map<String, Object>>>() { });

        // The names are sorted before comparing, so listing order does not matter; exactly the
        // MySQL and Oracle modules are expected.
        assertEquals(List.of("MySQL", "Oracle"), dataSources.stream().map(d -> d.get("dataSourceName")).sorted().collect(Collectors.toList()));
    }

    @Test
    void aRequestWithoutSessionIsRefused() {
        // The same endpoint answers 401 without a session.
        assertEquals(HttpStatus.UNAUTHORIZED, rest.getForEntity("/meta/datasource_list", String.class).getStatusCode());
    }
}
