// Stand-in for the app's REST backend (api.service.example, api.example, api-server.example,
// registro.example and backend.example on port 9999, reached through stubs/hosts): the JDK's HTTPS
// server, with the key and certificate of backend.p12 (which the JVM is also given as its trust
// store), and users, activation codes, tokens and resend counts kept in memory. It answers GET /,
// login by phone number, sign-up (registro), phone companies, campaign codes, new codes by SMS or
// voice call, code validation, device registration and the notices of notificaciones.json. A "sent"
// code is printed on System.out (no phone network). Tests start it with instance(); main() runs it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer implements HttpHandler {

	private static final int PORT = 9999;
	private static final String API = "/api/v1/";
	private static final String SEGMENTO = "sip.civo.example";
	private static final String NOTIFICACIONES = "stubs/host/backend/notificaciones.json";
	private static final String KEYSTORE = "stubs/host/backend/backend.p12";
	private static final char[] KEYSTORE_PASSWORD = "backend".toCharArray();
	private static final List<String> COMPANIAS = Arrays.asList("Telcel", "Movistar", "AT&T", "Unefon", "Virgin Mobile", "Weex");
	private static final List<String> CODIGOS_CAMPANA = Arrays.asList("CIVO2015", "BIENVENIDO", "AMIGOS");
	private static final String[] USER_FIELDS = {"username", "first_name", "last_name", "email"};
	private static final String[] FIELDS = {"sexo", "codigo_postal", "numero_celular", "compania_celular", "fecha_nacimiento"};
	private static final int MAX_RESENDS = 3;

	private static BackendServer instance;

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final Map<String, JsonObject> users = new HashMap<>();    // phone -> user (with is_active)
	private final Map<String, String> lastCodes = new HashMap<>();    // phone -> last code sent
	private final Map<String, String> pendingCodes = new HashMap<>(); // code -> phone
	private final Map<String, String> tokens = new HashMap<>();       // token -> phone
	private final Map<String, Integer> resends = new HashMap<>();     // phone -> codes asked again

	/** Starts the server on port 9999 the first time in this JVM, returns it afterwards. */
	public static synchronized BackendServer instance() {
		if (instance == null) {
			BackendServer backend = new BackendServer();
			try {
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
					keys.load(in, KEYSTORE_PASSWORD);
				}
				KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyManagers.init(keys, KEYSTORE_PASSWORD);
				SSLContext tls = SSLContext.getInstance("TLS");
				tls.init(keyManagers.getKeyManagers(), null, null);
				HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(tls));
				server.createContext("/", backend);
				server.start();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			instance = backend;
		}
		return instance;
	}

	public static void main(String[] args) {
		instance();
		System.out.println("Backend stand-in listening on port " + PORT);
	}

	/** Back to the initial state: no users, codes, tokens or resend counts. */
	public synchronized void reset() {
		users.clear();
		lastCodes.clear();
		pendingCodes.clear();
		tokens.clear();
		resends.clear();
	}

	/** The last activation code sent to that number, or null. */
	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	/** Makes an active user with that number (if absent) and returns a new valid token for it. */
	public synchronized String activeUser(String phone) {
		JsonObject user = users.computeIfAbsent(phone, p -> new JsonObject());
		user.addProperty("username", phone);
		user.addProperty("is_active", true);
		return newToken(phone);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (path.equals("/") && method.equals("GET")) {
			send(ex, 200, "{}");
			return;
		}
		if (!path.startsWith(API) || !path.endsWith("/")) {
			send(ex, 404, Map.of("detail", "Not found."));
			return;
		}
		String[] parts = path.substring(API.length()).split("/");
		String arg = parts.length > 1 ? parts[1] : null;
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		boolean authorized = auth != null && auth.startsWith("Token ") && tokens.containsKey(auth.substring(6));
		try {
			switch (method + " " + parts[0]) {
			case "POST login_by_phone_num": {
				String phone = json(body).get("username").getAsString();
				if (!users.containsKey(phone)) {
					send(ex, 404, Map.of("detail", "Not found."));
					return;
				}
				sendCode(phone, "SMS");
				send(ex, 200, Map.of("username", phone));
				return;
			}
			case "POST registro":
				registro(ex, json(body));
				return;
			case "GET companias_celulares": {
				List<Map<String, String>> companias = new ArrayList<>();
				for (String nombre : COMPANIAS) {
					companias.add(Map.of("nombre", nombre));
				}
				send(ex, 200, companias);
				return;
			}
			case "GET codigos_campana":
				for (String codigo : CODIGOS_CAMPANA) {
					if (codigo.equalsIgnoreCase(arg)) {
						send(ex, 200, Map.of("codigo", codigo));
						return;
					}
				}
				send(ex, 404, Map.of("detail", "Not found."));
				return;
			case "POST resend_sms_code":
			case "POST resend_voice_code": {
				String phone = json(body).get("username").getAsString();
				if (!users.containsKey(phone)) {
					send(ex, 404, Map.of("detail", "Not found."));
				} else if (resends.merge(phone, 1, Integer::sum) > MAX_RESENDS) {
					send(ex, 403, Map.of("detail", "Too many requests for this number."));
				} else {
					sendCode(phone, parts[0].equals("resend_voice_code") ? "Llamada" : "SMS");
					send(ex, 200, Map.of("username", phone));
				}
				return;
			}
			case "POST validate_codigo_sms": {
				String phone = arg == null ? null : pendingCodes.remove(arg);
				if (phone == null) {
					send(ex, 404, Map.of("detail", "Not found."));
					return;
				}
				users.get(phone).addProperty("is_active", true);
				send(ex, 200, Map.of("user", Map.of("username", phone), "token", newToken(phone), "segmento", SEGMENTO));
				return;
			}
			case "POST dispositivos":
				if (authorized) {
					send(ex, 201, json(body));
				} else {
					send(ex, 401, Map.of("detail", "Authentication credentials were not provided."));
				}
				return;
			case "GET notificaciones":
				if (authorized) {
					send(ex, 200, new String(Files.readAllBytes(Paths.get(NOTIFICACIONES)), StandardCharsets.UTF_8));
				} else {
					send(ex, 401, Map.of("detail", "Authentication credentials were not provided."));
				}
				return;
			default:
				send(ex, 404, Map.of("detail", "Not found."));
			}
		} catch (RuntimeException e) { // body that is not the expected JSON
			send(ex, 400, Map.of("detail", "JSON parse error."));
		}
	}

	/** POST registro: 400 naming a missing field or for a known number, 409 for a taken e-mail, else 201. */
	private void registro(HttpExchange ex, JsonObject reg) throws IOException {
		JsonObject user = reg.has("user") && reg.get("user").isJsonObject() ? reg.getAsJsonObject("user") : new JsonObject();
		for (String field : USER_FIELDS) {
			if (blank(user, field)) {
				send(ex, 400, Map.of("user", List.of(Map.of(field, "This field is required."))));
				return;
			}
		}
		for (String field : FIELDS) {
			if (blank(reg, field)) {
				send(ex, 400, Map.of(field, List.of("This field is required.")));
				return;
			}
		}
		String phone = user.get("username").getAsString();
		String email = user.get("email").getAsString();
		if (users.containsKey(phone)) {
			send(ex, 400, Map.of("user", List.of(Map.of("username", "User with this username already exists."))));
			return;
		}
		for (JsonObject other : users.values()) {
			if (other.has("email") && other.get("email").getAsString().equalsIgnoreCase(email)) {
				send(ex, 409, Map.of("user", List.of(Map.of("email", "User with this email already exists."))));
				return;
			}
		}
		user.addProperty("is_active", false);
		users.put(phone, user);
		sendCode(phone, "SMS");
		send(ex, 201, reg);
	}

	private static boolean blank(JsonObject o, String field) {
		return !o.has(field) || o.get(field).isJsonNull() || o.get(field).getAsString().trim().isEmpty();
	}

	private static JsonObject json(String body) {
		return JsonParser.parseString(body).getAsJsonObject();
	}

	/** "Sends" a new 4-digit code to the number (printed on System.out); it replaces the number's previous code. */
	private void sendCode(String phone, String via) {
		String code;
		do {
			code = String.format("%04d", random.nextInt(10000));
		} while (pendingCodes.containsKey(code));
		String previous = lastCodes.put(phone, code);
		if (previous != null) {
			pendingCodes.remove(previous, phone);
		}
		pendingCodes.put(code, phone);
		System.out.println("[backend] " + via + " a " + phone + ": tu código de activación es " + code);
	}

	private String newToken(String phone) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, phone);
		return token;
	}

	private void send(HttpExchange ex, int status, Object answer) throws IOException {
		byte[] bytes = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
