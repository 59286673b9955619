package org.cyberix.ems.web.server.command.system.commander.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.user.AuthKeycloakFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.user.MultiUserStorage;
import org.cyberix.ems.web.server.user.SsoUserServiceImpl;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.keycloak.crypto.AsymmetricSignatureSignerContext;
import org.keycloak.crypto.KeyUse;
import org.keycloak.crypto.KeyWrapper;
import org.keycloak.jose.jws.JWSBuilder;
import org.keycloak.representations.AccessToken;

/**
 * AUTH_KEYCLOAK_USER with an access token signed by the realm key of the adapter configuration
 * (realm-public-key, so the signature is checked offline; a local HTTP server gives only the realm
 * discovery document that the adapter reads for the issuer): the SSO user is created with the role and
 * the IP list of its token claims and gets a session.
 */
class AuthKeycloakJobTest {
    private static final String LOGIN = "sso-user-" + System.nanoTime() % 100000;
    private static KeyPair realmKey;
    private static HttpServer keycloak;
    private static String realmUrl;

    @BeforeAll
    static void start() throws Exception {
        GuiClientSupport.start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        realmKey = generator.generateKeyPair();
        keycloak = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + keycloak.getAddress().getPort();
        realmUrl = base + "/realms/ems";
        String oidc = realmUrl + "/protocol/openid-connect";
        byte[] discovery = ("{\"issuer\":\"" + realmUrl + "\",\"authorization_endpoint\":\"" + oidc + "/auth\","
                + "\"token_endpoint\":\"" + oidc + "/token\",\"end_session_endpoint\":\"" + oidc + "/logout\","
                + "\"jwks_uri\":\"" + oidc + "/certs\"}").getBytes(StandardCharsets.UTF_8);
        keycloak.createContext("/realms/ems/.well-known/openid-configuration", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, discovery.length);
            exchange.getResponseBody().write(discovery);
            exchange.close();
        });
        keycloak.start();
        File adapter = File.createTempFile("keycloak", ".json");
        adapter.deleteOnExit();
        Files.writeString(adapter.toPath(), "{\"realm\":\"ems\",\"auth-server-url\":\"" + base + "\","
                + "\"resource\":\"ems-gui\",\"bearer-only\":true,\"ssl-required\":\"none\",\"realm-public-key\":\""
                + Base64.getEncoder().encodeToString(realmKey.getPublic().getEncoded()) + "\"}", StandardCharsets.UTF_8);
        CPar.ssoKeycloakAdapterConfig = adapter.getPath();
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            User user = UsersContainer.getInstance().getUserByLogin(LOGIN, false);
            if (user != null) {
                new SsoUserServiceImpl().deleteUser(user, LogWriter.l);
            }
        } finally {
            GuiClientSupport.stop();
            keycloak.stop(0);
        }
    }

    @Test
    void signedTokenLogsInNewSsoUser() throws Exception {
        String role = UsersContainer.getInstance().getUserByLogin("admin", true).getRole().getName();
        long now = System.currentTimeMillis() / 1000;
        AccessToken token = new AccessToken();
        token.issuer(realmUrl);
        token.subject(UUID.randomUUID().toString());
        token.type("Bearer");
        token.issuedFor("ems-gui");
        token.iat(now);
        token.exp(now + 300);
        token.getOtherClaims().put("User-Name", LOGIN);
        token.getOtherClaims().put("Cyberix-EMS-Role", role);
        token.getOtherClaims().put("Cyberix-EMS-IpList", "127.0.0.1");
        KeyWrapper key = new KeyWrapper();
        key.setKid("test");
        key.setAlgorithm("RS256");
        key.setType("RSA");
        key.setUse(KeyUse.SIG);
        key.setPrivateKey(realmKey.getPrivate());
        key.setPublicKey(realmKey.getPublic());
        String jwt = new JWSBuilder().type("JWT").jsonContent(token).sign(new AsymmetricSignatureSignerContext(key));

        AuthKeycloakFunction function = new AuthKeycloakFunction();
        function.setAccessToken(jwt);
        Command command = new Command("AUTH_KEYCLOAK_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
        command.setFunction(function);
        Response response = GuiClientSupport.send(command);

        assertFalse(response.hasError(), String.valueOf(response.getException()));
        AuthObj authObj = assertInstanceOf(AuthObj.class, response.get(0));
        assertNotNull(authObj.getSessionId());
        User stored = UsersContainer.getInstance().getUserByLogin(LOGIN, true);
        assertNotNull(stored);
        assertEquals(role, stored.getRole().getName());
        assertEquals("127.0.0.1", MultiUserStorage.loadIpList(LOGIN));
    }
}
