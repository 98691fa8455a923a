/*
 * Stand-in for the ad server: a small HTTP server on 127.0.0.1 that hands out the ads listed in
 * stubs/ads/ads.txt in turn, one per request, whatever the path and query. Each line there names
 * an ad's PNG file, its click URL and, for an animated ad, its frame count and frame delay in ms.
 * The answer is 200 with the PNG as the body, the click URL in X-Ad-Click and, for an animated ad,
 * X-Ad-Frames and X-Ad-Delay. Usage: java AdServer <port> [ads.txt]
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public final class AdServer {

	public static void start(int port, File adList) throws IOException {
		final List<String> ads = Files.readAllLines(adList.toPath());
		final File folder = adList.getParentFile();
		final int[] next = {0};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String[] ad;
			synchronized (next) {
				ad = ads.get(next[0]++ % ads.size()).trim().split("\\s+");
			}
			byte[] png = Files.readAllBytes(new File(folder, ad[0]).toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.getResponseHeaders().set("X-Ad-Click", ad[1]);
			if (ad.length > 3) {
				exchange.getResponseHeaders().set("X-Ad-Frames", ad[2]);
				exchange.getResponseHeaders().set("X-Ad-Delay", ad[3]);
			}
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/ads/ads.txt"));
		System.out.println("Ad server on 127.0.0.1:" + args[0]);
	}
}
