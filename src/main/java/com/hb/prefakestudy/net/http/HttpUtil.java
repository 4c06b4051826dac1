/*
 * Static HTTP helpers built on Apache HttpClient, each call creating a new client.
 * postRequestPortal and getRequestPortal send either a string body or query parameters and return
 * the response body as a String. They replace a 401 with a built JSON body and copy the first
 * Set-Cookie value into the shared sessionData map. They rethrow ClientProtocolException and
 * IOException as HttpError types, which HttpTaskExecutor turns into message codes. postRequest,
 * getRequest, putRequest and DeleteRequest instead log failures and return null. Session ids reach
 * the map only for keys registered earlier through addSaveSessionKey.
 */
package com.hb.prefakestudy.net.http;

import com.hb.cas.cookie.LoginCookieHolder;
import com.hb.common.android.logging.LogUtils;
import com.hb.prefakestudy.net.interfaces.UrlConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    public HttpUtil() {

    }

    /**
     * Shared by every call across threads without locking; it maps URL fragments registered by
     * addSaveSessionKey to the last session id seen for them.
     */
    private static SessionMap sessionData = new SessionMap();
    /**
     * Holds the last non-empty cookie value taken from a 200 POST response; it starts empty.
     */
    private static String appCookie = "";

    /**
     *
     * @param url
     *            URL:for usePort=false=> portal=true=>atomService
     * @param methodPath
     *            method
     * @param requestParams
     *            send message
     *
     * @return response message
     */
    public static String postRequestPortal(String url, String methodPath, Map<String, Object> requestParams) {
        // Stays empty when the status is neither 200 nor 401, so callers get "" for a 500, for
        // example.
        String returnString = "";
        String postUrl = url + methodPath;

        try {

            // requestParams must hold a non-null "requestString". Otherwise the
            // NullPointerException thrown here escapes, because the handlers below catch only
            // ClientProtocolException and IOException.
            LogUtils.i("HttpUtil", String.format("postUrl>>%s \n params>>%s", postUrl, requestParams.get("requestString").toString()));

            BasicHttpParams httpParams = new BasicHttpParams();

            // Allows 15 s to connect and 20 s of socket silence while reading, with an 8 KiB
            // socket buffer; because each call builds a new client, no connection is reused
            // between calls.
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

            // 创建HttpPost对象
            HttpPost post = new HttpPost(postUrl);
            // 设置包头
            post.addHeader("Accept-Language", "zh-CN, en-US");
            post.addHeader("Connection", "Keep-Alive");
            // 设置输入参数
            StringEntity se;

            // The body is the raw requestString text, encoded as UTF-8.
            se = new StringEntity(requestParams.get("requestString").toString(), "utf-8");
            se.setContentEncoding("UTF-8");
            post.setEntity(se);
            HttpResponse response = httpClient.execute(post);
            // A 401 becomes a built JSON body instead of an error. A path containing
            // UrlConstants.logoutUrl gets head.code 200, so a logout with an expired session still
            // reads as done; any other path gets head.code 401.
            if (response.getStatusLine().getStatusCode() == 401) {
                if (methodPath.indexOf(UrlConstants.logoutUrl) >= 0) {
                    returnString = buildFakeResponse(1);
                } else {
                    returnString = buildFakeResponse(0);
                }
            } else {
                // Only a 200 response has its cookie and body read.
                if (response != null && response.getStatusLine().getStatusCode() == 200) {
                    Header[] headers = response.getAllHeaders();
                    // Only the first Set-Cookie header is examined: the labeled break and the
                    // plain break at the end of this branch both leave the loop, whether or not a
                    // value was stored.
                    label:
                    for (Header header : headers) {
                        if (header.getName().equals("Set-Cookie")) {
                            StringTokenizer Cookie = new StringTokenizer(header.getValue(), ";");
                            if (Cookie.countTokens() != 0) {
                                // For "JSESSIONID=abc; Path=/", the first token is
                                // "JSESSIONID=abc", and this keeps "abc". A pair with no '=' or
                                // no value has one token and is skipped.
                                StringTokenizer st = new StringTokenizer(Cookie.nextToken(), "=");
                                if (st.countTokens() > 1) {
                                    st.nextToken();
                                    String cookieValue = st.nextToken();
                                    if (cookieValue != null && !"".equals(cookieValue)) {
                                        // The value is kept in the static appCookie and also filed
                                        // under whichever registered key occurs in postUrl.
                                        appCookie = cookieValue;
                                        System.out.println("appCookie updated");
                                        updateSessionCookie(postUrl, appCookie);
                                        break label;
                                    }
                                }
                            }
                            break;
                        }

                    }

                    // 正常返回
                    returnString = EntityUtils.toString(response.getEntity(), "utf-8");
                    LogUtils.i("response text", returnString);

                }
                // Runs for every non-401 status, including non-200 responses whose body was never
                // read, and aborts the request.
                post.abort();
            }
        } catch (ClientProtocolException e) {

            e.printStackTrace();

            // Rewrapped as HttpError.HttpProtocolException with the original message and cause;
            // HttpTaskExecutor maps this type to message code 2.
            throw new HttpError.HttpProtocolException(e.getMessage(), e.getCause());
        }

        catch (IOException e) {
            e.printStackTrace();
            // Also covers timeouts and failures while reading the body; HttpTaskExecutor maps
            // HttpIOException to message code 3.
            throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
        }

        return returnString;
    }

    /**
     * Builds a JSON body shaped as {"head":{"code":N,"message":""},"data":{}}, where sourceType 1
     * gives N = 200 and any other value gives N = 401.
     */
    private synchronized static String buildFakeResponse(int sourceType) {
        if (sourceType == 1) {
            return "{\n" + "    \"head\": {\n" + "        \"code\": " + 200 + "," + "\n" + "        \"message\": \"\"\n"
                    + "    },\n" + "    \"data\": {\n" + "    }\n" + "}";// 成功
        } else {
            return "{\n" + "    \"head\": {\n" + "        \"code\": " + 401 + "," + "\n" + "        \"message\": \"\"\n"
                    + "    },\n" + "    \"data\": {}\n" + "}";// 401失败
        }
    }

    private static void updateSessionCookie(String url, String id) {
        if (url == null) {
            return;
        }
        for (String name : getSessionIDData().getSessionIDData().keySet()) {
            if (url.indexOf(name) >= 0) {
                getSessionIDData().getSessionIDData().put(name, id);
                return;
            }
        }
        return;
    }

    /**
     * Registers a URL fragment with a null id so later responses to matching URLs can fill it in;
     * calling it again for an existing key resets its id to null.
     */
    public static void addSaveSessionKey(String key) {
        sessionData.getSessionIDData().put(key, null);
    }

    /**
     * Reads the whole stream with the platform default charset, ending every line, the last one
     * included, with "\n", then closes the stream. A read failure is printed, and the text read so
     * far is returned.
     */
    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();



        String line = null;

        try {

            while ((line = reader.readLine()) != null) {

                sb.append(line + "\n");

            }

        } catch (IOException e) {

            e.printStackTrace();

        }

        try {

            is.close();

        } catch (IOException e) {

            e.printStackTrace();

        }



        return sb.toString();

    }



    //POST

    public static HttpEntity postRequest(String url, List<NameValuePair> alParam) {

        // Null unless a 200 arrives, in which case the caller owns the entity and must consume it.
        HttpEntity httpr = null;

        // A null list only skips this log line; the same list is still passed to
        // UrlEncodedFormEntity below.
        if (null != alParam) {

            LogUtils.d("HttpUtil", "Post:" + url + "\n" + alParam.toString());

        }

        // A fresh client with the same 15 s connect and 20 s read timeouts as the portal calls.
        HttpClient httpClient = new DefaultHttpClient();

        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);

        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);

        HttpPost postMethod = new HttpPost(url);

        HttpResponse localHttpResponse = null;

        try {

            postMethod.setEntity(new UrlEncodedFormEntity(alParam,"UTF-8"));

            // Failures are logged and swallowed, which leaves localHttpResponse null, so the
            // method returns null instead of throwing.
            localHttpResponse = httpClient.execute(postMethod);

        } catch (ClientProtocolException e) {

            LogUtils.e("HttpUtil", "ClientProtocolException");

            e.printStackTrace();

        } catch (IOException e) {

            LogUtils.e("HttpUtil", "IOException");

            e.printStackTrace();

        }

        if (localHttpResponse != null && localHttpResponse.getStatusLine().getStatusCode() == 200) {

            httpr = localHttpResponse.getEntity();

        }



        return httpr;

    }

    /**

     * @param urlString_hb :request url

     * @param methodName :method-Name

     * @param requestString : Content sent

     * @return Response Content
     */

    public static String postRequestPortal_hb(String urlString_hb,String methodName,String requestString) {

        // Wraps the string under "requestString", the one key that postRequestPortal sends as the
        // body.
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("requestString", requestString);

        return postRequestPortal(urlString_hb, methodName, requestParams);

    }





    //GET

    public static HttpEntity getRequest(String url) {

        LogUtils.d("HttpUtil", "url="+url);

        HttpEntity httpr = null;

        HttpGet getMethod = null;

        // Uses the same timeouts as postRequest; failures below are logged and give null instead
        // of throwing.
        HttpClient httpClient = new DefaultHttpClient();

        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);

        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);

        // construct a GET HttpMethod

        getMethod = new HttpGet(url);

        HttpResponse response = null;

        try {

            response = httpClient.execute(getMethod);

        } catch (ClientProtocolException e) {

            LogUtils.e("HttpUtil", "ClientProtocolException");

            e.printStackTrace();

        } catch (IOException e) {

            LogUtils.e("HttpUtil", "IOException");

            e.printStackTrace();

        }

        if (response != null) {

            // Only a 200 hands back the entity, which the caller must consume; any other status
            // logs "Request Error" and gives null.
            if (200 == response.getStatusLine().getStatusCode()) {

                httpr = response.getEntity();

            } else {

                LogUtils.e("HttpUtil", "Request Error");

            }

        }



        return httpr;

    }



    /**

     * @param urlString :request url

     * @param methodName :method-Name

     * @param requestParams:请求参数

     * @return Response Content

     * use only on get ,other do not
     */

    public static String getRequestPortal(String urlString,String methodName,Map<String, Object> requestParams) {

        HttpGet getMethod = null;

        String strReturn = "";
        // Always ends in "?", and parameters are appended after it.
        String urlStr= urlString + methodName + "?";

        try {



            if(requestParams == null) {

                requestParams = new HashMap<String, Object>();

            }


            if (requestParams != null && requestParams.size() > 0) {
                // GET  不用传输JSON 对象

                LogUtils.d("HttpUtil", "getParam>>" + requestParams.toString());



                urlStr = (urlStr.indexOf("?") == -1 ? urlStr + "?" : (urlStr + "&"));



                Iterator iter = requestParams.entrySet().iterator();
                while (iter.hasNext()) {
                    @SuppressWarnings("rawtypes")
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Entries with null values are left out. Keys go in as given, while values are
                    // URL-encoded as UTF-8, so "a b" becomes "a+b".
                    if (entry.getValue() != null) {
                        urlStr = urlStr + entry.getKey() + "="
                                + URLEncoder.encode(entry.getValue().toString(), "utf-8") + "&";
                    }
                }
                // remove the last '&'
                urlStr = urlStr.substring(0, urlStr.length() - 1);
            }

            LogUtils.i("HttpUtil", "GetURL = " + urlStr);

            // A new client per call, with 15 s connect and 20 s read timeouts and an 8 KiB buffer.
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);




            // construct a GET HttpMethod
            getMethod = new HttpGet(urlStr);

            String sAppcookie="";

            // A Cookie header is sent only when the login holder has a model with a non-empty
            // JSESSIONID; the value sent is getIdValue(), not that JSESSIONID string.
            if (LoginCookieHolder.getLoginCookieModel() != null
                    && LoginCookieHolder.getLoginCookieModel().getJSEESSIONID() != null
                    && !LoginCookieHolder.getLoginCookieModel().getJSEESSIONID().equals("")) {
                sAppcookie = LoginCookieHolder.getLoginCookieModel().getIdValue();
            }

            if (sAppcookie != null && sAppcookie != "") {
                getMethod.addHeader("Cookie", "JSESSIONID=" + sAppcookie);
            }

            //设置包头

            getMethod.addHeader("Accept-Language", "zh-CN, en-US");



            // execute the method


            HttpResponse response = httpClient.execute(getMethod);

            // Same 401 handling as postRequestPortal: a logout path gets a head.code 200 body, and
            // any other path gets a head.code 401 body.
            if (response.getStatusLine().getStatusCode() == 401) {
                if (methodName.indexOf(UrlConstants.logoutUrl) >= 0) {
                    strReturn = buildFakeResponse(1);
                } else {
                    strReturn = buildFakeResponse(0);
                }
            } else {
                // Unlike the POST path, every other status, 500 included, has its cookie and body
                // read and returned.
                Header[] headers = response.getAllHeaders();
                for (Header header : headers) {
                    // As in the POST path, only the first Set-Cookie header is looked at; the
                    // break below leaves the loop even when no value was taken.
                    if (header.getName().equals("Set-Cookie")) {

                        StringTokenizer Cookie = new StringTokenizer(
                                header.getValue(),";");
                        String cookie = "";
                        if (Cookie.countTokens() != 0){
                            cookie = Cookie.nextToken();
                            StringTokenizer st = new StringTokenizer(
                                    cookie, "=");
                            if (st.countTokens() > 1) {
                                // Like the POST path, this takes the second token of
                                // "name=value", which is the cookie value. It stores
                                // that under the base URL plus "?".
                                st.nextToken();
                                String jSESSIONID = st.nextToken();
                                LogUtils.d("HttpUtil", "jsessionID = " + jSESSIONID);
                                updateSessionCookie(urlString + methodName + "?", jSESSIONID);
                            }
                        }
                        break;

                    }

                }

                // Decoded as UTF-8; an IOException here is rethrown as HttpIOException below.
                strReturn = EntityUtils.toString(response.getEntity(), "utf-8");

                LogUtils.i("response text", strReturn);

                // Aborts the request once its body has been read.
                getMethod.abort();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Same rewrapping as the POST path; HttpTaskExecutor maps these types to codes 2 and
            // 3.
            throw new HttpError.HttpProtocolException(e.getMessage(), e.getCause());
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpError.HttpIOException(e.getMessage(), e.getCause());
        }



        return strReturn;

    }

    /**

     * @param urlString_hb :request url

     * @param methodName :method-Name

     * @param paramString : sent as the "requestString" parameter

     * @return Response Content

     * 只能用于get方法--所有的参数拼接在链接上面
     */

    public static String getRquestUrl_hb(String urlString_hb,String methodName,String paramString) {

        // Puts the whole string under "requestString", so it reaches the URL as "?&requestString="
        // followed by the URL-encoded text.
        Map<String, Object> requestParams = new HashMap<String, Object>();

        requestParams.put("requestString", paramString);

        return  getRequestPortal(urlString_hb,methodName,requestParams);

    }



    /**getters and setters of sessionData start*/

    public static SessionMap getSessionIDData() {

        // Returns the live shared instance, so callers that change its map change the state that
        // updateSessionCookie uses.
        return sessionData;

    }



    public static void setSessionIDData(SessionMap sessionData) {

        // Passing null installs a new empty SessionMap rather than a null field. The parameter
        // shadows the field, which is why the assignment below names HttpUtil.sessionData.
        if (null == sessionData) {

            sessionData = new SessionMap();

        }

        HttpUtil.sessionData = sessionData;

    }

    /** getters and setters of sessionData end*/



    public static InputStream putRequest(String url, List<NameValuePair> params) {

        // Null unless the PUT returns 200, in which case the caller reads and closes the returned
        // stream.
        InputStream httpr = null;

        try {

            if (null != params) {

                LogUtils.v("HttpUtil", "Put:" + url + "\n" + params.toString());

            }

            // No timeouts are set on this client, so it uses the client's defaults rather than the
            // 15 s and 20 s used elsewhere.
            HttpClient httpClient = new DefaultHttpClient();

            HttpPut putMethod = new HttpPut(url);

            putMethod.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));

            HttpResponse response = httpClient.execute(putMethod);

            if (response != null && response.getStatusLine().getStatusCode() == 200) {

                httpr = response.getEntity().getContent();

            }

        } catch (Exception e) {

            // Every exception is printed and swallowed, which gives null.
            e.printStackTrace();

        }



        return httpr;

    }



    public static InputStream DeleteRequest(String url) {

        // Same contract as putRequest: the 200 body stream or null, with default client timeouts
        // and every exception swallowed.
        InputStream httpr = null;

        try {

            HttpClient httpClient = new DefaultHttpClient();

            HttpDelete deleteMethod = new HttpDelete(url);

            HttpResponse response = httpClient.execute(deleteMethod);

            if (response != null && response.getStatusLine().getStatusCode() == 200) {

                httpr = response.getEntity().getContent();

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return httpr;

    }



}
