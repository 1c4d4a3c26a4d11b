/*
 * Stand-in for the app's two content services (article lists and gift lists, as
 * ../shared/api.md gives them), for runs and tries on this machine. JDK only:
 *   java stubs/ApiServer.java PORT [ARTICLES.tsv GIFTS.tsv]
 * The app reaches it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 * Every answer is computed from the request and the data files; it keeps no keys and no rate limit.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

	public static void main(String[] args) throws Exception {
		final List<String[]> articles = read(args.length > 2 ? args[1] : "stubs/articles.tsv");
		final List<String[]> gifts = read(args.length > 2 ? args[2] : "stubs/gifts.tsv");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<String, String>();
				String raw = exchange.getRequestURI().getRawQuery();
				for (String pair : raw == null ? new String[0] : raw.split("&")) {
					int at = pair.indexOf('=');
					query.put(at < 0 ? pair : pair.substring(0, at),
							at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
				}
				String body = null;
				boolean lists = exchange.getRequestURI().getPath().endsWith("/index.php")
						&& "lists".equals(query.get("a"));
				if (lists && "Article".equals(query.get("m"))) {
					List<String[]> found = new ArrayList<String[]>();
					for (String[] row : articles) {
						String keyword = query.get("keyword");
						if (row[0].equals(query.get("typeid")) && (keyword == null || row[2].contains(keyword))) {
							found.add(row);
						}
					}
					body = "{" + page(query, found, new String[] { null, "aid", "title", "litpic" }) + "}";
				} else if (lists && "apizhushou".equals(query.get("m"))) {
					body = "{\"errcode\":0,\"keys\":\"\"," + page(query, gifts, new String[] { "title", "content" }) + "}";
				}
				byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		System.out.println("ApiServer listening on 127.0.0.1:" + args[0]);
	}

	/** "next" and "data" for page P of size N of the rows, each row's columns under the given names. */
	private static String page(Map<String, String> query, List<String[]> rows, String[] names) {
		int size = Integer.parseInt(query.getOrDefault("pageSize", "20"));
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		int from = Math.min(rows.size(), (page - 1) * size);
		int to = Math.min(rows.size(), from + size);
		StringBuilder data = new StringBuilder();
		for (String[] row : rows.subList(from, to)) {
			data.append(data.length() == 0 ? "{" : ",{");
			String separator = "";
			for (int i = 0; i < names.length; i++) {
				if (names[i] != null) {
					data.append(separator).append(quote(names[i])).append(':').append(quote(row[i]));
					separator = ",";
				}
			}
			data.append('}');
		}
		return "\"next\":" + (to < rows.size()) + ",\"data\":[" + data + "]";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static List<String[]> read(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}
}
