/*
 * Posts an incremental update task as a form to an update endpoint and repeats it on a timer. The
 * task holds a map id plus an XML list of WKT polygons for one layer. A non-200 reply throws, and
 * a 200 reply is parsed as JSON and logged as a success only when its status field is ok.
 */
package com.alsara.debugger.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VTileUpdateXML {
	private static Logger logger = LoggerFactory.getLogger(VTileUpdateXML.class);
	/**
	 * Created once at class load and shared by every request.
	 */
	private static MyHTTPClient httpCli = new MyHTTPClient(null,null);

	public static void main(String[] args) {
		try {
			testBatch1();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * - sendUpdateRequest()
	 * @throws Exception
	 */
	private static void test1() throws Exception {
		sendUpdateRequest(getMapId(), getXmlContent());
	}

	/**
	 * 一组
	 * @throws Exception
	 */
	private static void testBatch1() throws Exception {
		int nSec = 3;
		int loop = 2;
		for (int i = 0;  i < loop; i++) {
			logger.info("执行第{}次更新", i+1);
			sendUpdateRequest(getMapId(), getXmlContent());
			// Sleeps after each send, including the last, so two loops spend about six seconds
			// waiting.
			Thread.sleep(nSec*1000);
		}
	}

	private static String getMapId() {
		return "7fdb912fbe5d4c07b5c46761c000bf96"; // test
	}

	private static String getXmlContent() {
		return "<Service>\n" +
				"	<Layers>\n" +
				"		<Layer Id=\"myshp\">\n" +
				"			<WKTS>\n" +
				"				<WKT>POLYGON((112.47915169591 23.851148180526003, 112.47915169591 24.903089098494, 112.96529671544 24.903089098494, 112.96529671544 23.851148180526003, 112.47915169591 23.851148180526003))</WKT>\n" +
				"				<WKT>POLYGON((113.13009163732 24.815198473494, 113.32784554357 23.969251207869, 113.64370247716 24.018689684432, 113.58877083654 24.263135485213, 113.46517464513 24.493848375838, 113.74532601232 24.570752672713, 113.98427864904 24.614697985213, 114.1655530631 24.782239489119, 114.01998421544 24.922315172713, 113.84420296544 24.784986071151, 113.72884652013 24.952527575057, 113.13009163732 24.815198473494))</WKT>\n" +
				"			</WKTS>\n" +
				"		</Layer>\n" +
				"	</Layers>\n" +
				"</Service>\n";
	}

	private static Long getTimeStamp() {
		return System.currentTimeMillis();
	}

	private static String getUpdateTileUrl() {
		// The default can be overridden with the VTileUpdateXML.url system property.
		return System.getProperty("VTileUpdateXML.url", "http://172.16.83.221:8084/atlas-vtile/sync/update/service/saveTask.do");
	}

	/**
	 * 增量更新版
	 * @throws Exception
	 */
	private static void sendUpdateRequest(String serviceId, String xmlStr) throws Exception {
		// A LinkedHashMap keeps the form fields in the order id, time, type, xml.
		Map<String, Object> payload = new LinkedHashMap<>();

		payload.put("id", serviceId);
		// Milliseconds since the epoch at the moment the request is built.
		payload.put("time", getTimeStamp());
		payload.put("type", 1);
		payload.put("xml", xmlStr);

		MyHTTPClient.HttpResult result = httpCli.postForm(getUpdateTileUrl(), payload);

		if (result.code != 200) {
			// fastjson serializes the public code, state and data fields of the result into the
			// message.
			throw new Exception("请求失败："+ JSON.toJSONString(result));
		}
		//没有直接成功，也可能有其他error
		JSONObject resultObject = JSONObject.parseObject(result.data);
		// The constant is compared first, so a missing status counts as a failure instead of
		// throwing.
		if ("ok".equals(resultObject.getString("status"))) {
			logger.info("调用矢量瓦片管理系统保存地图服务更新任务成功!" + result.data);
		} else {
			logger.error("调用矢量瓦片管理系统保存地图服务更新任务失败: " + resultObject.getString("message") +"\n请求参数为: " + JSON.toJSONString(payload));
		}
	}
}
