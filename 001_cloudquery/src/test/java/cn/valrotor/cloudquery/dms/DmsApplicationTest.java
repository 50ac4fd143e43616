package cn.valrotor.cloudquery.dms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.valrotor.cloudquery.protocol.user.base.SessionConstant;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.session.Session;
import org.springframework.session.SessionRepository;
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
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, "SESSION=" + signIn(sessions, "u1"));

        List<Map<String, Object>> dataSources = rest.exchange("/meta/datasource_list", HttpMethod.GET, new HttpEntity<>(headers),
                new ParameterizedTypeReference<List<Map<String, Object>>>() { }).getBody();

        assertEquals(List.of("MySQL", "Oracle"), dataSources.stream().map(d -> d.get("dataSourceName")).sorted().collect(Collectors.toList()));
    }

    /** What the sign-in service does: a session holding the user, as the SESSION cookie value. */
    private static <S extends Session> String signIn(SessionRepository<S> repository, String userId) {
        S session = repository.createSession();
        session.setAttribute(SessionConstant.SESSION_USER_ID, userId);
        session.setAttribute(SessionConstant.SESSION_USER_NAME, userId);
        repository.save(session);
        return Base64.getEncoder().encodeToString(session.getId().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void aRequestWithoutSessionIsRefused() {
        assertEquals(HttpStatus.UNAUTHORIZED, rest.getForEntity("/meta/datasource_list", String.class).getStatusCode());
    }
}
