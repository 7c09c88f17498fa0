// Plain stand-in for the game's community level server, written for this project (not a rebuild of it):
// GET /levels answers the data file's JSON array, read fresh on each request; anything else is 404.
package communityserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CommunityLevelServer {
	private final HttpServer mServer;
	private final File mData;

	public CommunityLevelServer(int pPort, File pDataFile) throws IOException {
		mData = pDataFile;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
		mServer.createContext("/", this::handle);
	}

	private void handle(HttpExchange x) throws IOException {
		int code = 404;
		byte[] body = "not found".getBytes("UTF-8");
		if ("GET".equals(x.getRequestMethod()) && "/levels".equals(x.getRequestURI().getPath())) {
			try {
				body = Files.readAllBytes(mData.toPath());
				code = 200;
				x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} catch (IOException e) {
				code = 500;
				body = "data file unreadable".getBytes("UTF-8");
			}
		}
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		File data = new File(args.length > 1 ? args[1] : "stubs/community-levels.json");
		CommunityLevelServer s = new CommunityLevelServer(port, data);
		s.start();
		System.out.println("Community level server on http://127.0.0.1:" + s.getPort() + "/levels serving " + data);
		Thread.currentThread().join();
	}
}
