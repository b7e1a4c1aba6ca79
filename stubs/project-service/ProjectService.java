// Stand-in for the outside project-permission (sign-in) service; it is not the real service.
// Run: java stubs/project-service/ProjectService.java PORT TOKENS_FILE
// GET /projects/permissions with "Authorization: Bearer <token>" answers the JSON array of the
// project ids that TOKENS_FILE (a properties file: token=project1,project2) lists for the token,
// and 401 for a missing or unknown token. The file is read again on every request.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProjectService {
  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args[0]);
    Path tokensFile = Path.of(args[1]);
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/projects/permissions", exchange -> answer(exchange, tokensFile));
    server.start();
    System.out.println("project-service stand-in listening on localhost:" + port);
  }

  private static void answer(HttpExchange exchange, Path tokensFile) throws IOException {
    Properties tokens = new Properties();
    try (InputStream in = Files.newInputStream(tokensFile)) {
      tokens.load(in);
    }
    String header = exchange.getRequestHeaders().getFirst("Authorization");
    String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    String projects = token == null ? null : tokens.getProperty(token);
    if (projects == null) {
      exchange.sendResponseHeaders(401, -1);
      exchange.close();
      return;
    }
    String body = Stream.of(projects.split(","))
        .map(String::trim)
        .filter(id -> !id.isEmpty())
        .map(id -> "\"" + id.replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
        .collect(Collectors.joining(",", "[", "]"));
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
