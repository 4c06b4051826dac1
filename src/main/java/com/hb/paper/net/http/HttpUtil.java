/*
 * Sends HTTP requests with Apache HttpClient, building a new client for every call. The plain
 * helpers return the raw entity or stream only on status 200, while the portal methods read the
 * body as UTF-8 text. The portal GET and POST methods attach a JSESSIONID cookie taken from the
 * login cookie holder and turn a 401 into a canned JSON reply. They also copy the session id from
 * the first Set-Cookie header into the shared session map through updateSessionId. Only keys
 * registered earlier with addSaveSessionKey are ever updated, and setSessionIDData replaces the
 * whole map. The POST path also keeps the last session id in appcookie and sends it when no login
 * id exists.
 */
package com.hb.paper.net.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.common.android.logging.LogUtils;
import com.hb.paper.net.interfaces.ApiPaths;

/**
 * 这个类将提供与网络获取数据有关的操作，包括get方法和post方法
 */
public class HttpUtil {
    /**
     * Shared by all calls; maps a URL fragment to the last session id seen for URLs containing
     * that fragment. Keys come from addSaveSessionKey and values from updateSessionId.
     */
    private static SessionMap mSessions = new SessionMap();
    /**
     * Session id taken from the last successful portal POST, sent by postRequestPortal whenever
     * the login holder gives no id; it starts empty.
     */
    private static String appcookie = "";

