/*
 * Starts one server in start() before any test runs, logs in once, and keeps the server, base URL
 * and token in static fields that most tests share, so start must finish before any test. Tests
 * cover login, paged and filtered lists behind a bearer token, how option sources take precedence,
 * masking of a password passed as a JVM argument, the OpenAPI document, the static UI files, and
 * JSON error pages with request logging. Two tests build their own server or child JVM on other
 * free ports and stop them themselves. shutdown runs once after all tests.
 */
package com.fennerix.kodtest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs the server as main builds it, on a free port, and calls it at 127.0.0.1 over HTTP. */
class KodtestServerTest {
    private static final HttpClient client = HttpClient.newHttpClient();
    private static final ObjectMapper mapper = new ObjectMapper();
    /**
     * Shared by every test except the two that start their own server or process.
     */
    private static KodtestServer server;
    private static String base;
    /**
     * The raw token from the login reply; callers add the "Bearer " prefix themselves.
     */
    private static String token;

    @BeforeAll
    static void start() throws Exception {
        // The port is chosen before the server is built so that base can use it.
        int port = freePort();
        server = new KodtestServer(args(port));
        server.start();
        base = "http://127.0.0.1:" + port;
        // Login must follow start, since the server has to be listening; these credentials are the
        // ones the login test also expects to succeed.
        token = mapper.readTree(login("{\"user\":\"apiUser\",\"password\":\"apiPassword\"}").body()).get("token").asText();
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    private static int freePort() throws Exception {
        // Port 0 makes the OS pick any free port, and try-with-resources closes the socket so the
        // server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static String[] args(int port) {
        return new String[]{"--port=" + port};
    }

    /**
     * The body is sent exactly as given, so callers pass ready-made JSON text.
     */
    private static HttpResponse<String> login(String body) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + "/api/auth"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> get(String url, String authorization) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url));
        // A null authorization sends no Authorization header at all, which is how the tests make
        // unauthenticated calls.
        if (authorization != null) {
            b.header("Authorization", authorization);
        }
        return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Passes only if the status, the exact Content-Type "application/json", and the body's
     * statusCode field all agree; the body is the failure message.
     */
    private static void assertJsonError(HttpResponse<String> r, int status) throws Exception {
        assertEquals(status, r.statusCode(), r.body());
        assertEquals("application/json", r.headers().firstValue("Content-Type").orElse(""));
        assertEquals(status, mapper.readTree(r.body()).get("statusCode").asInt());
    }

    @Test
    void loginGivesATokenOnlyForTheConfiguredUser() throws Exception {
        HttpResponse<String> ok = login("{\"user\":\"apiUser\",\"password\":\"apiPassword\"}");
        assertEquals(200, ok.statusCode());
        // The token is expected to be exactly 48 characters long.
        assertEquals(48, mapper.readTree(ok.body()).get("token").asText().length());
        assertJsonError(login("{\"user\":\"apiUser\",\"password\":\"wrong\"}"), 401);
        // A body without a password gets 400 rather than 401.
        assertJsonError(login("{\"user\":\"apiUser\"}"), 400);
    }

    @Test
    void listsArePagedAndFilteredForABearerToken() throws Exception {
        for (String path : List.of("/api/accounts", "/api/groups", "/api/relationships")) {
            HttpResponse<String> r = get(base + path + "?skip=1&take=2", "Bearer " + token);
            assertEquals(200, r.statusCode(), path);
            // With skip=1 and take=2 the range covers items 1 to 2, followed by any total count.
            assertTrue(r.headers().firstValue("Content-Range").orElse("").matches("items 1-2/\\d+"), path);
            JsonNode items = mapper.readTree(r.body());
            assertEquals(2, items.size());
            for (JsonNode item : items) {
                // More than two fields means at least one property besides id and objectType
                // reaches the JSON.
                assertTrue(item.has("id") && item.has("objectType") && item.size() > 2, item.toString());
            }
            assertJsonError(get(base + path, null), 401);
        }
        // The value is everything after the first '=', so this filters on id equal to grp_sverige.
        HttpResponse<String> one = get(base + "/api/groups?filter=id=grp_sverige", "Bearer " + token);
        // Exactly one match, so the range is item 0 to 0 of 1.
        assertEquals("items 0-0/1", one.headers().firstValue("Content-Range").orElse(""));
        assertEquals("Sverige", mapper.readTree(one.body()).get(0).get("name").asText());
        // A filter with no '=' has no value and is answered with 400.
        assertJsonError(get(base + "/api/accounts?filter=objectType", "Bearer " + token), 400);
    }

    @Test
    void onlyABearerTokenFromALoginPasses() throws Exception {
        // The same valid token without the "Bearer " prefix is refused.
        assertJsonError(get(base + "/api/accounts", token), 401);
        assertJsonError(get(base + "/api/accounts", "Bearer not-a-token"), 401);
    }

    @Test
    void anOptionGivenAsSystemPropertyReplacesItsDefaultAndTheCommandLineWins() throws Exception {
        int port = freePort();
        // auth=false disables login checks, and the port property names a different free port than
        // the one on the command line.
        System.setProperty("auth", "false");
        System.setProperty("port", String.valueOf(freePort()));
        KodtestServer open;
        try {
            open = new KodtestServer(args(port));
        } finally {
            System.clearProperty("auth");
            System.clearProperty("port");
        }
        open.start();
        String openBase = "http://127.0.0.1:" + port;
        try {
            // A 200 without any header at the command-line port shows that auth=false took effect
            // and that --port beat the port property.
            assertEquals(200, get(openBase + "/api/accounts", null).statusCode());
        } finally {
            open.shutdown();
        }
    }

    @Test
    void anApiPasswordGivenAsJvmArgumentIsNotLogged() throws Exception {
        // Runs main in a child JVM with the same java binary and classpath, merging its stderr
        // into stdout so one reader sees all output.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-DapiPassword=hidden-pw", "-cp", System.getProperty("java.class.path"),
                KodtestServer.class.getName(), "--port=" + freePort()).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // Reads until a line contains "JVM args: "; line is null if the output ends first.
            String line = out.readLine();
            while (line != null && !line.contains("JVM args: ")) {
                line = out.readLine();
            }
            // The argument must appear with its value replaced by *** and the real password must
            // not appear anywhere on the line.
            assertTrue(line != null && line.contains("-DapiPassword=***") && !line.contains("hidden-pw"), line);
        } finally {
            // destroy ends the child JVM whether or not the assertion passed.
            p.destroy();
        }
    }

    @Test
    void apidocDescribesThePathsAndSchemas() throws Exception {
        // The OpenAPI document is fetched without any Authorization header.
        JsonNode doc = mapper.readTree(get(base + "/apidoc/openapi.json", null).body());
        assertEquals("Kodtest API", doc.at("/info/title").asText());
        // Paths are listed without the /api prefix that the requests use.
        for (String path : List.of("/auth", "/accounts", "/groups", "/relationships")) {
            assertTrue(doc.get("paths").has(path), path);
        }
        for (String schema : List.of("ApiObject", "Account", "Group", "Relationship", "AuthRequest")) {
            assertTrue(doc.at("/components/schemas").has(schema), schema);
        }
        assertTrue(doc.at("/components/securitySchemes").has("bearerAuth"));
    }

    @Test
    void uiPageAndItsFilesAreServed() throws Exception {
        HttpResponse<String> page = get(base + "/", null);
        assertEquals(200, page.statusCode());
        assertEquals("text/html", page.headers().firstValue("Content-Type").orElse(""));
        // The page must point to the OpenAPI document so the UI can load it.
        assertTrue(page.body().contains("/apidoc/openapi.json"));
        assertTrue(get(base + "/swagger-ui-bundle.js", null).headers().firstValue("Content-Type").orElse("").endsWith("javascript"));
        assertEquals("text/css", get(base + "/swagger-ui.css", null).headers().firstValue("Content-Type").orElse(""));
        // A class file on the classpath is not served; it gets the JSON 404.
        assertJsonError(get(base + "/com/fennerix/kodtest/KodtestServer.class", null), 404);
    }

    @Test
    void unservedPathsAnswerJsonAndEveryRequestIsLogged() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Captures stderr, where the request log lines appear, with autoflush on.
        System.setErr(new PrintStream(captured, true));
        try {
            assertJsonError(get(base + "/nosuchfile.js", null), 404);
            assertJsonError(get(base + "/api/nosuchpath", "Bearer " + token), 404);
            // The line is written once the response is complete, which may be after the client
            // has read it.
            for (int i = 0; i < 50 && !captured.toString().contains("\"GET /api/nosuchpath HTTP/1.1\" 404"); i++) {
                // Polls up to 50 times at 100 ms, about 5 seconds, before giving up.
                Thread.sleep(100);
            }
        } finally {
            // stderr is restored even if a request or the wait fails.
            System.setErr(err);
        }
        // The logger name is followed by an NCSA line starting with the client address and "- -"
        // for the ident and user fields.
        assertTrue(captured.toString().contains("com.fennerix.webservice.RequestLog - 127.0.0.1 - - ["), captured.toString());
        assertTrue(captured.toString().contains("\"GET /api/nosuchpath HTTP/1.1\" 404"), captured.toString());
    }
}
