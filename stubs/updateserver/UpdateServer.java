// Stand-in for the app's update server (its own backend, which can't be had here). It serves the files of
// a folder over HTTPS, with the key of javax.net.ssl.keyStore, on a loopback port; a path ending in "/" gets
// that folder's index.json. A hosts file (jdk.net.hosts.file) points the app's fixed URL here.
// Run: java -Djavax.net.ssl.keyStore=KEYS -Djavax.net.ssl.keyStorePassword=PASS -cp target/classes updateserver.UpdateServer FOLDER PORT
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

public class UpdateServer {

	public static void main(String[] args) throws Exception {
		final File root = new File(args[0]);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File file = new File(root, path.endsWith("/") ? path + "index.json" : path);
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		System.out.println("update server on " + server.getAddress());
	}
}
