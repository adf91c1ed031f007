/*
 * Checks CouponRestRequester.sendRequestForPost against a local HTTP server that echoes each body
 * posted to /coupon back unchanged. A fresh server starts before each test and stops after it, and
 * url holds its base address.
 */
package com.dallanex.coupon.system.restclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dallanex.coupon.system.security.URLMixer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CouponRestRequesterTest {
	private HttpServer server;
	private String url;
	
	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/coupon", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}
	
	@After
	public void stop() {
		server.stop(0);
	}
	
	@Test
	public void postReturnsReplyMapWithSign() throws Exception {
		Map<String, Object> req = new HashMap<>();
		req.put("NAME", "优惠券");
		Map<String, Object> rtn = new CouponRestRequester().sendRequestForPost(url + "/coupon", req);
		assertEquals(req, rtn);
		// The reply must carry COUPON_SIGN equal to the encryption of COUPON_TOKEN as text; a
		// missing token becomes the text null through the concatenation.
		assertEquals(URLMixer.getInstance().encrypt(rtn.get("COUPON_TOKEN") + ""), rtn.get("COUPON_SIGN"));
	}
	
	@Test
	public void replyOtherThan200Throws() throws Exception {
		try {
			// No context serves /nowhere, so the server answers 404 instead of 200.
			new CouponRestRequester().sendRequestForPost(url + "/nowhere", new HashMap<>());
			fail();
		} catch (Exception e) {
			// The failure is expected to arrive wrapped, with this message on its cause.
			assertEquals("请求响应失败。", e.getCause().getMessage());
		}
	}
}
