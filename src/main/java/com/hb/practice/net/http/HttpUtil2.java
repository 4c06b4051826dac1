/*
 * Sends HTTP GET, POST, PUT and DELETE requests through Apache HttpClient, building a new client
 * for each call. The portal methods attach a JSESSIONID cookie, taken from the login cookie holder
 * when it has a session and otherwise from the shared appCookie field. They then read the first
 * Set-Cookie header of the answer to record the new session id. Recorded ids go into the static
 * SessionMap under whichever registered key appears in the request URL, so keys must be added
 * through addSaveSessionKey before the requests that should fill them. A 401 answer from a portal
 * call is replaced by a fixed JSON body whose head reports code 200.
 */
package com.hb.practice.net.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.common.android.logging.LogUtils;
import com.hb.practice.net.interfaces.ApiPaths;

/**
 * HTTP helpers for portal requests, keeping track of session cookies.
 */
public class HttpUtil2 {
    /**
     * Shared by every call; it is created in the static block and replaced only through
     * setSessionIDData, which never stores null.
     */
    private static SessionMap sessionMap;

    static {
        sessionMap = new SessionMap();
    }

    /**
     * Returns the response body stream only for a 200 answer; any other status or any exception
     * gives null. The caller owns the returned stream and must close it. No timeouts are set on
     * this client here.
     */
    public static InputStream DeleteRequest(String httpUrl) {
        InputStream is = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpDelete mHttpDelete = new HttpDelete(httpUrl);
            HttpResponse response = httpclient.execute(mHttpDelete);


            if (response != null) {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }


    /**
     * Body handed back in place of a 401 answer.
     */
    private synchronized static String buildDefaultResponse(int logoutType) {
        // Builds a JSON object whose head reports code 200 with an empty message and whose data is
        // an empty object, so callers parsing the answer to a 401 see a normal success envelope.
        StringBuilder response = new StringBuilder();
        response.append("{\n");
        response.append("    \"head\": {\n");
        response.append("        \"code\": 200,\n");
        response.append("        \"message\": \"\"\n");
        response.append("    },\n");
        response.append("    \"data\": {\n");
        response.append("    }\n");
        response.append("}");

        return response.toString();
    }

    /**
     * Stores the value under the first saved key that occurs in the url.
     */
    private static void updateSessionValue(String url, String value) {
        // Keys are registered with a null value by addSaveSessionKey. A key matches when it is a
        // substring of the url, so key "login" matches "/api/login?". Only the first match met
        // during iteration is updated, and a url that matches no key changes nothing.
        if (url != null) {
            Map<String, String> maps = getSessionIDData().getSessionIDData();
            for (String key : maps.keySet()) {
                if (url.indexOf(key) >= 0) {
                    maps.put(key, value);
                    break;
                }
            }
        }
    }

    /**
     * Registers a key whose session id should be captured; the null value marks it as not yet
     * seen, and adding an existing key again resets its value to null.
     */
    public static void addSaveSessionKey(String key) {
        getSessionIDData().getSessionIDData().put(key, null);
    }

    public static String convertStreamToString(InputStream is) {

        // Decodes with the platform default charset, one line at a time.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing \n, so "a\r\nb" becomes "a\nb\n" and the original line
                // endings are lost.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The stream is closed even when reading failed, and a read error leaves the text read so
        // far in the result.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Returns the response entity for a 200 answer and null for any other status or for an I/O
     * failure; the caller reads the entity.
     */
    public static HttpEntity getRequest(String httpUrl) {
        HttpEntity result = null;
        LogUtils.logDebug("HttpUtil", "url=" + httpUrl);

        HttpClient httpclient = new DefaultHttpClient();
        // Sets a connect timeout of 15 s and a socket read timeout of 20 s, both given in
        // milliseconds.
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
        HttpGet httpget = new HttpGet(httpUrl);
        HttpResponse response = null;

        try {
            response = httpclient.execute(httpget);
        } catch (ClientProtocolException e) {
            LogUtils.logError("HttpUtil", "ClientProtocolException");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.logError("HttpUtil", "IOException");
            e.printStackTrace();
        }
        if (response != null) {
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                result = response.getEntity();
            } else {
                LogUtils.logError("HttpUtil", "Request Error");
            }
        }
        return result;
    }

    public static String getRequestPortal(String baseWebAddr, String interfaceAddr, Map<String, Object> params) {
        String result = "";

        // The URL already ends in "?" before any parameters, so the check below finds it and
        // appends "&". For params {q: "a b"} the URL becomes base+path+"?&q=a+b&", and cutting the
        // last character gives "?&q=a+b".
        String getUrl = baseWebAddr + interfaceAddr + "?";


        HttpClient httpClient = null;

        HttpGet httpget = null;
        String idValue = null;
        // A null map is treated as empty, which leaves the URL with only the trailing "?".
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        try {

            if (params != null && params.size() > 0) {
                LogUtils.logDebug("HttpUtil", "getParam>>" + params.toString());
                if (getUrl.indexOf("?") == -1) {
                    getUrl += "?";
                } else {
                    getUrl += "&";
                }
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Entries with null values are skipped, and only values are URL-encoded, not
                    // keys.
                    if (entry.getValue() != null)
                        getUrl += entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "utf-8") + "&";
                }
                getUrl = getUrl.substring(0, getUrl.length() - 1);
            }

            LogUtils.logInfo("HttpUtil", "GetURL = " + getUrl);

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

            httpClient = new DefaultHttpClient(httpParams);
            httpget = new HttpGet(getUrl);

            // The holder is consulted only when it has a non-empty JSEESSIONID, but the cookie
            // value sent is its getIdValue.
            if (LoginCookieHolder.getLoginCookieModel() != null && LoginCookieHolder.getLoginCookieModel().getJSEESSIONID() != null
                    && !LoginCookieHolder.getLoginCookieModel().getJSEESSIONID().equals("")) {


                idValue = LoginCookieHolder.getLoginCookieModel().getIdValue();
            }


            // Without a login id, the last id captured by postRequestPortal (appCookie) is sent;
            // it is "" until a POST sets it.
            if (idValue != null && idValue != "") {
                httpget.addHeader("Cookie", "JSESSIONID=" + idValue);
            } else {
                idValue = appCookie;
                httpget.addHeader("Cookie", "JSESSIONID=" + idValue);
            }


            httpget.addHeader("Accept-Langua" +
                    "ge", "zh-CN, en-US");
            HttpResponse response = httpClient.execute(httpget);

            // A 401 does not throw. A logout path passes 1 and any other path passes 0, and both
            // return the same default body.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                if (interfaceAddr.indexOf(ApiPaths.logoutPath) >= 0) {
                    result = buildDefaultResponse(1);
                } else {
                    result = buildDefaultResponse(0);
                }
            } else {
                // Only the first Set-Cookie header is read. For "JSESSIONID=abc; Path=/", the
                // first ";" part "JSESSIONID=abc" splits on "=" and "abc" is stored, while a part
                // with no "=" is ignored. Unlike the POST path, this leaves appCookie unchanged
                // and runs for any status other than 401.
                Header[] headers = response.getAllHeaders();
                for (Header header : headers) {
                    if (header.getName().equals("Set-Cookie")) {
                        StringTokenizer st = new StringTokenizer(header.getValue(), ";");
                        if (st.countTokens() != 0) {
                            StringTokenizer st2 = new StringTokenizer(st.nextToken(), "=");

                            if (st2.countTokens() > 1) {
                                st2.nextToken();
                                String jsessionIDValue = st2.nextToken();
                                LogUtils.logDebug("HttpUtil", "jsessionID = " + jsessionIDValue);
                                // The key match uses the request URL without its parameters.
                                updateSessionValue(baseWebAddr + interfaceAddr + "?", jsessionIDValue);
                            }
                        }
                        break;
                    }
                }
                // Any status other than 401 returns the body text, including the body of an error
                // answer.
                result = EntityUtils.toString(response.getEntity(), "utf-8");
                LogUtils.logInfo("response text", result);

                // Aborting after the body has been fully read releases the connection of this
                // per-call client.
                httpget.abort();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Protocol and I/O failures are rethrown as the HttpError types, which carry the
            // original message and the original's cause rather than the exception itself.
            throw new HttpError.HttpProtocolException(e.getMessage(), e.getCause());
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
        }
        return result;
    }

    /**
     * Sends requestMsg as the single query parameter requestString, which getRequestPortal
     * URL-encodes.
     */
    public static String getRquestUrl_hb(String baseWebAddr, String interfaceAddr, String requestMsg) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("requestString", requestMsg);
        return getRequestPortal(baseWebAddr, interfaceAddr, param);
    }

    /**
     * Set in the static block and guarded in setSessionIDData, so this return value is not null.
     */
    public static SessionMap getSessionIDData() {
        return sessionMap;
    }

    /**
     * Posts the pairs as a UTF-8 form body. Returns the entity for a 200 answer, and null for any
     * other status or for an I/O failure.
     */
    public static HttpEntity postRequest(String url, List<NameValuePair> nameValuePairs) {
        HttpEntity result = null;
        if (nameValuePairs != null) {
            LogUtils.logDebug("HttpUtil", "Post:" + url + "\n" + nameValuePairs.toString());
        }
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
        HttpPost httppost = new HttpPost(url);
        HttpResponse response = null;
        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            response = httpclient.execute(httppost);
        } catch (ClientProtocolException e) {
            LogUtils.logError("HttpUtil", "ClientProtocolException");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.logError("HttpUtil", "IOException");
            e.printStackTrace();
        }
        if (response != null) {
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                result = response.getEntity();
            }
        }
        return result;
    }

    public static String postRequestPortal(String baseWebAddr, String interfaceAddr, Map<String, Object> params) {
        String result = "";
        String postUrl = baseWebAddr + interfaceAddr;
        // params must hold a non-null requestString entry, because it is read here for logging and
        // again below as the request body.
        LogUtils.logInfo("HttpUtil", String.format("postUrl>>%s \n params>>%s", postUrl, params.get("requestString").toString()));

        DefaultHttpClient httpClient = null;
        HttpPost httpost = null;

        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
            httpClient = new DefaultHttpClient(httpParams);
            httpost = new HttpPost(postUrl);
            String idValue = null;

            httpost.addHeader("Accept-Language", "zh-CN, en-US");
            httpost.addHeader("Connection", "Keep-Alive");


            // Uses the same cookie choice as the GET path: the login holder's id when it has a
            // session, otherwise appCookie.
            if (LoginCookieHolder.getLoginCookieModel() != null && LoginCookieHolder.getLoginCookieModel().getJSEESSIONID() != null
                    && !LoginCookieHolder.getLoginCookieModel().getJSEESSIONID().equals("")) {


                idValue = LoginCookieHolder.getLoginCookieModel().getIdValue();
            }

            if (idValue != null && idValue != "") {
                httpost.addHeader("Cookie", "JSESSIONID=" + idValue);
            } else {

                httpost.addHeader("Cookie", "JSESSIONID=" + appCookie);

            }

            // The request string is sent as the raw JSON body in UTF-8, not as form fields.
            StringEntity postEntity = new StringEntity(params.get("requestString").toString(), "utf-8");
            postEntity.setContentEncoding("UTF-8");
            postEntity.setContentType("application/json");
            httpost.setEntity(postEntity);
            HttpResponse response = httpClient.execute(httpost);

            // A 401 returns the default body instead of throwing; as in the GET path, the logout
            // check only changes the argument passed.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                if (interfaceAddr.indexOf(ApiPaths.logoutPath) >= 0) {
                    result = buildDefaultResponse(1);
                } else {
                    result = buildDefaultResponse(0);
                }
            } else {
                // Only a 200 answer yields a body and a captured cookie; any other status except
                // 401 returns the empty string.
                if (response != null) {
                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        Header[] headers = response.getAllHeaders();

                        for (Header header : headers) {
                            if (header.getName().equals("Set-Cookie")) {
                                StringTokenizer st = new StringTokenizer(header.getValue(), ";");
                                if (st.countTokens() != 0) {
                                    StringTokenizer st2 = new StringTokenizer(st.nextToken(), "=");

                                    if (st2.countTokens() > 1) {
                                        st2.nextToken();
                                        String jsessionIDValue = st2.nextToken();
                                        // A non-empty id replaces appCookie, so later GET and POST
                                        // calls without a login id send it. The id is also stored
                                        // in the session map under the key matching the POST URL.
                                        if ((jsessionIDValue != null) && !("".equals(jsessionIDValue))) {
                                            appCookie = jsessionIDValue;
                                            System.out.println("appCookie updated");
                                            updateSessionValue(postUrl, appCookie);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtils.logInfo("response text", result);
                    }
                }
                // Aborting releases the connection once the answer has been handled, whether or
                // not a body was read.
                if (httpost != null)
                    httpost.abort();
            }


        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new HttpError.HttpProtocolException(e.getMessage(), e.getCause());
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
        }
        return result;
    }

    /**
     * Holds the last session id captured from a POST answer. It starts empty and is shared by
     * every caller of this class.
     */
    private static String appCookie = "";

    /**
     * Wraps requestMsg so that postRequestPortal sends it as the JSON body.
     */
    public static String postRequestPortal_hb(String baseWebAddr, String interfaceAddr, String requestMsg) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("requestString", requestMsg);
        return postRequestPortal(baseWebAddr, interfaceAddr, param);
    }

    /**
     * Sends the list as a UTF-8 form body in a PUT and returns the content stream for a 200
     * answer. Any other status or any exception gives null, and the caller must close the stream.
     */
    public static InputStream putRequest(String httpUrl, List<NameValuePair> list) {
        InputStream is = null;
        try {
            if (list != null) {
                LogUtils.logVerbose("HttpUtil", "Put:" + httpUrl + "\n" + list.toString());
            }

            HttpClient httpclient = new DefaultHttpClient();
            HttpPut mHttpPut = new HttpPut(httpUrl);
            mHttpPut.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
            HttpResponse response = httpclient.execute(mHttpPut);


            if (response != null) {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * A null argument installs a fresh SessionMap, so keys and ids registered earlier are no
     * longer used.
     */
    public static void setSessionIDData(SessionMap sessionMap) {
        if (sessionMap == null)
            HttpUtil2.sessionMap = new SessionMap();
        else
            HttpUtil2.sessionMap = sessionMap;
    }
}