    /**
     * Returns the response body stream only for status 200. Any other status, or any exception
     * (printed and swallowed), yields null, and the caller must read and close the stream.
     */
    public static InputStream DeleteRequest(String url) {
        InputStream response = null;

        try {
            HttpClient httpClient = new DefaultHttpClient();

            HttpResponse httpResponse = httpClient.execute(new HttpDelete(url));

            if (httpResponse != null
                    && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                response = httpResponse.getEntity().getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds the canned reply used in place of a real 401 body: type 1 gives head.code 200 with
     * empty data, and every other value gives head.code 401.
     */
    private synchronized static String buildResponseJson(int type) {
        String responseData = null;
        if (type == 1) {
            responseData = "{" + "\n" + "    \"head\": {" + "\n"
                    + "        \"code\": 200," + "\n"
                    + "        \"message\": \"\"" + "\n" + "    }," + "\n"
                    + "    \"data\": {" + "\n" + "    }" + "\n" + "}";
        } else {
            responseData = "{" + "\n" + "    \"head\": {" + "\n"
                    + "        \"code\": 401," + "\n"
                    + "        \"message\": \"\"" + "\n" + "    }," + "\n"
                    + "    \"data\": {}" + "\n" + "}";
        }
        return responseData;
    }

    /**
     * Stores sessionid under the first registered key that occurs anywhere in url, in the map's
     * iteration order, and stops there. A url matching no key changes nothing, since only existing
     * keys are overwritten.
     */
    private static void updateSessionId(String url, String sessionid) {
        if (url != null) {
            Map<String, String> sessionDatas = mSessions.getSessionIDData();
            Set<String> keys = sessionDatas.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (url.indexOf(key) >= 0) {
                    sessionDatas.put(key, sessionid);
                    break;
                }
            }
        }
    }

    /**
     * Registers a URL fragment with no id yet, so that later responses from matching URLs can
     * record their session id.
     */
    public static void addSaveSessionKey(String key) {
        mSessions.getSessionIDData().put(key, null);
    }

    /**
     * 将输入流读取为String
     *
     */
    public static String convertStreamToString(InputStream is) {
        // Uses the platform default charset and rejoins lines with a single newline, so "a\r\nb"
        // becomes "a\nb\n"; non-empty input always ends in a newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // On a read error the text read so far is still returned.
            e.printStackTrace();
        }
        try {
            // The stream is closed here, so the caller must not read it again.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Returns the entity of a 200 response, with timeouts of 15 s to connect and 20 s to read. A
     * non-200 status or an exception from execute gives null, and the caller must consume a
     * returned entity.
     */
    public static HttpEntity getRequest(String url) {
        LogUtils.logDebug("HttpUtil", "url=" + url);
        HttpEntity entity = null;
        HttpClient httpClient = new DefaultHttpClient();
        //设置连接超时和请求超时
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
        HttpGet request = new HttpGet(url);
        HttpResponse response = null;
        try {
            // Exceptions are only logged, leaving response null so the method falls through to
            // return null.
            response = httpClient.execute(request);
        } catch (ClientProtocolException e) {
            LogUtils.logError("HttpUtil", "ClientProtocolException");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.logError("HttpUtil", "IOException");
            e.printStackTrace();
        }
        if (response != null) {
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                entity = response.getEntity();
            } else {
                LogUtils.logError("HttpUtil", "Request Error");
            }
        }
        return entity;
    }

    /**
     * 以List<NameValuePair>为表单参数的Http POST请求，成功时返回响应实体
     */
    public static HttpEntity postRequest(String url, List<NameValuePair> params) {
        // params must be non-null, because the form entity is built from it unconditionally and
        // only the logging is guarded. A non-200 response returns null without logging.
        HttpEntity entity = null;
        if (params != null) {
            LogUtils.logDebug("HttpUtil", "Post:" + url + "\n" + params.toString());
        }
        HttpClient httpClient = new DefaultHttpClient();
        //设置连接超时和请求超时
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);

        HttpPost request = new HttpPost(url);
        HttpResponse response = null;
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            response = httpClient.execute(request);
        } catch (ClientProtocolException e) {
            LogUtils.logError("HttpUtil", "ClientProtocolException");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.logError("HttpUtil", "IOException");
            e.printStackTrace();
        }

        if (response != null) {
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                entity = response.getEntity();
            }
        }
        return entity;
    }

    /**
     * Sends urlParams as the single URL-encoded query parameter requestString, so "a=b" goes out
     * as requestString=a%3Db.
     */
    public static String getRquestUrl_hb(String domain, String webApi, String urlParams) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("requestString", urlParams);
        return getRequestPortal(domain, webApi, param);
    }

    /**
     * Posts urlParams as the JSON body; postRequestPortal reads it back from the requestString
     * key.
     */
    public static String postRequestPortal_hb(String domain, String webApi, String urlParams) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("requestString", urlParams);
        return postRequestPortal(domain, webApi, param);
    }

    /**
     * Builds the query from every non-null value, sends the GET with 15 s connect and 20 s read
     * timeouts, and returns the body as UTF-8 text. A 401 is answered with a canned reply instead
     * of the body. Protocol and I/O failures are rethrown as HttpError types carrying the original
     * message and cause.
     */
    public static String getRequestPortal(String domain, String webApi,
                                          Map<String, Object> params) {
        String url = domain + webApi + "?";
        String jsonResult = "";

        // A null map is replaced so the size check below can run; an empty map leaves url ending
        // in "?".
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        // 会话ID按未拼接参数的地址匹配
        String baseUrl = url;
        try {
            HttpResponse httpResponse;
            if (params != null && params.size() > 0) {
                LogUtils.logDebug("HttpUtil", "getParam>>" + params.toString());
                if (url.indexOf("?") == -1) {
                    url += "?";
                } else {
                    url += "&";
                }
                Iterator<Entry<String, Object>> it = params.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Entry<String, Object> entry = it.next();

                    if (entry.getValue() != null) {
                        url += entry.getKey()
                                + "="
                                + URLEncoder.encode(entry.getValue().toString(),
                                "utf-8") + "&";
                    }
                }

                // Drops the "&" appended after the last pair, so "...&k=v&" becomes "...&k=v".
                url = url.substring(0, url.length() - 1);
            }
            LogUtils.logInfo("HttpUtil", "GetURL = " + url);

            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpGet httpGet = new HttpGet(url);
            String jsessionid = "";
            // The cookie is sent only when the login model holds a non-empty JSEESSIONID, and the
            // value sent comes from getIdValue.
            if (LoginCookieHolder.getLoginCookieModel() != null
                    && LoginCookieHolder.getLoginCookieModel().getJSEESSIONID() != null
                    && !LoginCookieHolder.getLoginCookieModel().getJSEESSIONID().equals("")) {
                jsessionid = LoginCookieHolder.getLoginCookieModel().getIdValue();
            }
            if (jsessionid != null && jsessionid != "") {
                httpGet.addHeader("Cookie", "JSESSIONID=" + jsessionid);
            }

            httpGet.addHeader("Accept-Language", "zh-CN, en-US");

            httpResponse = httpClient.execute(httpGet);

            // A 401 ends the call before any cookie or body is read. The logout API gets the
            // canned success reply, every other API gets the canned 401 reply, and the request is
            // aborted to release the connection.
            if (httpResponse.getStatusLine().getStatusCode() == 401) {
                if (webApi.indexOf(ApiPaths.logoutUrl) >= 0) {
                    // 注销接口返回401时按成功处理
                    String responseData = buildResponseJson(1);
                    if (httpGet != null) {
                        httpGet.abort();
                    }
                    return responseData;
                }
                String responseData = buildResponseJson(0);
                if (httpGet != null) {
                    httpGet.abort();
                }
                return responseData;
            }

            Header[] headers = httpResponse.getAllHeaders();
            for (Header header : headers) {
                // Only the first Set-Cookie header is read, and the value after "=" in its first
                // token is taken.
                if (header.getName().equals("Set-Cookie")) {
                    StringTokenizer st = new StringTokenizer(header.getValue(),
                            ";");
                    if (st.countTokens() != 0) {
                        // A header value of "JSESSIONID=abc; Path=/" yields "abc", while a first
                        // token without "=" is skipped.
                        StringTokenizer sst = new StringTokenizer(
                                st.nextToken(), "=");
                        if (sst.countTokens() > 1) {
                            sst.nextToken();
                            String jsessionID = sst.nextToken();
                            LogUtils.logDebug("HttpUtil", "jsessionID = "
                                    + jsessionID);
                            updateSessionId(baseUrl, jsessionID);
                        }
                    }
                    break;
                }
            }

            // Every status other than 401 reaches here, so a 500 body is returned just like a 200
            // one.
            jsonResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            LogUtils.logInfo("response text", jsonResult);
            httpGet.abort();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new HttpError.HttpProtocolException(e.getMessage(), e.getCause());
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
        }

        return jsonResult;
    }

    /**
     * params must be non-null with a non-null requestString, or a NullPointerException escapes,
     * since only protocol and I/O errors are caught. The method returns the body for 200, the
     * canned reply for 401, and an empty string for any other status.
     */
    public static String postRequestPortal(String domain, String webApi,
                                           Map<String, Object> params) {
        String jsonResult = "";
        String url = domain + webApi;

        HttpPost httpPost = null;
        try {
            LogUtils.logInfo("HttpUtil", String.format("postUrl>>%s \n params>>%s", url, params.get("requestString").toString()));
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            httpPost = new HttpPost(url);
            httpPost.addHeader("Accept-Language", "zh-CN, en-US");
            httpPost.addHeader("Connection", "Keep-Alive");

            String jsessionid = "";
            if (LoginCookieHolder.getLoginCookieModel() != null
                    && LoginCookieHolder.getLoginCookieModel().getJSEESSIONID() != null
                    && !LoginCookieHolder.getLoginCookieModel().getJSEESSIONID().equals("")) {
                jsessionid = LoginCookieHolder.getLoginCookieModel().getIdValue();
            }
            // With no login id, the id saved from the last successful POST is sent instead; before
            // any has been saved, that is the initial empty value.
            if (jsessionid != null && jsessionid != "") {
                httpPost.addHeader("Cookie", "JSESSIONID=" + jsessionid);
            } else {
                httpPost.addHeader("Cookie", "JSESSIONID=" + appcookie);
            }

            StringEntity se = new StringEntity(params.get("requestString").toString(), "utf-8");
            se.setContentEncoding("UTF-8");
            se.setContentType("application/json");
            httpPost.setEntity(se);

            HttpResponse httpResponse;

            httpResponse = httpClient.execute(httpPost);

            if (httpResponse.getStatusLine().getStatusCode() == 401) {
                if (webApi.indexOf(ApiPaths.logoutUrl) >= 0) {
                    // 注销接口返回401时按成功处理
                    String responseData = buildResponseJson(1);
                    httpPost.abort();
                    return responseData;
                }
                String responseData = buildResponseJson(0);
                httpPost.abort();
                return responseData;
            }

            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Header[] headers = httpResponse.getAllHeaders();
                    for (Header header : headers) {
                        if (header.getName().equals("Set-Cookie")) {
                            StringTokenizer st = new StringTokenizer(header.getValue(), ";");
                            if (st.countTokens() != 0) {
                                StringTokenizer sst = new StringTokenizer(st.nextToken(), "=");
                                // 需要名称和值两段
                                if (sst.countTokens() > 1) {
                                    String jsessionID = sst.nextToken();
                                    jsessionID = sst.nextToken();
                                    // Only a non-empty id replaces appcookie, and it is also
                                    // recorded against the full POST URL through updateSessionId.
                                    if(jsessionID!=null&&!"".equals(jsessionID)){
                                        appcookie = jsessionID;
                                        System.out.println("appCookie updated");
                                        updateSessionId(url, appcookie);
                                    }
                                }
                            }
                            break;
                        }
                    }

                    jsonResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

                    LogUtils.logInfo("response text", jsonResult);
                }
            }
            // Aborting after reading frees the connection; for a non-200 status the body is left
            // unread and the empty result is returned.
            if (httpPost != null) {
                httpPost.abort();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new HttpError.HttpProtocolException(e.getMessage(), e.getCause());
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
        }

        return jsonResult;
    }

    /**
     * Put request.
     */
    public static InputStream putRequest(String url, List<NameValuePair> params) {
        InputStream returnData = null;

        try {
            if (params != null) {
                LogUtils.logVerbose("HttpUtil", "Put:" + url + "\n" + params.toString());
            }
            HttpClient httpClient = new DefaultHttpClient();

            HttpPut httpPut = new HttpPut(url);
            httpPut.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse httpResponse = httpClient.execute(httpPut);

            if (httpResponse != null
                    && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                returnData = httpResponse.getEntity().getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }

    /**
     * A null argument installs a fresh empty map, so mSessions is never null but all registered
     * keys are dropped.
     */
    public static void setSessionIDData(SessionMap sessionData) {
        if (sessionData == null) {
            sessionData = new SessionMap();
        }
        mSessions = sessionData;
    }

    public static SessionMap getSessionIDData() {
        return mSessions;
    }

}
