/*
 * Sends GET, HEAD and POST calls for an ApiRequest, retrying each with a growing pause, and
 * reports the result as an ApiResponse whose status is 1 for success, -1 for an API error and -2
 * for a client-side failure. All four execute methods use the same loop: build a fresh request per
 * attempt with the version-stamped User-Agent, run it through the client from HttpClientHolder,
 * read the status code and, except for HEAD, parse the body as JSON with a status key, then
 * release the connection. The ApiRequest execute methods call encodeParams before calling in here,
 * so the url already carries its query string.
 */
package com.dorsavia.android.driver.api;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpHead;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.util.EntityUtils;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.cylavik.util.HttpClientHolder;

import logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import mx.com.taxiseguro.android.driver.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the REST API. Sends GET, HEAD and POST requests, wraps the
 * results in {@link ApiResponse} and retries failed attempts.
 */
public final class HttpApiClient {

    /**
     * Singleton instance of the client
     */
    private volatile static HttpApiClient instance = null;

    /**
     * User agent format; %s is replaced by the application version.
     */
    protected String userAgentTemplate = "Mozilla/5.0 (compatible; Example Driver %s; Android)";

    /**
     * Application version.
     */
    protected String appVersion = "3.0";

    /**
     * Trust managers used by the client
     */
    protected TrustManager trustManagers[] = new TrustManager[] { new SystemTrustManager(this) };

    /**
     * Hostname verifier used by the client
     */
    protected HostnameVerifier hostnameVerifier = new SystemHostnameVerifier(this);

