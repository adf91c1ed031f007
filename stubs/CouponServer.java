/**
 * Stand-in (stub) for the coupon system server, which this project does not hold.
 */
import com.dallanex.coupon.system.security.URLMixer;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * Echoes a GBK XML map posted to /coupon when URLMixer-encrypted COUPON_TOKEN matches COUPON_SIGN;
 * otherwise answers 403.
 */
public class CouponServer {
	public static void main(String[] args) throws Exception {
		XStream xstream = new XStream(new DomDriver());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/coupon", ex -> {
			Map<?, ?> req = (Map<?, ?>) xstream.fromXML(new InputStreamReader(ex.getRequestBody(), "GBK"));
			if (!URLMixer.getInstance().encrypt(req.get("COUPON_TOKEN") + "").equals(req.get("COUPON_SIGN"))) {
				ex.sendResponseHeaders(403, -1);
			} else {
				byte[] body = xstream.toXML(req).getBytes("GBK");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
	}
}
