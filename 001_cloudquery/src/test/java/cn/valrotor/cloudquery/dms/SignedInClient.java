/*
 * Builds an HTTP test client that is already signed in, by putting a user straight into the
 * session store instead of calling a sign-in endpoint. The constructor creates and saves a session
 * holding the user and turns its id into a cookie. get and post hand over to call, which adds that
 * cookie and a JSON content type to every request. The type references let callers read a JSON
 * body as a list of maps, as one map or as any object.
 */
package cn.valrotor.cloudquery.dms;

import cn.valrotor.cloudquery.protocol.user.base.SessionConstant;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.session.Session;
import org.springframework.session.SessionRepository;

/** A client of the REST endpoints, signed in as the sign-in service does it: a user in the shared session. */
class SignedInClient {

    /**
     * Anonymous subclasses keep the generic type at run time, so the template can bind a JSON
     * array to a list of maps.
     */
    static final ParameterizedTypeReference<List<Map<String, Object>>> LIST = new ParameterizedTypeReference<List<Map<String, Object>>>() { };
    static final ParameterizedTypeReference<Map<String, Object>> MAP = new ParameterizedTypeReference<Map<String, Object>>() { };
    static final ParameterizedTypeReference<Object> ANY = new ParameterizedTypeReference<Object>() { };

    private final TestRestTemplate rest;
    private final String cookie;

    <S extends Session> SignedInClient(TestRestTemplate rest, SessionRepository<S> sessions, String userId) {
        this.rest = rest;
        S session = sessions.createSession();
        // The id is stored as the user name too, so code that reads either attribute finds a user.
        session.setAttribute(SessionConstant.SESSION_USER_ID, userId);
        session.setAttribute(SessionConstant.SESSION_USER_NAME, userId);
        // The session must be saved before any request, or the server would find no session for
        // the cookie.
        sessions.save(session);
        // The id goes into the SESSION cookie in Base64: an id "abc" gives "SESSION=YWJj".
        this.cookie = "SESSION=" + Base64.getEncoder().encodeToString(session.getId().getBytes(StandardCharsets.UTF_8));
    }

    <T> T get(String path, ParameterizedTypeReference<T> type) {
        // Only the body comes back and the status is dropped; a test that checks the status uses
        // call.
        return call(HttpMethod.GET, path, null, type).getBody();
    }

    <T> T post(String path, Object body, ParameterizedTypeReference<T> type) {
        return call(HttpMethod.POST, path, body, type).getBody();
    }

    <T> ResponseEntity<T> call(HttpMethod method, String path, Object body, ParameterizedTypeReference<T> type) {
        HttpHeaders headers = new HttpHeaders();
        // Every request gets the cookie and a JSON content type, even a GET with no body.
        headers.add(HttpHeaders.COOKIE, cookie);
        headers.setContentType(MediaType.APPLICATION_JSON);
        // TestRestTemplate returns error statuses as responses instead of throwing, so callers of
        // call can assert on the status.
        return rest.exchange(path, method, new HttpEntity<>(body, headers), type);
    }
}