    /**
     * Returns the singleton instance of the client.
     *
     * @return the shared client
     */
    public static HttpApiClient getInstance() {
        // Double-checked locking: the first check skips the lock once the instance exists, and the
        // second check inside the lock stops two threads that both saw null from each building a
        // client; the field is volatile so a thread never sees a half-built instance.
        if (instance == null) {
            synchronized (HttpApiClient.class) {
                if (instance == null) {
                    instance = new HttpApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Default constructor, initializes the client.
     */
    private HttpApiClient() {
        // The user agent embeds the installed version name, so a versionName of 4.1 fills the %s
        // of the template with 4.1; this replaces the 3.0 default before any request is built.
        appVersion = WebnetApplication.getPackageInfo().versionName;
    }

    /**
     * Creates a get request on an absolute url. EX. http://wwww.google.com
     * 
     * @param requestParams - request params
     * @return the response of the last attempt
     */
    public ApiResponse executeGet(ApiRequest requestParams) {
        // Counts attempts, not only failures: it is incremented after every attempt, including a
        // successful one, and compared with getMaxRetries in the loop condition.
        int errorCounter = 0;
        // Sentinel meaning no status line was read. It is not reset between attempts, so the
        // returned code comes from the latest attempt that got a status line, or stays -100 if
        // none did, for example when every attempt threw on connect.
        int httpResponseCode = -100;
        boolean success = false;
        // The url is used exactly as stored; encodeParams must already have run, as
        // ApiRequest.executeGet does, or the query params and access token are not sent.
        String retrieveUrl = requestParams.getUrl();
        ApiResponse apiResponse;
        // The do-while makes at least one attempt; getMaxRetries is never below 1 because
        // setMaxRetries ignores values under 1, and the default of 2 allows one retry.
        do {
            // A new response per attempt means only the last attempt's status, message, json and
            // exception are returned; earlier failures are only logged.
            apiResponse = new ApiResponse();
            HttpGet httpGet = new HttpGet(retrieveUrl);
            httpGet.setHeader("User-Agent", String.format(userAgentTemplate, appVersion));
            Logger.debug("[API NETWORKER] Url: " + retrieveUrl);

            // The client is looked up on every attempt rather than kept in a field.
            HttpClient client = HttpClientHolder.getClient(WebnetApplication.getContext());

            try {
                long start = System.currentTimeMillis();
                // Any exception thrown while executing skips the parsing below and lands in the
                // outer catch as status -2.
                HttpResponse httpResponse = client.execute(httpGet);
                long respTime = System.currentTimeMillis() - start;
                Logger.debug("[API NETWORKER] get request response time: "+respTime+"ms, url: "+retrieveUrl);
                if (httpResponse != null) {
                    // The body is read into a string first and then consumed, so the entity's
                    // stream is drained before the connection is released in finally.
                    String tmpResponse = EntityUtils.toString(httpResponse.getEntity());
                    EntityUtils.consume(httpResponse.getEntity());
                    try {
                        StatusLine statusLine = httpResponse.getStatusLine();
                        if (statusLine != null) {
                            // The code is stored before parsing, so it is still reported when the
                            // body is not valid JSON.
                            httpResponseCode = statusLine.getStatusCode();
                        }
                        // The body must be a JSON object with a string status key; anything else
                        // throws and ends in the -2 branch below, although json stays set on the
                        // response when only the key was missing.
                        JSONObject json = new JSONObject(tmpResponse);
                        apiResponse.setJson(json);
                        String status = json.getString("status");
                        Logger.debug("[API NETWORKER] status= '" + status + "'");
                        // Only the exact value OK counts as success; any other status gives -1
                        // and, since success stays false, the request is retried just like a
                        // network failure.
                        if (status.equals("OK")) {
                            apiResponse.setStatus(1);
                            success = true;
                        } else {
                            apiResponse.setStatus(-1);
                            apiResponse.setMessage(status);
                            if (json.has("message")) {
                                // The text of the message object replaces the raw status; if
                                // message exists but is not an object with a text string, this
                                // throws and the attempt is reported as -2 instead of -1.
                                status = json.getJSONObject("message").getString("text");
                            }
                            //These codes get the reinit hint appended when it is enabled.
                            switch (httpResponseCode) {
                                case HttpStatus.SC_BAD_REQUEST: //400
                                case HttpStatus.SC_FORBIDDEN: //403
                                case HttpStatus.SC_NOT_FOUND: //404
                                case HttpStatus.SC_NOT_ACCEPTABLE: //406
                                case HttpStatus.SC_CONFLICT: //409
                                case HttpStatus.SC_PRECONDITION_FAILED: //412
                                case HttpStatus.SC_INTERNAL_SERVER_ERROR: //500
                                    if (requestParams.getReinitOnError()) {
                                        status += " " + WebnetApplication.getContext().getString(R.string.reinit_api_message_suffix);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            apiResponse.setMessage(status);
                        }
                    } catch (Exception e) {
                        // A parse failure overrides any -1 already set with -2 and keeps the
                        // exception for callers.
                        apiResponse.setStatus(-2);
                        apiResponse.setMessage(e.getMessage());
                        apiResponse.setException(e);
                        Logger.error("[API NETWORKER] Failed to convert response to object. " + e.getMessage() + " URL: " + retrieveUrl);
                    }
                } else {
                    // A null response counts as a failed attempt and is retried.
                    apiResponse.setStatus(-2);
                    apiResponse.setException(new Exception("httpResponse is null"));
                    apiResponse.setMessage("httpResponse is null");
                    Logger.debug("[API NETWORKER] httpResponse is null? Url: " + retrieveUrl);
                }
            } catch (Exception e) {
                // Aborting stops the in-flight exchange when execution or body reading failed
                // midway, before finally releases it.
                if ((httpGet != null) && (!httpGet.isAborted())) {
                    httpGet.abort();
                }
                apiResponse.setStatus(-2);
                apiResponse.setMessage(e.getMessage());
                apiResponse.setException(e);
                Logger.error("[API NETWORKER] HttpUtils: " + e + " " +e.getMessage() + " URL: " + retrieveUrl);
            } finally {
                // Runs on every path, so each attempt frees its connection before the next one
                // starts.
                if (httpGet != null) {
                    httpGet.releaseConnection();
                }
            }
            errorCounter++;
            if (!success) {
                Logger.debug("[API NETWORKER] error, retrying, retryCntr = " + errorCounter + ", url = " + retrieveUrl);
                //wait longer after each failed attempt.
                long sleepTime = (500 + errorCounter * 1000);
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt status when it throws, so it is set again and
                    // no further attempt is made.
                    Logger.error("[API NETWORKER] Thread sleep interrupted in SendGet");
                    Thread.currentThread().interrupt();
                    // Leaving the loop here returns the last attempt's response without further
                    // retries.
                    break;
                }
            }
        } while (!success && errorCounter < requestParams.getMaxRetries());
        if (apiResponse.isFailure()) {
            Logger.error("[API NETWORKER] get error, errorCode =" + apiResponse.getStatus());
        }
        // The HTTP code is attached only once, after the loop, so it reflects the last code seen
        // across all attempts.
        apiResponse.setHttpCode(httpResponseCode);

        return apiResponse;
    }

    /**
     * Creates a head request on an absolute url. EX. http://wwww.google.com
     *
     * @param requestParams - request params
     * @return the response of the last attempt
     */
    public ApiResponse executeHead(ApiRequest requestParams) {
        // Same retry loop as executeGet, but no body is parsed: any non-null response counts as
        // success.
        int errorCounter = 0;
        int httpResponseCode = -100;
        boolean success = false;
        String retrieveUrl = requestParams.getUrl();
        ApiResponse apiResponse;
        do {
            apiResponse = new ApiResponse();
            HttpHead httpHead = new HttpHead(retrieveUrl);
            httpHead.setHeader("User-Agent", String.format(userAgentTemplate, appVersion));
            Logger.debug("[API NETWORKER] Url: " + retrieveUrl);

            HttpClient client = HttpClientHolder.getClient(WebnetApplication.getContext());

            try {
                long start = System.currentTimeMillis();
                HttpResponse httpResponse = client.execute(httpHead);
                long respTime = System.currentTimeMillis() - start;
                Logger.debug("[API NETWORKER] head request response time: " + respTime + "ms, url: "+ retrieveUrl);
                if (httpResponse != null) {
                    StatusLine statusLine = httpResponse.getStatusLine();
                    if (statusLine != null) {
                        httpResponseCode = statusLine.getStatusCode();
                    }
                    // A HEAD response may carry no entity, hence the null check before
                    // EntityUtils.consume.
                    if (httpResponse.getEntity() != null) {
                        EntityUtils.consume(httpResponse.getEntity());
                    }
                    // Success does not depend on the HTTP code: a 404 or 500 still gives status 1
                    // with an empty message, so callers judge the result by getHttpCode.
                    apiResponse.setStatus(1);
                    success = true;
                } else {
                    // A null response is retried like any other failed attempt.
                    apiResponse.setStatus(-2);
                    apiResponse.setMessage("httpResponse is null");
                    apiResponse.setException(new Exception("httpResponse is null"));
                    Logger.debug("[API NETWORKER] httpResponse is null?");
                }
            } catch (Exception e) {
                if ((httpHead != null) && (!httpHead.isAborted())) {
                    httpHead.abort();
                }
                apiResponse.setStatus(-2);
                apiResponse.setMessage(e.getMessage());
                apiResponse.setException(e);
                Logger.error("[API NETWORKER] HttpUtils: " + e + " " + e.getMessage());
            } finally {
                if (httpHead != null) {
                    httpHead.releaseConnection();
                }
            }
            errorCounter++;
            if (!success) {
                Logger.debug("[API NETWORKER] error, retrying, retryCntr = " + errorCounter + ", url = " + retrieveUrl);
                //wait longer after each failed attempt.
                long sleepTime = (500 + errorCounter * 1000);
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    Logger.error("[API NETWORKER] Thread sleep interrupted in SendHead");
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } while (!success && errorCounter < requestParams.getMaxRetries());
        if (apiResponse.isFailure()) {
            Logger.error("[API NETWORKER] head error, errorCode =" + apiResponse.getStatus());
        }
        // Returns the code from the latest attempt that read a status line, or -100.
        apiResponse.setHttpCode(httpResponseCode);

        return apiResponse;
    }


    /**
     * Issues a post request with a json body, or a multipart body when the
     * params report no body.
     *
     * @param requestParams - request params
     * @return the response of the last attempt
     */
    public ApiResponse executePostJson(ApiRequest requestParams) {
        // Same retry loop as executeGet; the body is rebuilt on every attempt because each attempt
        // creates a new HttpPost.
        int errorCounter = 0;
        int httpResponseCode = -100;
        boolean success = false;
        String retrieveUrl = requestParams.getUrl();
        ApiResponse apiResponse;

        do {
            apiResponse = new ApiResponse();
            HttpPost httpPost = new HttpPost(retrieveUrl);
            httpPost.setHeader("User-Agent", String.format(userAgentTemplate, appVersion));
            Logger.debug("[API NETWORKER] SendPostAsJSON: " + requestParams.hasBody() + ", Url: " + retrieveUrl);
            Logger.debug("[API NETWORKER] Url: " + retrieveUrl);
            // hasBody is true when either requestParams or postParams is non-null. toStringEntity
            // then sends requestParams if any were put, else postParams, and returns the {} entity
            // or null if building the entity threw.
            if (requestParams.hasBody()) {
                httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
                // toStringEntity() prefers the requestParams object over postParams. See
                // ApiRequest.
                StringEntity ent = requestParams.toStringEntity();
                httpPost.setEntity(ent);
            } else {
                // Sends each postParams value as a UTF-8 string part built from its toString; a
                // key whose value cannot be read is dropped.
                httpPost.setEntity(requestParams.toMultipartEntity());
            }

            try{
                // Logs postParams pretty-printed with a four-space indent, whichever object formed
                // the body; a JSONException while formatting only skips the log.
                JSONObject requestBody = requestParams.getPostParams();
                String str = requestBody.toString(4);
                Logger.error("[API NETWORKER] Post content:" + str);
            } catch (JSONException e) {
                Logger.error("[API NETWORKER] error during printing the content of the POST request content");
            }

            HttpClient client = HttpClientHolder.getClient(WebnetApplication.getContext());

            try {
                long start = System.currentTimeMillis();
                // Body building above sits outside this try, so only execution and response
                // handling lead to the -2 outcomes here.
                HttpResponse httpResponse = client.execute(httpPost);
                long respTime = System.currentTimeMillis() - start;

                if (httpResponse != null) {
                    String tmpResponse = EntityUtils.toString(httpResponse.getEntity());
                    EntityUtils.consume(httpResponse.getEntity());
                    Logger.debug("[API NETWORKER] tmpResponse: " + tmpResponse + " Url: " + retrieveUrl + "\nresponse time: "+respTime+"ms");

                    try {
                        StatusLine statusLine = httpResponse.getStatusLine();
                        if (statusLine != null) {
                            httpResponseCode = statusLine.getStatusCode();
                        }
                        JSONObject json = new JSONObject(tmpResponse);
                        apiResponse.setJson(json);
                        String status = json.getString("status");
                        Logger.debug("[API NETWORKER] status= '" + status + "'");
                        if (status.equals("OK")) {
                            apiResponse.setStatus(1);
                            success = true;
                        } else {
                            apiResponse.setStatus(-1);
                            apiResponse.setMessage(status);
                            if (json.has("message")) {
                                status = json.getJSONObject("message").getString("text");
                            }
                            //These codes get the reinit hint appended when it is enabled.
                            switch (httpResponseCode) {
                                case HttpStatus.SC_BAD_REQUEST: //400
                                case HttpStatus.SC_FORBIDDEN: //403
                                case HttpStatus.SC_NOT_FOUND: //404
                                case HttpStatus.SC_NOT_ACCEPTABLE: //406
                                case HttpStatus.SC_CONFLICT: //409
                                case HttpStatus.SC_PRECONDITION_FAILED: //412
                                case HttpStatus.SC_INTERNAL_SERVER_ERROR: //500
                                    if (requestParams.getReinitOnError()) {
                                        status += " " + WebnetApplication.getContext().getString(R.string.reinit_api_message_suffix);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            apiResponse.setMessage(status);
                        }
                    } catch (Exception e) {
                        apiResponse.setStatus(-2);
                        apiResponse.setMessage(e.getMessage());
                        apiResponse.setException(e);
                        Logger.error("[API NETWORKER] Failed to convert response to object. " + e.getMessage() + " URL: " + retrieveUrl);
                    }
                } else {
                    apiResponse.setStatus(-2);
                    apiResponse.setException(new Exception("httpResponse is null"));
                    apiResponse.setMessage("httpResponse is null");
                    Logger.debug("[API NETWORKER] httpResponse is null? Url: " + retrieveUrl);
                }
            } catch (Exception e) {
                if ((httpPost != null) && (!httpPost.isAborted())) {
                    httpPost.abort();
                }
                apiResponse.setStatus(-2);
                apiResponse.setMessage(e.getMessage());
                apiResponse.setException(e);
                // Logged at debug level with the exception attached, while the other execute
                // methods log this case at error level.
                Logger.debug("[API NETWORKER] HttpUtils: " + e + " " + e.getMessage() + " URL: " + retrieveUrl, e);
            } finally {
                if (httpPost != null) {
                    httpPost.releaseConnection();
                }
            }
            errorCounter++;
            if (!success) {
                Logger.debug("[API NETWORKER] error, retrying, retryCntr = " + errorCounter + ", url = " + retrieveUrl);
                //wait longer after each failed attempt.
                long sleepTime = (500 + errorCounter * 1000);
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    Logger.error("[API NETWORKER] Thread sleep interrupted in SendPost");
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } while (!success && errorCounter < requestParams.getMaxRetries());
        if (apiResponse.isFailure()) {
            Logger.error("[API NETWORKER] post error, errorCode =" + apiResponse.getStatus());
        }
        // Returns the code from the latest attempt that read a status line, or -100.
        apiResponse.setHttpCode(httpResponseCode);

        return apiResponse;
    }

    /**
     * Creates a post request on an absolute url. EX. http://wwww.google.com, with
     * parameters post with multipart
     *
     * @param requestParams - request params
     * @return the response of the last attempt
     */
    public ApiResponse executeRawPost(ApiRequest requestParams) {
        // Sends postParams as a multipart POST with the same retry loop; error reporting differs
        // from executePostJson: no reinit suffix is added, and an access_denied error forces the
        // code to 401.
        int errorCounter = 0;
        int httpResponseCode = -100;
        boolean success = false;
        String retrieveUrl = requestParams.getUrl();
        ApiResponse apiResponse;
        do {
            apiResponse = new ApiResponse();
            HttpPost httpPost = new HttpPost(retrieveUrl);
            httpPost.setHeader("User-Agent", String.format(userAgentTemplate, appVersion));
            try {
                Logger.debug("[API NETWORKER] Url: " + retrieveUrl);
                // Building the multipart entity and getting the client happen inside the try here,
                // so a failure there becomes a -2 attempt and is retried.
                httpPost.setEntity(requestParams.toMultipartEntity());

                HttpClient client = HttpClientHolder.getClient(WebnetApplication.getContext());

                long start = System.currentTimeMillis();
                HttpResponse httpResponse = client.execute(httpPost);
                long respTime = System.currentTimeMillis() - start;
                Logger.debug("[API NETWORKER] raw post request response time: "+respTime+"ms, url: "+retrieveUrl);
                if (httpResponse != null) {
                    StatusLine statusLine = httpResponse.getStatusLine();
                    if (statusLine != null) {
                        // Unlike executeGet, the code is read before the body, so it is kept even
                        // when reading the body throws.
                        httpResponseCode = statusLine.getStatusCode();
                    }
                    String tmpResponse = EntityUtils.toString(httpResponse.getEntity());
                    EntityUtils.consume(httpResponse.getEntity());
                    Logger.debug("[API NETWORKER] tmpResponse: " + tmpResponse);
                    try {
                        JSONObject json = new JSONObject(tmpResponse);
                        apiResponse.setJson(json);
                        String status = json.getString("status");
                        Logger.debug("[API NETWORKER] status= '" + status + "'");
                        if (status.equals("OK")) {
                            apiResponse.setStatus(1);
                            success = true;
                        } else {
                            // update error code
                            apiResponse.setStatus(-1);
                            if (json.has("message")) {
                                status = json.getJSONObject("message").getString("text");
                                apiResponse.setMessage(status);
                            } else {
                                apiResponse.setMessage(status);
                            }
                            // optString yields fallback when error is missing, so only an explicit
                            // access_denied triggers this: a 400 reply whose JSON has error
                            // access_denied is reported with httpCode 401. The override carries
                            // into later attempts unless one of them reads a new status line.
                            if ("access_denied".equals(json.optString("error", "fallback"))) {
                                httpResponseCode = HttpStatus.SC_UNAUTHORIZED;
                            }
                        }
                    } catch (Exception e) {
                        apiResponse.setStatus(-2);
                        apiResponse.setException(e);
                        apiResponse.setMessage(e.getMessage());
                        Logger.error("[API NETWORKER] Failed to convert server response to object. " + e.getMessage());
                    }
                } else {
                    apiResponse.setStatus(-2);
                    apiResponse.setException(new Exception("httpResponse is null"));
                    // This message text differs from the exception's message.
                    apiResponse.setMessage("httpResponse is empty.");
                    Logger.debug("[API NETWORKER] httpResponse is null?");
                }
            } catch (Exception e) {
                if ((httpPost != null) && (!httpPost.isAborted())) {
                    httpPost.abort();
                }
                apiResponse.setStatus(-2);
                apiResponse.setException(e);
                apiResponse.setMessage(e.getMessage());
                Logger.error("[API NETWORKER] HttpUtils: " + e + " " + e.getMessage());
            } finally {
                if (httpPost != null) {
                    httpPost.releaseConnection();
                }
            }
            errorCounter++;
            if (!success) {
                Logger.debug("[API NETWORKER] error, retrying, retryCntr = " + errorCounter + ", url = " + retrieveUrl);
                //wait longer after each failed attempt.
                long sleepTime = (500 + errorCounter * 1000);
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    Logger.error("[API NETWORKER] Thread sleep interrupted in SendRawPost");
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } while (!success && errorCounter < requestParams.getMaxRetries());
        if (apiResponse.isFailure()) {
            Logger.error("[API NETWORKER] raw post error, errorCode =" + apiResponse.getStatus());
        }
        // Returns the last code seen, including a 401 set by the access_denied rule.
        apiResponse.setHttpCode(httpResponseCode);

        return apiResponse;
    }
}
