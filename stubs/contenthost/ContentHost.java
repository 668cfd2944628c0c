/*
 * Stand-in for the app's content host (www.content.example), which can't be had here.
 * A small static HTTP file server: GET /a/b.png answers the file a/b.png of the folder it serves,
 * 404 when there is none. Reached as an HTTP proxy, it gets absolute request URIs and serves their path.
 *
 * Run: java -cp target/classes contenthost.ContentHost FOLDER [PORT]   (PORT 0 or none: a free port)
 */
package contenthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentHost {
	private final File mRoot;
	private final HttpServer mServer;

	public ContentHost(File root, int port) throws IOException {
		mRoot = root.getCanonicalFile();
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::serve);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		File f = new File(mRoot, ex.getRequestURI().getPath()).getCanonicalFile();
		boolean found = f.isFile() && f.toPath().startsWith(mRoot.toPath());
		byte[] body = found ? Files.readAllBytes(f.toPath()) : new byte[0];
		ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ContentHost host = new ContentHost(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Serving " + host.mRoot + " on 127.0.0.1:" + host.getPort()
				+ " (java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + host.getPort() + " ...)");
	}
}
