/*
 * Wraps one OkHttp client, built in the constructor with its own connection pool and equal
 * connect, read and write timeouts, and offers blocking form or JSON POST, PUT, GET and HEAD
 * calls. Each call builds a request, executes it synchronously and copies the status code, message
 * and full body text into an HttpResult. IOExceptions are logged by message and rethrown, so the
 * caller gets no result on network failure.
 */
package com.alsara.debugger.manager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyHTTPClient {
	private static Logger logger = LoggerFactory.getLogger(MyHTTPClient.class); 
	
	/**
	 * These static settings are read only when createHttpClient runs, so changing them affects
	 * clients built afterwards, not existing ones.
	 */
	public static int maxIdleConnections = 4;
	public static int keepAliveDuration = 300; 				// SECONDS!
	public static int ioTimeout = 30;        // SECONDS
	
	private OkHttpClient okHttp;
	
	public MyHTTPClient(String user, String password) {
		createHttpClient(user, password);
	}
	
	/**
	 * Assigns a new client to the okHttp field. Its pool keeps at most maxIdleConnections idle
	 * connections, each for up to keepAliveDuration seconds.
	 */
	public void createHttpClient(String user, String password) { 
		TimeUnit tu = TimeUnit.SECONDS;
		
		// default hostname verification applies
		okHttp = new OkHttpClient()
				.newBuilder()
				.connectionPool(new ConnectionPool(maxIdleConnections, keepAliveDuration, tu) )
				.connectTimeout(ioTimeout, tu)
				.readTimeout(ioTimeout, tu)
				.writeTimeout(ioTimeout, tu)
				.build();
	}
	
	/**
	 * A non-static inner class, so it can only be created through a MyHTTPClient instance, and it
	 * reuses the outer logger.
	 */
	public class HttpResult {
		public int code;
		public String state;
		public String data; 
		
		public HttpResult() {}
		
		public HttpResult(Response httpResponse) throws IOException {
			this.code = httpResponse.code();
			this.state = httpResponse.message();
			
			try {
				// Reads the whole body into memory as one string, and OkHttp closes the body after
				// reading it, so it can be read only once.
				this.data = httpResponse.body().string();
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
				throw e;
			}
		}
	}
	
	/**
	 * 例HTTP结果 包含 {"status":"ok","message": xxx }
	 * @throws Exception
	 */
	public MyHTTPClient.HttpResult postForm(String url, Map<String, Object> formData) throws Exception {
		try { 
			FormBody.Builder builder = new FormBody.Builder();
			// Each value is sent as its toString text, so values must be non-null, and fields go
			// out in the map's iteration order.
			formData.forEach((key, val) -> { builder.add(key, val.toString());});
			
			RequestBody body = builder.build();
	        Request request = new Request.Builder().url(url).post(body).build(); 
	        Call call = okHttp.newCall(request);
	        
	        Response response = call.execute(); //REAL POST HERE.
	        this.handleResponse(response);
	        
	        return new HttpResult(response);
		} 
		catch(IOException  e) { 
			logger.error(e.getMessage());
			throw e; 	
		} 
	}
	
	// 返回 {Status, Data }
	public MyHTTPClient.HttpResult postJson(String url, String data) throws Exception {
		try { 
			// The body is encoded as UTF-8 bytes to match the charset declared in the media type.
			RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), data.getBytes(StandardCharsets.UTF_8));
			
	        Request request = new Request.Builder().url(url).post(body).build(); 
	        Call call = okHttp.newCall(request);
	        
	        Response response = call.execute(); //REAL POST HERE.
	        this.handleResponse(response);
	         
	        return new HttpResult(response);
		} 
		catch(IOException  e) { 
			logger.error(e.getMessage());
			throw e; 	
		} 
	} 
	
	// 返回 {Status, Data }
		public MyHTTPClient.HttpResult putJson(String url, String data) throws Exception {
			try { 
				RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), data.getBytes(StandardCharsets.UTF_8));
				
		        Request request = new Request.Builder().url(url).put(body).build(); 
		        Call call = okHttp.newCall(request);
		        
		        Response response = call.execute(); //REAL PUT HERE.
		        
		        return new HttpResult(response);
			} 
			catch(IOException  e) { 
				logger.error(e.getMessage());
				throw e; 	
			} 
		} 
	
	public MyHTTPClient.HttpResult getRequest(String url) throws Exception {
		try { 
	        Request request = new Request.Builder().url(url).get().build(); 
	        Call call = okHttp.newCall(request);
	        Response response = call.execute(); //REAL GET HERE.
	        return new HttpResult(response);
		} 
		catch(IOException  e) { 
			logger.error(e.getMessage());
			throw e; 	
		} 
	}
	
	public MyHTTPClient.HttpResult headRequest(String url) throws Exception {
		try { 
	        Request request = new Request.Builder().url(url).head().build(); 
	        Call call = okHttp.newCall(request);
	        // A HEAD response carries no body, so the result's data is empty.
	        Response response = call.execute();  //REAL HEAD HERE.
	        return new HttpResult(response);
		} 
		catch(IOException  e) { 
			logger.error(e.getMessage());
			throw e;
		} 
	}
	
	public void close() {
		 try{
			 // Drops idle pooled connections, and any exception raised here is ignored.
			 okHttp.connectionPool().evictAll();
		} catch(Exception ex) {
			;
		}
	}
	
	private String handleResponse(Response response) throws IOException {
		// Codes below 300 map to OK, so 204 gives OK and 404 gives FAILED.
		return response.code() < 300 ? "OK" : "FAILED";
	}
	
}
