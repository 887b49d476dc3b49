/*
 * Sends the app's HTTP requests and returns what comes back, adds a JSON cache with several reuse
 * modes, and keeps a debug log of each exchange. requestUrl resolves the URL, opens an
 * HttpURLConnection with cookies and a form or multipart body, buffers the whole response, and
 * returns it as text or as a byte stream, retrying once or following a 302 when needed. loadJson
 * reads the app cache store according to its useWhenExpired mode, fetches through requestUrl when
 * needed, parses the result, rejects resultCode -1 and stores freshly fetched text.
 * requestJsonWithRetry wraps loadJson with one synchronous re-login attempt. Open connections sit
 * in a shared registry so they can be killed, debug text builds up in logBuffer until flushLog
 * moves it into logHistory, and CookieSyncTask copies app cookies into the WebView after a delay.
 */
package com.lorrazo.ba.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.login.LoginLoader;
import com.lorrazo.ba.util.ArrayMap;
import com.lorrazo.ba.util.CtRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetUtil {
	/**
	 * Flushed log blocks, oldest at index 0; flushLog trims before it appends, so the list holds
	 * at most 11 entries.
	 */
	public static List<String> logHistory = new ArrayList<String>();
	/**
	 * Log text for the request in progress; appendLog adds to it and flushLog moves it into
	 * logHistory.
	 */
	public static String logBuffer = "";
	/**
	 * When this is true, or when UserApp.devUnlocked is set, requests record headers, bodies,
	 * timing and stack traces.
	 */
	public static boolean debugEnabled = true;

	private static boolean isDebug() {
		return debugEnabled || UserApp.devUnlocked;
	}

	/**
	 * 添加日志到拼接缓存
	 */
	public static void appendLog(String text) {
		synchronized (logBuffer) {
			// Each call adds one newline-terminated line, so a multi-line stack trace stays one
			// block within the buffer.
			logBuffer += text + "\n";
		}
	}

	/**
	 * 将日志缓存加入历史记录
	 */
	public static void flushLog() {
		synchronized (logBuffer) {
			// The oldest entries are dropped before the append, so the history never grows past 11
			// entries.
			while( logHistory.size() > 10 )
				logHistory.remove(0);
			// An empty buffer is not recorded, so two flushes in a row add only one entry.
			if( logBuffer.length() > 0 )
				logHistory.add(logBuffer);
			logBuffer = "";
		}
	}
	public static void clearLog() {
		synchronized (logBuffer) {
			logHistory.clear();
			logBuffer="";
		}
	}

	/**
	 * Connections opened by requestUrl that have not yet been disconnected; they are matched by
	 * object identity, and only the static synchronized methods below touch the list.
	 */
	private static List<PendingConnection> connections = new ArrayList<PendingConnection>();

	/**
	 * One registered connection: its label (requestUrl passes the full URL), the connection object
	 * and the thread that opened it.
	 */
	public static final class PendingConnection {
		String label;
		Object connection;
		Thread thread;
		/**
		 * Only HttpURLConnection entries are acted on; the owning thread is interrupted as well,
		 * so a blocked read or sleep on that thread is woken.
		 */
		public final void kill() {
			if( connection instanceof HttpURLConnection ) {
				Log.d("ba_net","kill http "+label);
				((HttpURLConnection) connection).disconnect();
				thread.interrupt();
			}
		}
	}

	private static synchronized void registerConnection(String label, Object con, Thread thread) {
		// Matching uses ==, so registering the same connection again keeps the first entry and its
		// label.
		int idx = -1;
		for(int n=0;n<connections.size();n++) {
			if( connections.get(n).connection == con ) {
				idx = n;
				break;
			}
		}
		if( idx==-1 ) {
			PendingConnection cc = new PendingConnection();
			cc.label = label;
			cc.connection = con;
			cc.thread = thread;
			connections.add(cc);
		}
	}
	/**
	 * Removes the first entry holding this exact object; an unknown connection leaves the list
	 * unchanged.
	 */
	public static synchronized void unregisterConnection(Object con) {
		int idx = -1;
		for(int n=0;n<connections.size();n++) {
			if( connections.get(n).connection == con ) {
				idx = n;
				break;
			}
		}
		if( idx>=0 ) {
			connections.remove(idx);
		}
	}

	/**
	 * A failing kill does not stop the rest. The list is cleared afterwards, so the later
	 * unregisterConnection in requestUrl's finally block finds nothing to remove.
	 */
	public static synchronized void killAllConnections() {
		try {
			for(PendingConnection cc : connections) {
				try {
					cc.kill();
				} catch (Throwable t) {}
			}
			connections.clear();
		} catch (Throwable t) {}
	}

	/**
	 * The label must equal namePart exactly, which for requestUrl means the full resolved URL.
	 * Killed entries stay listed until their request's finally block unregisters them.
	 */
	public static synchronized void killConnectionsByName(String namePart) {
		try {
			for(int n=0;n<connections.size();n++) {
				if( connections.get(n).label.equals(namePart) ) {
					try {
						connections.get(n).kill();
					} catch (Throwable t) {}
				}
			}
		} catch (Throwable t) {}
	}


	/**
	 * Prints the trace into memory and decodes it with the platform default charset, for the debug
	 * log.
	 */
	private static String stackTraceToString(Throwable e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		return new String(baos.toByteArray());
	}

    public static String signUrl(String url) {
	    url = resolveUrl(url, null);
	    if( url.length() >= (4000) )
	        throw new CtRuntimeException("BaJni: url is too long");
	    int p = url.indexOf('?');
		if( p >= 0 )
		    url = url.substring(p+1);
	    BaJni baj = BaJni.getBaJni();
	    return baj.jniCall("1",url);
    }

	/**
	 * 获取当前网络类型: 无网络连接/wifi/cmwap/cmnet/3gwap/3gnet等
	 */
	public static String getNetworkType(Context context) {
		// A mobile network yields its lowercased extra info, or "3gwap" when that is null. Wi-Fi
		// yields "wifi". Every other case yields "": another network type, no active network, no
		// connectivity service or any exception.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm == null)
			{
				return "";
			}

			String ret = "";
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if( ni != null ) {
				if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
					ret = ni.getExtraInfo()!=null ? ni.getExtraInfo().toLowerCase() : "3gwap";
				else if (ni.getType() == ConnectivityManager.TYPE_WIFI)
					ret = "wifi";
				else
					ret = "";
			}

			return ret;
		}
		catch (Throwable t) {
			t.printStackTrace();
		}

		return "";
	}

	/**
	 * fetchRaw always asks for text (fetchStream false), so the result is a String unless a hook
	 * returns something else.
	 */
	private static String fetchWithParams(String url, Map<String, Object> params, UserApp fromApp) {
		return (String)fetchRaw(url, params, fromApp);
	}
	private static Object fetchRaw(String url, Map<String, Object> params, UserApp fromApp) {
		// Without params the body stays "", which requestUrl sends as a GET.
		String sPost = "";
		if( params!=null ) {
			try {
				// Encoding failures are logged in debug mode and rethrown with the input-error
				// prefix.
				sPost = buildQueryString(params);
			} catch (Throwable e) {
				if (isDebug()) {
					appendLog("输入参数出错:");
					appendLog(stackTraceToString(e));
				}
				throw new CtRuntimeException("输入参数出错:" + e.getMessage());
			}
		}
		return request(url, sPost, null, fromApp,false);
	}

	/**
	 * 将请求参数打包成参数串用于提交
	 */
	private static String buildQueryString(Map<String, Object> params) {
		if( params==null ) return null;
		// A lone REQUEST.POST_DATA_STRING entry is a ready-made body, returned as is without
		// encoding.
		if( params.size()==1 && params.containsKey("REQUEST.POST_DATA_STRING") ) {
			return (String)params.get("REQUEST.POST_DATA_STRING");
		}
		String sPost = "";
		// Pairs follow the map's iteration order. Keys are not encoded, and a null value gives
		// "key=". Example: a="x y" and b=null give "a=x+y&b=", since URLEncoder turns a space into
		// '+'.
		for (String key : params.keySet()) {
			Object val = params.get(key);
			if (sPost.length() > 0)
				sPost += "&";
			if (val == null)
				sPost += key + "=";
			else {
				try {
					sPost += key + "=" + URLEncoder.encode(val.toString(),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return sPost;
	}

	/**
	 * Always enables the before-request hook, debug logging and the 302 / re-login retry.
	 */
	public static Object request(String url, String sPost,
								 Map<String, Object> attachInfo, UserApp app,boolean fetchStream) {
		return requestUrl(url, sPost, attachInfo, app, fetchStream, true);
	}
	public static Object requestUrl(String url, String sPost,
							  Map<String, Object> attachInfo, UserApp app,boolean fetchStream,boolean allowRedirect) {
		// requestUrl returns one of four things: the body text, a ByteArrayInputStream when
		// fetchStream is set, the open HttpURLConnection when attachInfo asks for it, or whatever
		// beforeNetRequest returns. attachInfo is both input (headers and REQUEST.* options) and
		// output (RESPONSE.* response headers).
		long dbgStart = 0;
		if( app==null )
			app = UserApp.getApp();
		Map<String, Object> uploadParams = null;
		Map<String, Object> uploadFiles = null;
		String sMpdBound = null;
		if( attachInfo!=null ) {
			uploadParams = (Map<String, Object>)attachInfo.get("REQUEST.UPLOAD_PARAMS");
			uploadFiles = (Map<String, Object>)attachInfo.get("REQUEST.UPLOAD_FILES");
			// A boundary is created only when there are files, and the presence of uploadFiles is
			// what selects multipart mode below.
			if( uploadFiles!=null ) sMpdBound = DataUtils.randomUuid();
		}
		if( url.contains("${") ) {
			url = CtActEnvHelper.checkSpecValueEx(UserApp.getApp(),url,null,null,true);
		}
		url = resolveUrl(url, null);
		// A null body is treated as empty, which means GET.
		if( sPost==null ) sPost="";

		boolean bReturned = false;
		if( allowRedirect ) {
			if (isDebug()) {
				// Each top-level request starts a new log block. The allowRedirect=false retry
				// skips this, so it continues the block of the request that triggered it.
				flushLog();
				appendLog(DataUtils.nowText() + " getting url data: " + url);
				Log.d("net_url", url);
				if( sPost.length()>0 )
					Log.d("net_post",sPost);
				dbgStart = System.currentTimeMillis();
			}

			Map<String, Object> reqInfo = attachInfo;
			if (reqInfo == null)
				reqInfo = new HashMap<String, Object>();
			// A non-null result from the hook cuts the request short. The hook can also put
			// RESPONSE.NEW_URL into reqInfo to replace the URL. With no attachInfo, the map is a
			// throwaway.
			Object ret = UserApp.getApp().beforeNetRequest(url, sPost, reqInfo, fetchStream);
			if (ret != null)
				return ret;
			String newUrl = (String) reqInfo.get("RESPONSE.NEW_URL");
			url = newUrl != null ? newUrl : url;
		}

		HttpURLConnection conn = null;
		// Cookies are sent, and Set-Cookie is read, only for URLs that begin with the app base
		// URL.
		boolean bBaseUrl = url.startsWith(UserApp.getBaseUrl());
		// Stays -1 if no code is read. getResponseCode also reports -1 for a response that is not
		// valid HTTP, and the code below treats -1 like 200.
		int responseCode = -1;
		String sLocation = null;
		String sRet = "";
		ByteArrayInputStream bis = null;
		boolean bTryLogin = false;
		try {
			try {
				URL url_c = new URL(url);
				String s_apn_test = UserApp.apnName.trim();
				// Only when the trimmed APN name equals this literal, ignoring case, does traffic
				// go through the fixed HTTP proxy; otherwise the connection is direct.
				if( "cmwapxxee".equals(s_apn_test.toLowerCase()) ) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							"10.0.0.172", 80));
					conn = (HttpURLConnection) url_c.openConnection(proxy);
				} else
					conn = (HttpURLConnection) url_c.openConnection();
				// Registered under the URL, so killConnectionsByName must be given the full
				// resolved URL to match it.
				registerConnection(url, conn, Thread.currentThread());
				if( app!=null && bBaseUrl ) {
					String sCookie = UserApp.getApp().buildCookieHeader();
					if( sCookie.length()>0 ) {
						conn.addRequestProperty("Cookie", sCookie);
					}
				}
				// Multipart always uses POST, and in that case sPost is never written.
				if( uploadFiles!=null ) {
					// 默认为GET, 要上传要设置POST
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Charsert", "UTF-8");
					conn.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + sMpdBound);
				} else {
					// Redirects the connection does not follow itself can still arrive as 302 and
					// are handled by the manual redirect at the end.
					conn.setInstanceFollowRedirects(true); // 允许跳转
					if (sPost.length() > 0) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setUseCaches(false);
						// A caller-supplied Content-Type in attachInfo replaces the form default;
						// the header loop below adds it.
						if( attachInfo==null || !attachInfo.containsKey("Content-Type"))
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					}
				}
				// Timeouts are app-wide values shared by every request.
				conn.setConnectTimeout(UserApp.connectTimeout);
				conn.setReadTimeout(UserApp.readTimeout);
				if (attachInfo != null) {
					// Skipping both prefixes also means RESPONSE.* values written back by an
					// earlier call with the same map are not resent as headers.
					for (Map.Entry<String, Object> he : attachInfo.entrySet()) {
						// 不能包含响应参数（RESPONSE.xxx）
						if( he.getKey().startsWith("RESPONSE.") || he.getKey().startsWith("REQUEST.") ) continue;
						// REQUEST.xxx参数不作为http header提交
						conn.addRequestProperty(he.getKey(), DataUtils.toText(he.getValue()));
					}
				}
				// DEBUG - 输出Header
				if( isDebug() ) {
					// Request properties can only be read before connect(); HttpURLConnection
					// throws IllegalStateException afterwards.
					Map<String, List<String>> hh = conn.getRequestProperties();
					Iterator<String> it = hh.keySet().iterator();
					appendLog("Request Headers:");
					while( it.hasNext() ) {
						String key = it.next();
						List<String> vals = hh.get(key);
						String vs = "";
						if( vals==null || vals.size()==0 )
							vs = "";
						else if( vals.size()==1 )
							vs = vals.get(0);
						else
							vs = vals.toString();
						appendLog(key+"="+vs);
					}
					if( sPost.length()>0 ) {
						appendLog("Request Content:");
						appendLog(sPost);
					}
				}
				conn.connect();
			} catch (Throwable er) {
				UserApp.log("catch error in Net connect");
				if (isDebug()) {
					appendLog("连接失败:");
					appendLog(stackTraceToString(er));
					er.printStackTrace();
				}
	            // 连接失败时重新获取apn
	            UserApp.getApp().loadApnName();

				// A timeout gets its own message; other failures go through errorMessage. The APN
				// name is reloaded first in both cases.
				if( er instanceof SocketTimeoutException ) {
					throw new CtRuntimeException("连接失败： 连接服务器超时，网络可能较慢请稍后重试");
				} else {
					throw new CtRuntimeException("连接失败："+errorMessage(er));
				}
			}
			// ------- 提交上传文件
			if( uploadFiles!=null ) {
				// Multipart data goes out after connect() and before the response code is read,
				// because reading the response ends the request body.
				try {
					writeMultipart(conn, sMpdBound, uploadParams, uploadFiles);
				} catch (Throwable e) {
					if (isDebug()) {
						appendLog("上传内容出错:");
						appendLog(stackTraceToString(e));
					}
					throw new CtRuntimeException("上传内容出错："+errorMessage(e));
				}
			} else {
				if (sPost.length() > 0) {
					try {
						// The body is written as UTF-8 whatever charset the Content-Type claims.
						DataOutputStream os = new DataOutputStream(conn
								.getOutputStream());
						os.write(sPost.getBytes("UTF-8"));
						os.flush();
						os.close();
					} catch (Throwable e) {
						if (isDebug()) {
							appendLog("提交数据出错:");
							appendLog(stackTraceToString(e));
						}
						throw new CtRuntimeException("提交数据出错："+errorMessage(e));
					}
				}
			}
			// The charset defaults to UTF-8. A caller can preset one with RESPONSE.Content-Type in
			// attachInfo, and a charset in the real response header overrides both.
			String _charset = "utf-8";
			if( attachInfo!=null && attachInfo.containsKey("RESPONSE.Content-Type") ) {
			    String s_ctype = DataUtils.toText(attachInfo.get("RESPONSE.Content-Type"));
			    // Values stored from header lists look like "[a, b]", so the brackets are stripped
			    // before parsing.
			    if( s_ctype.startsWith("[") && s_ctype.endsWith("]") )
			        s_ctype = s_ctype.substring(1, s_ctype.length()-1);
			    // Example: "text/html; charset=gbk; x" puts p just after "charset=" and pp at the
			    // following ';', which gives "gbk". Without a following ';' the charset runs to
			    // the end.
			    int p = s_ctype.indexOf("charset=");
			    if (p >= 0) {
				    p += 8;
				    int pp = s_ctype.indexOf(";", p);
				    if (pp > p)
					    _charset = s_ctype.substring(p, pp);
				    else
					    _charset = s_ctype.substring(p);
			    }
            }
			InputStream is = null;
			String sContentType = "";
			try {
				// A 302 keeps Location for the manual redirect. A 200 or -1 copies headers and
				// cookies. A 400 passes so its body can be logged before it fails below. Any other
				// code fails here.
				responseCode = conn.getResponseCode();
				if( responseCode == 302 ) {
					sLocation = conn.getHeaderField("Location");
				} else if( responseCode==200  || responseCode==-1 ) {
	                Map<String, List<String>> map = conn.getHeaderFields();
					for (String key : map.keySet()) {
						if( attachInfo!=null ) {
							// 响应参数
							String sVal = map.get(key).toString();
							if (sVal != null && sVal.startsWith("[") && sVal.endsWith("]"))
								sVal = sVal.substring(1, sVal.length() - 1);
							attachInfo.put("RESPONSE." + key, sVal);
						}

						if( "content-type".equalsIgnoreCase(key) ) {
							// sContentType is kept, lowercased, for the wap.wmlc check that
							// decides a re-login retry.
							sContentType = map.get(key).toString().toLowerCase();
							String sCt = sContentType;
							if( sCt.startsWith("[") && sCt.endsWith("]") )
								sCt = sCt.substring(1,sCt.length()-1);
							int p = sCt.indexOf("charset=");
							if( p>=0 ) {
								p+=8;
								int pp = sCt.indexOf(";",p);
								if( pp>p ) {
									_charset = sCt.substring(p,pp);
								} else
									_charset = sCt.substring(p);
							}
						}
						if( "set-cookie".equalsIgnoreCase(key) && bBaseUrl ) {
							// 提取cookie
							String ss = map.get(key).toString();
							if( ss.startsWith("[") && ss.endsWith("]") )
								ss = ss.substring(1,ss.length()-1);
							if( app!=null && ss!=null && ss.length()>0 ) {
								// Several Set-Cookie values arrive joined by ", ". Commas become
								// ';' so every name=value pair parses from one string. Only
								// JSESSIONID and MX are kept, as sessionId and loginMXCookie.
								Map<String,Object> cookies = DataUtils.parseParams(ss.replace(',', ';'), ";");
								String sJsid = DataUtils.toText(cookies.get("JSESSIONID"));
								if (sJsid != null && sJsid.length() > 0)
									app.setCookie("sessionId", sJsid);
								String sMx = DataUtils.toText(cookies.get("MX"));
								if (sMx != null && sMx.length() > 0)
									app.setCookie("loginMXCookie", sMx);
							}
						}
					}//-- end cookie reading
				} else if( responseCode!=400 ) {
					throw new Exception("响应代码错误"+Integer.toString(responseCode));
				}
				// The caller takes the connection. bReturned stops the finally block from
				// disconnecting or unregistering it, so the caller must disconnect it.
				if( attachInfo!=null && "1".equals(attachInfo.get("RESPONSE.NEED_HTTP_CONN")) ) {
					// 调用方需要直接使用连接
					bReturned = true;
					return conn;
				}
                is = conn.getInputStream();
                if( is==null )
                    throw new Exception("无法获取结果流");
	        } catch (Throwable er) {
		        if (isDebug()) {
			        appendLog(stackTraceToString(er));
		        }
		        throw new CtRuntimeException("打开数据失败："+errorMessage(er));
	        }

			try {
				// The whole body is buffered in memory, stream mode included.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int rl;
				for (;;) {
					rl = is.read(b);
					if (rl == -1)
						break;
					baos.write(b, 0, rl);
				}
				byte[] byteData = baos.toByteArray();
				// 判断是否二进制数据，验证开头2048个字节，如果有非值范围或不可显示，直接认为是二进制内容
				boolean bBinary = false;
				// Decoding is skipped only for stream requests with debug off; in that case sRet
				// stays "".
				if( !fetchStream || isDebug() ) {
					if( _charset==null || _charset.trim().length()==0 ) _charset = "utf-8";
					else _charset = _charset.trim();
					// Only the first 0x800 (2048) bytes are checked. bBinary only affects what
					// goes to logcat.
					for (int n = 0; n < byteData.length; n++) {
						if (n >= 0x800)
							break;
						int cc = byteData[n];
						if (cc == '\t' || cc == '\r' || cc == '\n')
							continue;
						// Java bytes are signed, so this flags control bytes 0x00–0x1F other than
						// tab, CR and LF, and raw bytes 0xFB–0xFF (-5..-1). UTF-8 lead bytes such
						// as 0xE4 (-28) pass.
						if ((cc < 0x20 && cc >= -5) || cc >= 250) {
							bBinary = true;
							break;
						}
					}
					// An unknown charset name throws here and is reported as a data-fetch error.
					sRet += new String(byteData, _charset);
				}
				// DEBUG
				if( isDebug() ) {
					// Elapsed time is measured from dbgStart, which is set only on the
					// allowRedirect path.
					appendLog("Response Time: "+ Long.toString(System.currentTimeMillis()-dbgStart));
					appendLog("Response Code: " + responseCode);
					appendLog("Response Size: " + byteData.length);
					// 输出header
					appendLog("Response Header:");
					Map<String, List<String>> map = conn.getHeaderFields();
					for (String key : map.keySet()) {
						appendLog(key+"="+map.get(key).toString());
					}
					if( !fetchStream ) {
						appendLog("Response Content:");
						// The logged content is cut at 1024 characters; logcat gets it only when
						// it is not binary.
						if( sRet.length()<1024 ) {
							appendLog(sRet);
							if( !bBinary ) Log.d("net_res",sRet);
						}
						else {
							appendLog(sRet.substring(0,1024)+"...");
							if( !bBinary ) Log.d("net_res",sRet.substring(0,1024)+"...");
						}
					} if( bBinary || fetchStream ) {
						Log.d("net_res","Data Size: "+ byteData.length);
					}
					appendLog("");
					appendLog("");
				}
				// Debug - 结束
				baos.close();
				if( is!=null )
					is.close();
				// Only a 400 can reach this point, because other codes already failed; it fails
				// after its body has been logged.
				if (responseCode== 400 || responseCode == 500) {
					throw new Exception("响应代码错误" + Integer.toString(responseCode));
				} else {
					// 不是标准JSON貌似会返回 text/vnd.wap.wmlc，
					// 暂时没啥好的解决办法，采用bTryLogin的方式
					if( allowRedirect ) {
						// With allowRedirect, a retry is flagged for a 302, a wap.wmlc content
						// type, or code -1 with an empty body. Without allowRedirect that last
						// case is an error and no retry happens.
						bTryLogin = responseCode == 302;
						if( sContentType.toLowerCase().contains("wap.wmlc") ) {
							bTryLogin = true;
						} else if( responseCode==-1 && byteData.length==0 ) {
							bTryLogin = true;
						}
					} else {
						if( responseCode==-1 && byteData.length==0 )
							throw new Exception("响应错误: 无法连接到服务器");
						bTryLogin = false;
					}
					// When a retry is pending the hook gets the text form, and the stream is not
					// built.
					if( fetchStream && !bTryLogin ) {
						bis = new ByteArrayInputStream(byteData);
						UserApp.getApp().afterNetRequest(url, sPost, attachInfo, conn, bis);
					} else
						UserApp.getApp().afterNetRequest(url, sPost, attachInfo, conn, sRet);
				}
			} catch (Throwable er) {
				appendLog("获取出错:");
				appendLog(stackTraceToString(er));
				throw new CtRuntimeException("获取数据出错："+errorMessage(er));
			}
		} catch (Throwable er) {
			// Every failure is unwrapped and surfaces as a CtRuntimeException, keeping the message
			// of one that already was.
			UserApp.getApp();
            Throwable e = UserApp.unwrapThrowable(er);
            if( e instanceof CtRuntimeException ) throw (CtRuntimeException)e;
            else
                throw new CtRuntimeException(e.getMessage());
		} finally {
			// Runs on every path except a handed-out connection, so the registry never keeps
			// finished requests.
			if (!bReturned && conn != null) {
				try {
					conn.disconnect();
					unregisterConnection(conn);
				} catch (Throwable t) {}
			}
		}

		if( allowRedirect ) {
			if (bTryLogin) {
				if( responseCode == 302 && sLocation!=null ) {
					if( !sLocation.contains("&isWM=") )
						url = sLocation + "&isWM=1";
					else
						url = sLocation;
					if( isDebug() ) appendLog("Redirect to: "+url);
					sPost = null;
					return requestUrl(url, sPost, attachInfo, app, fetchStream, true);
				} else
					return requestUrl(url, sPost, attachInfo, app, fetchStream, false);
			}
		}
		// bis is null if a retry was flagged, but a flagged retry returns above before reaching
		// here.
		if( fetchStream )
			return bis;
		return sRet;
	}

	/**
	 * 将一个相对路径的url返回为完整的http地址
	 */
	public static String resolveUrl(String url, Context atAct) {
		// Null, empty or any URL containing "://" is returned unchanged.
		if( url == null || url.length() == 0 || url.startsWith("http://") || url.startsWith("https://") || url.contains("://") ) return url;
		if( url.contains("${") ) {
			url = CtActEnvHelper.checkSpecValueEx(atAct!=null ? atAct : UserApp.getApp(),url,null,null,true);
		}
		// A leading '/' is joined to the base URL variant without a trailing slash; anything else
		// is appended to the full base URL.
		if( url.startsWith("/") ) {
			url = UserApp.getBaseUrlNoSlash() + url;
		} else {
			// Checked again because placeholder expansion may have produced an absolute URL.
			if( !url.contains("://") )
				url = UserApp.getBaseUrl() + url;
		}
		return url;
	}
	static final HostnameVerifier platformHostnameVerifier = new PlatformHostnameVerifier();

	/**
	 * Writes text fields, then file parts, then the closing boundary. The stream is flushed but
	 * not closed, since requestUrl reads the response next.
	 */
	private static void writeMultipart(HttpURLConnection conn,
			String sMpdBound, Map<String, Object> uploadParams,
			Map<String, Object> uploadFiles) throws IOException {
		String sEnc = "UTF-8";
		DataOutputStream os = new DataOutputStream(conn.getOutputStream());
		// 写入表单内容
		if (uploadParams != null) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> entry : uploadParams.entrySet()) {
				sb.append("--").append(sMpdBound).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n");
				sb.append("Content-Type: text/plain; charset=" + sEnc
						+ "\r\n");
				sb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
				sb.append("\r\n");
				// Values go through StringBuilder.append(Object), so a null value is sent as the
				// text "null".
				sb.append(entry.getValue()).append("\r\n");
			}
			// 提交
			os.write(sb.toString().getBytes());
		}
		if (uploadFiles != null) {
			// Every file part uses the field name "file", with the map key as its filename.
			for (Map.Entry<String, Object> entry : uploadFiles.entrySet()) {
				String sPart = "";
				sPart += "--" + sMpdBound + "\r\n";
				sPart += "Content-Disposition: form-data; name=\"file\"; filename=\""
						+ entry.getKey() + "\"\r\n";
				sPart += "Content-Type: multipart/form-data; charset=" + sEnc
						+ "\r\n";
				sPart += "\r\n";
				os.write(sPart.getBytes());
				InputStream ls;
				// Accepted sources: a File, an InputStream, a java.net.URI (which the File
				// constructor requires to be a file: URI) and an Android Uri opened through the
				// content resolver. A missing file or any other type aborts the upload.
				if (entry.getValue() instanceof File) {
					File file = (File) entry.getValue();
					if (!file.exists())
						throw new CtRuntimeException("要上传的文件不存在");
					ls = new FileInputStream((File) entry.getValue());
				} else if (entry.getValue() instanceof InputStream) {
					ls = (InputStream) entry.getValue();
				} else if (entry.getValue() instanceof URI) {
					File file = new File((URI) entry.getValue());
					if (!file.exists())
						throw new CtRuntimeException("要上传的文件不存在");
					ls = new FileInputStream(file);
				} else if (entry.getValue() instanceof Uri) {
					Uri uri = (Uri) entry.getValue();
					ls = UserApp.getApp().getContentResolver().openInputStream(
							uri);
				} else
					throw new CtRuntimeException("不支持的上传数据流类型");
				int rl;
				byte[] b = new byte[1024];
				for (;;) {
					rl = ls.read(b);
					if (rl == -1)
						break;
					os.write(b, 0, rl);
				}
				// Closes the source, including an InputStream the caller passed in.
				ls.close();
				os.write("\r\n".getBytes());
			}
		}
		// 写入结尾
		String sEnd = "";
		// The final boundary has a trailing "--" to end the multipart body.
		sEnd += "--" + sMpdBound + "--" + "\r\n";
		os.write(sEnd.getBytes());
		os.flush();
	}

	/**
	 * Order matters. NoRouteToHostException and ConnectException are SocketExceptions, and
	 * SocketTimeoutException is an IOException, so they are tested before their parents. Anything
	 * else returns its own message, which may be null.
	 */
	private static String errorMessage(Throwable e) {
		if( e instanceof UnknownHostException ) {
			return "无法获取服务器，请检查网络";
		} else if( e instanceof NoRouteToHostException ) {
			return "无法连到服务器，请检查网络";
		} else if( e instanceof ProtocolException ) {
			return "服务器响应格式错误，请稍后重试";
		} else if( e instanceof SocketTimeoutException ) {
			return "操作超时，网络可能较慢请稍后重试";
		} else if( e instanceof ConnectException ) {
			return "连接失败，请检查网络";
		} else if( e instanceof SocketException ) {
			return "网络操作失败，请检查网络";
		} else if( e instanceof IOException ) {
			return "打开网络失败，请检查网络";
		} else
			return e.getMessage();
	}

	/**
	 * 取直接返回json的地址
	 */
	public static JSONObject getJson(String url, UserApp fromApp, long cacheExpireTm) {
		// Uses the "url_json_data" cache type, no caller, no extra params and mode 0, so expired
		// entries are refetched.
		return requestJsonWithRetry("url_json_data", null, url, null, fromApp, cacheExpireTm, 0);
	}

	/**
	 * When set and the app is usable, loadJson switches to mode 2 and uses cached data even when
	 * it has expired.
	 */
	public static boolean forceCache = false;
	public static JSONObject requestJsonWithRetry( String cacheType, String caller, String url, Map<String, Object> urlParams, UserApp fromApp, long cacheExpireTm, int useWhenExpired ) {
		if( fromApp==null ) fromApp = UserApp.getApp();
		// 记录请求前是否已在登录
		boolean bLoggingIn = LoginLoader.isRunning();
		try {
			return loadJson(cacheType, caller, url, urlParams, fromApp, cacheExpireTm, useWhenExpired);
		} catch( CtRuntimeException e ) {
			// A re-login happens only when the message carries the re-login text, the app thinks
			// it is logged in and the password is saved ("SAVEPWD" is "1").
			if( e.getMessage().contains("请重新登录") && UserApp.getApp().isLoggedIn() && "1".equals(UserApp.getApp().getUserInfo("SAVEPWD")) ) {
				// 由非登录线程发起的需要登录请求，才会尝试重新登录
				if( !bLoggingIn && !LoginLoader.isRunning() ) {
					UserApp.log("auto re-login...");
					final String[] loginStatus = new String[]{""};
					boolean loginOk = false;
					try {
						// 重新登录需执行同步登录
						CtDataStatusListener dsl = new CtDataStatusListener(loginStatus);
						// Any running load is cancelled, and a fresh loader instance is made from
						// loaderClass and run without an async task.
						LoginLoader.cancelLoading();

						try {
							LoginLoader.instance = (LoginLoader) LoginLoader.loaderClass.newInstance();
						} catch (Exception e2) {
							throw new CtRuntimeException(e2);
						}
						LoginLoader.instance.dontUseAsyncTask = true;
						LoginLoader.instance.startLoading(dsl);

						// Polls loginStatus every 200 ms, five times per loop, for at most 15
						// loops (75 polls, about 15 s), and stops once a status appears.
						int loops = 0;
						int waits;
						while (loops < 15 && !loginOk) {	// 15s max login timeout
							for (waits = 0; waits < 5; waits++) {
								Thread.sleep(200);
								synchronized (loginStatus) {
									if (loginStatus[0].length() > 0) {
										loginOk = true;
										break;
									}
								}
							}
							loops++;
						}
					} catch (Exception e2) {
					}
					// loadJson is retried once, and only on "[OK]". A timeout, another status or
					// an exception during login (they are swallowed above) leads to the original
					// exception being rethrown.
					if( loginOk && "[OK]".equals(loginStatus[0]) ) {
						// 重新调用loadJson
						return loadJson(cacheType, caller, url, urlParams, fromApp, cacheExpireTm, useWhenExpired);
					}
		        }
	        }
			throw e;
        }
	}
	/**
	 * useWhenExpired decides how the cache is used. 0 refetches when expired. 1 returns the cache
	 * only, or null. 2 uses the cache even when expired. 3 skips reading the cache. 4 always
	 * refetches using the cached hash. 5 refetches with the hash only when expired, and keeps the
	 * old data if that fails.
	 */
	public static JSONObject loadJson( String cacheType, String caller, String url, Map<String, Object> urlParams, UserApp fromApp, long cacheExpireTm, int useWhenExpired ) {
		boolean expired = false;
		String s = null;
		String sOld = null;
		boolean loaded = false;
		// The cache key and the base for refetch URLs is the URL with "hash" removed, and also
		// "verifyCode" when it was present.
		String sHash = setUrlParam(url, "hash", null);
		boolean bVfy = sHash.contains("&verifyCode=");
		if( bVfy ) sHash = setUrlParam(sHash,"verifyCode", null);
		if( UserApp.isAppUsable() && forceCache ) useWhenExpired=2;
		// The cache is read only when caching is on (cacheExpireTm > 0) and the mode is not 3.
		// Mode 3 can still write the cache below.
		if( cacheExpireTm>0 && useWhenExpired!=3 ) {
			Map<String, Object> kd = fromApp.getCacheStore().getCacheItem(cacheType, UserApp.normalizeCacheKey(sHash));
			if( kd==null )
				expired = true;
			else {
				// expire_time is in milliseconds. A zero or negative value never expires.
				long mt = DataUtils.toLong(kd.get("expire_time"));
				if( mt>0 && mt < System.currentTimeMillis() ) {
					expired = true;
					if (UserApp.isAppUsable()) {
						Log.d("net_cache_get", cacheType + "(tm=" + cacheExpireTm + ") " + sHash);
						Log.d("net_cache_res", "cacheExpireTm: " + cacheExpireTm + " - cache expired");
					}
				}
				// Mode 2 keeps expired data usable, without touching the expired logging above.
				if( useWhenExpired==2 )
					expired = false;
				// Only mode 0 discards expired text. The other modes keep it in s and sOld, for
				// fallback or for re-storing unchanged data.
				if( expired && useWhenExpired==0 )
					s = null;
				else {
					byte[] _blobVal = (byte[]) kd.get("blob_val");
					if (_blobVal != null) {
						s = sOld = (String) BlobSerializer.deserialize(_blobVal);
					}
				}
			}

			// Cache hits are logged unless the URL carries NO_CACHE_LOG=1.
			if( s!=null && !"1".equals(getUrlParam(url,"NO_CACHE_LOG")) ) {
				flushLog();
				appendLog(DataUtils.nowText() + " load url from cache: sz"+ Integer.toString(s.length())+"  " + url);
				appendLog(s);
				if( UserApp.isAppUsable() ) {
					Log.d("net_url",url);
					Log.d("net_cache_get",cacheType+"(tm="+cacheExpireTm+") " + sHash);
					Log.d("net_cache_res",s);
				}
			}
		}

		JSONObject jo = null;

		// Mode 1 never goes to the network.
		if( useWhenExpired==1 ) {
			if (s == null || expired) return null;
		}
		else if (s == null) {
			// With nothing usable cached, every other mode fetches the original URL.
			s = fetchWithParams(url, urlParams, fromApp);
			loaded = true;
		}
		else if( useWhenExpired==4 ) {
			// 带旧缓存的hash重新获取数据
			String hash = "";
			// The hash comes from the cached JSON. A parse failure or a missing field sends an
			// empty hash. jo keeps the parsed cache for the unchanged response.
			try {
				jo = new JSONObject(s);
				if( jo.has("hash") )
					hash = jo.getString("hash");
			} catch (JSONException e) { }
			String furl = sHash + "&hash=" + hash;
			if( bVfy ) {
				String vfyCode = signUrl(furl);
				furl = furl+"&verifyCode="+vfyCode;
			}
			s = fetchWithParams(furl, urlParams,fromApp);
			loaded = true;	// 其实是重新获取了
		}
		else if( useWhenExpired==5 && expired ) {
			// expired的时候自动获取新缓存，使用老缓存的hash
			// 首先从旧缓存中取hash
			String hash = "";
			try {
				jo = new JSONObject(s);
				if( jo.has("hash") )
					hash = jo.getString("hash");
			} catch (JSONException e) { }
			String furl = sHash + "&hash=" + hash;
			if( bVfy ) {
				String vfyCode = signUrl(furl);
				furl = furl+"&verifyCode="+vfyCode;
			}
			// 即使返回错误也照用老缓存
			try {
				// A failed refetch falls back to the old text. loaded false keeps that text from
				// being stored again.
				s = fetchWithParams(furl, urlParams,fromApp);
				loaded = true;
			} catch (Throwable t) {
				t.printStackTrace();
				s = sOld;
				loaded = false;
			}
		}

		// 处理解析出错的情况
		JSONObject joRet;
		// Any parse failure is replaced with a fixed message about an unrecognised gateway
		// response.
		try {
			UserApp.getApp();
			joRet = UserApp.parseJson(s);
		} catch (Throwable e) {
			e.printStackTrace();
			CtRuntimeException et = new CtRuntimeException("处理出错: 网关返回数据格式无法识别，请检查网络（可能需要从网页登录）");
			UserApp.getApp();
			Throwable e1 = UserApp.unwrapThrowable(et);
			if( e1 instanceof CtRuntimeException ) throw (CtRuntimeException)e1;
			else
				throw new CtRuntimeException(e1.getMessage());
		}
		// 判断返回内容里resultCode是否否定（-1）
		try {
			// A resultCode of "-1" fails with errorMsg, or with a default, and nothing is cached.
			if (joRet.has("resultCode") && "-1".equals(joRet.getString("resultCode"))) {
				if( joRet.has("errorMsg") ) {
					throw new CtRuntimeException(joRet.getString("errorMsg"));
				} else {
					// 默认错误消息
					throw new CtRuntimeException("请求执行失败：错误代码-1");
				}
			}
			// In modes 4 and 5, "55555" means the data has not changed. The old text is stored
			// again to renew its expiry, and the cached JSON is returned.
			if( (useWhenExpired==4||useWhenExpired==5) && jo!=null && joRet.has("resultCode")
					&& "55555".equals(joRet.getString("resultCode")) ) {
				// 返回数据没变化的情况，继续使用旧缓存
				if( cacheExpireTm>0 && loaded ) {
					fromApp.putCache(cacheType, caller, UserApp.normalizeCacheKey(sHash), sOld,  cacheExpireTm);
				}
				return jo;
			}
			// Only freshly fetched data is cached, so cache hits never extend their own expiry.
			if( cacheExpireTm>0 && loaded ) {
				if (UserApp.isAppUsable())
					Log.d("net_cache_set", cacheType + "(tm=" + cacheExpireTm + ") " + sHash);
				fromApp.putCache(cacheType, caller, UserApp.normalizeCacheKey(sHash), s,  cacheExpireTm);
			}
			return joRet;
		} catch (Throwable e) {
			e.printStackTrace();
			UserApp.getApp();
			Throwable e1 = UserApp.unwrapThrowable(e);
			if( e1 instanceof CtRuntimeException ) throw (CtRuntimeException)e1;
			else
				throw new CtRuntimeException(e1.getMessage());
		}
	}

	/**
	 * Newest first: each history entry is put in front of the previous text, then the current
	 * buffer goes on top, with blank lines between them.
	 */
	public static String getLogs() {
		String str = "";
		for( String log : logHistory ) {
			str = log + "\n\n" + str;
		}
		if( logBuffer != null && logBuffer.length()>0 )
			str = logBuffer + "\n\n" + str;
		return str;
	}

	/**
	 * 检查网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns true only when the active network is both connected and in state CONNECTED; no
		// service, no network or any exception gives false.
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager != null) {
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if( mNetworkInfo != null ) {
					if (mNetworkInfo.isConnected()
							&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static String urlEncode(String val) {
		return encodeUrl(val, "UTF-8");
	}
	private static String encodeUrl(String val, String enc) {
		// null becomes "". If the encoding is unsupported the value is returned unencoded.
		if( val==null ) val = "";
		else {
			try {
				val = URLEncoder.encode(val, enc);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return val;
	}
	public static String urlDecode(String val) {
		return decodeUrl(val, "UTF-8");
	}
	private static String decodeUrl(String val, String enc) {
		try {
			// If the encoding is unsupported the input comes back unchanged.
			val = URLDecoder.decode(val, enc);
		} catch (UnsupportedEncodingException e) {
		}
		return val;
	}
	/**
	 * 向Url添加或修改一个参数，固定编码为UTF-8；val为null时删除该参数
	 */
	public static String setUrlParam( String url, String key, String val ) {
		if( url==null ) return null;
		if( val!=null ) val = encodeUrl(val,"UTF-8");	// URL编码
		// 参数扫描URL，是否有参数，是否要添加这个
		// 需要支持两种格式：
		// ?key=value&...
		// &key=[[val]]&...
		int p = url.indexOf('?');
		String s = "?" + key + "=[[";
		String t = "]]&";
		int pp = url.indexOf(s);
		boolean bAtQuery;	// 参数是否紧跟在?后
		if( pp<0 ) {
			s = "?" + key + "=";
			t = "&";
			pp = url.indexOf(s);
		}
		if( pp<0 ) {
			s = "&" + key + "=[[";
			t = "]]&";
			pp = url.indexOf(s);
			bAtQuery = false;
		} else
			bAtQuery = true;
		if( pp<0 ) {
			s = "&" + key + "=";
			pp = url.indexOf(s);
			bAtQuery = false;
			t = "&";
		}
		if( pp<0 ) {
			// 不存在，需添加
			if( val!=null ) {
				if( p>=0 )
					// 有?的情况下直接用&key=val
					url = url + "&" + key + "=" + val;
				else
					url = url + "?" + key + "=" + val;
			}
		} else {
			String head = url.substring(0,pp);
			String tail = "";
			// Finds where the old value ends, starting after the matched prefix.
			int lt = url.indexOf(t,pp+s.length());
			// tail begins at the '&' that ends the old value, so it keeps its separator. Example:
			// with "&b=2" left, tail is "&b=2".
			if( lt>0 ) tail = url.substring(lt+t.length()-1);
			else if( "]]&".equals(t) && url.endsWith("]]") ) {
				tail = "";
			}
			if( val==null ) {
				// 参数应当删除
				if( bAtQuery && tail.length()>0 ) {
					// 变成xx?yy&格式
					url = head + "?" + tail.substring(1);
				} else
					url = head + tail;
			} else {
				// 还原重新格式
				if( p>=0 && !bAtQuery )
					// 有?的情况下直接用&key=val
					url = head + "&" + key + "=" + val + tail;
				else
					url = head + "?" + key + "=" + val + tail;
			}
		}
		return url;
	}

	public static String removeUrlParam(String url, String key) {
		return setUrlParam(url,key,null);
	}

	public static String getUrlParam( String url, String key ) {
		if( url==null ) return null;
		String retVal = null;
		String s = "?" + key + "=[[";
		String t = "]]&";
		int pp = url.indexOf(s);		// 优先查&rand=[[ran]]&格式
		if( pp<0 ) {
			s = "&" + key + "=[[";
			t = "]]&";
			pp = url.indexOf(s);		// 优先查&rand=[[ran]]&格式
		}
		if( pp >=0 ) {
			String sv = url.substring(pp+s.length());
			// A bracketed value at the end ("...=[[abc]]") gets a '&' added so "]]&" can still
			// close it. An unclosed bracket falls through to the plain search.
			if( !sv.contains(t) )
				sv = sv + "&";
			int ppv = sv.indexOf(t);
			if( ppv>=0 ) {
				sv = sv.substring(0,ppv);
				return decodeUrl(sv,"UTF-8");
			}
		}
		s = "?" + key + "=";
		t = "&";
		pp = url.indexOf(s);		// 再查&rand=
		if( pp<0 ) {
			s = "&" + key + "=";
			t = "&";
			pp = url.indexOf(s);		// 再查&rand=
		}
		// A plain value runs to the next '&' or to the end of the URL.
		if( pp>=0 ) {
			String sv = url.substring(pp+s.length());
			int ppv = sv.indexOf('&');
			if( ppv>=0 )
				sv = sv.substring(0,ppv);
			return decodeUrl(sv,"UTF-8");
		}
		return retVal;
	}
	/**
	 * Parses the query after the first '?' into an ordered map of trimmed, decoded strings. No '?'
	 * gives an empty map. Example: "x?a=1&b=[[p&q]]&c" gives a="1" and b="p&q"; "c" has no '=' and
	 * ends parsing.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Map<String,T> parseUrlParams( String url ) {
		Map<String,T> paraMap = new ArrayMap<String,T>();
		int queryPos = url.indexOf("?");
		if( queryPos>=0 ) {
			url = url.substring(queryPos+1);
			// 查看参数（&xx=yyy&）&xx=[[ttt]]&或&xx=[[t&]]t]]&
			String urlti = "&"+url+"&";
			// The query is wrapped in '&' on both sides, so every pair starts after an '&' and
			// every plain value ends at one.
			while( true ) {
				if( urlti.length() ==0 ) break;
				int pb = urlti.indexOf('&');
				if( pb<0 ) break;
				urlti = urlti.substring(pb+1);
				int pe = urlti.indexOf('=');
				if( pe<0 ) break;
				int pa = urlti.indexOf('&');
				// A segment with no '=' before the next '&' is skipped, and parsing resumes from
				// that '&'.
				if( pe>pa ) {
					// '='在'&'后面，如ti&uj=，跳过直到下一个&
					urlti = urlti.substring(pa);	// &开头，继续循环
					continue;
				}
				String key = urlti.substring(0, pe);
				urlti = urlti.substring(pe+1);
				String val = "";
				boolean bBin = false;
				// A "[[...]]&" value may contain '&'. The remainder restarts at the closing '&'.
				if( urlti.startsWith("[[") ) {
					int pp = urlti.indexOf("]]&");
					if( pp>=0 ) {
						val = urlti.substring(2,pp);
						urlti = urlti.substring(pp+2);
						bBin = true;
					}
				}
				if( !bBin ) {
					int pp = urlti.indexOf("&");
					if( pp<0 ) { val = ""; break; }
					val = urlti.substring(0, pp);
					urlti = urlti.substring(pp);
				}
				// Pairs with a blank key are dropped; keys are stored trimmed.
				if( key==null || key.trim()==null || key.trim().equals("") || key.trim().length()<=0) continue;
				val = decodeUrl(val,"UTF-8");
				paraMap.put(key.trim(), (T) val.trim());
			}
		}
		return paraMap;
	}

	/**
	 * Copies the app cookies into the WebView after a debounce. pendingCount counts the 1500 ms
	 * delay rounds still to wait; each run either uses up one round and reposts itself, or syncs
	 * once the count has reached 0.
	 */
	public static final class CookieSyncTask implements Runnable {
		private int pendingCount = 1;
		private CookieManager cookieManager;

		/**
		 * Becomes the current task, and clears WebView session cookies when the app has a cookie
		 * header.
		 */
		public CookieSyncTask() {
			NetUtil.cookieSyncTask = this;
			this.cookieManager = CookieManager.getInstance();
			if( UserApp.getApp().buildCookieHeader()!=null )
				this.cookieManager.removeSessionCookie();
		}

		/**
		 * Adds one more 1500 ms round. Example: a task created at t=0 and acquired at t=1 s runs
		 * at 1.5, 3.0 and 4.5 s, and syncs at 4.5 s.
		 */
		public final void acquire() {
			synchronized(this) {
				++this.pendingCount;
			}
		}

		@Override
		public final void run() {
			// The decision is made under the lock, while the cookie work runs outside it.
			boolean runCookieSync = false;
			synchronized(this) {
				if(this.pendingCount == 0) {
					runCookieSync = true;
				} else {
					--this.pendingCount;
				}
			}
			if(runCookieSync) {
				// The static reference is cleared only if it still points to this task, so a newer
				// task is not dropped.
				if(NetUtil.cookieSyncTask == this) {
					NetUtil.cookieSyncTask = null;
				}
				String cookieHeader = UserApp.getApp().buildCookieHeader();
				if(cookieHeader!=null) {
					// The header is split on "; " and each name=value pair is set for the base URL
					// before CookieSyncManager pushes the change.
					for (String cookie : cookieHeader.split("; "))
						this.cookieManager.setCookie(UserApp.getBaseUrl(), cookie);
					CookieSyncManager.getInstance().sync();
					if (UserApp.isAppUsable())
						UserApp.log("webview cookie synced");
				}
			} else {
				this.scheduleSync();
			}
		}

		/**
		 * Posts this task to the app handler, so run() happens on that handler's thread.
		 */
		public final void scheduleSync() {
			UserApp.getApp().getHandler().postDelayed(this, 1500L);
		}
	}
	/**
	 * Task currently waiting to sync, or null once it has synced.
	 */
	protected static CookieSyncTask cookieSyncTask = null;

	public static void resyncWebviewCookie() {
		UserApp.log("resync webview cookie...");
		CookieSyncTask task = cookieSyncTask;
		// A task whose count is already 0 syncs on its next run, so a new task is started instead
		// of extending it.
		if(task != null && task.pendingCount != 0) {
			task.acquire();
		} else {
			new CookieSyncTask().scheduleSync();
		}
	}

	/**
	 * Content URI of the preferred APN in the Android telephony provider.
	 */
	public final static Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Known APN names, kept in this fixed order.
	 */
	public final static String[] apnNames = { "cmwap", "cmnet", "3gwap",
			"3gnet", "uniwap", "uninet" };
}
