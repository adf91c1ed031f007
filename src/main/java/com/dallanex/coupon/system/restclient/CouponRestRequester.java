/*
 * Sends a map as GBK-encoded XML over HTTP and parses the XML reply back into a map.
 * sendRequestForPost hands "POST" to sendRequest, which signs the map, writes the body, rejects
 * any status but 200 and then reads the response.
 */
package com.dallanex.coupon.system.restclient;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.dallanex.coupon.system.security.URLMixer;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 券系统接口 客户端发送HTTP请求
 *
 */

public class CouponRestRequester {
	private Log log = LogFactory.getLog(CouponRestRequester.class);
	
	/**
	 * Static, so one XStream does both toXML and fromXML for every instance.
	 */
	private static XStream xstream = new XStream(new DomDriver());  // 解析xml用的XStream
	    
	
	
	/**
	 * 发送POST请求
	 */
	public Map<String, Object> sendRequestForPost(String urlstr,
			Map<String,Object> reqData) throws Exception {
		return sendRequest("POST", urlstr, reqData);
	}
	
	/**
	 * 发送HTTP请求
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> sendRequest(String method, String urlstr,Map<String,Object> reqData) throws Exception {
		
		HttpURLConnection conn = null;
		InputStreamReader reader = null;
		Map<String, Object> rtn = null;
		String reqXml = null;
		
		log.debug("CouponRestRequester***发送" + method + "请求：" + urlstr);
		
		long current = System.currentTimeMillis();
		// Adds both keys to the caller's own map, so they stay in it after the call; the sign is
		// URLMixer's encrypt of the same millisecond count as text.
		reqData.put("COUPON_TOKEN", current);
		reqData.put("COUPON_SIGN", URLMixer.getInstance().encrypt(current+""));
		try {
			URL url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			
			// Connecting may take up to 120 s and each read up to 60 s.
			conn.setConnectTimeout(120000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod(method);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Encoding", "GBK");
			conn.setRequestProperty("Content-Type", "text/xml");
			
			if("POST".equals(method)){
				reqXml = xstream.toXML(reqData);
				log.debug("CSVCRequester***请求数据：" + reqXml);
				conn.getOutputStream().write(reqXml.getBytes("GBK"));
				conn.getOutputStream().flush();
				conn.getOutputStream().close();
			}
			// Any other status, even another 2xx, throws.
			if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK){
				throw new Exception("请求响应失败。");
			}
			if(conn.getInputStream()!=null){
				reader = new InputStreamReader(
						conn.getInputStream(), "GBK");
				rtn = (Map<String, Object>) xstream.fromXML(reader);
			}
			log.debug("CSVCRequester***Http请求成功。");
		}catch (Exception e) {
			// Also wraps the non-200 exception above, so callers always get this message with the
			// cause attached.
			throw new Exception("发送请求失败", e);
		}finally{
			try {
				if(reader!=null){
					reader.close();
				}
			} catch (Exception e) {
				
			}
			try {
				if(conn!=null){
					conn.disconnect();
				}
			} catch (Exception e) {
			}
		}
		return rtn;
	}
}
