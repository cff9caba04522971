package com.dorsavia.android.driver.api;

import cz.msebera.android.httpclient.Consts;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONObject;

import logging.Logger;

/**
 * Convenience class that will hold requests params url params and headers.
 */
public final class ApiRequest {
    /*
     * Url of the request
     */
    protected String url = "";
    /**
     * Query params will be added to the url.
     */
    protected JSONObject queryParams = new JSONObject();
    /**
     * The post params which will be added to the REQUEST body.
     */
    protected JSONObject postParams = new JSONObject();

    /**
     * The json REQUEST body will be added to the request body.
     */
    protected JSONObject requestParams = null;

    /**
     * This contains the access token which is sent as a query parameter.
     */
    protected String accessToken = null;

    /**
     * Whether the query parameters were already appended to the url.
     */
    protected Boolean urlEncoded = false;

    /**
     * Whether error messages get the reinit hint appended.
     */
    protected Boolean reinitOnError = true;

    /**
     * How many attempts are made before the request fails.
     */
    protected int maxRetries = 2;

    protected JSONObject jsonParams = new JSONObject();

    /**
     * Empty constructor: just initializes the instance.
     */
    public ApiRequest() {

    }

    /**
     * Instantiates request with url. Remember you can add access
     * token or other query param with it.
     * 
     * @param pUrl
     */
    public ApiRequest(String pUrl) {
        setUrl(pUrl);
    }

    /**
     * Instantiates a request with access token.
     * 
     * @param pUrl
     * @param pAccessToken
     */
    public ApiRequest(String pUrl, String pAccessToken) {
        setUrl(pUrl);
        setAccessToken(pAccessToken);
    }

    /**
     * This is the total number of attempts, including the first, so the default of 2 means one
     * retry.
     */
    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * How many attempts are made before the request fails; values below 1 are ignored.
     * 
     * @param pMaxRetries
     */
    public void setMaxRetries(int pMaxRetries) {
        // Values of 0 or below are ignored, so at least one attempt is always made.
        if (pMaxRetries > 0) {
            maxRetries = pMaxRetries;
        }
    }

    public void setReinitOnError(Boolean reinitOnError) {
        this.reinitOnError = reinitOnError;
    }

    public Boolean getReinitOnError() {
        return this.reinitOnError;
    }

    /**
     * @return the url;
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param pUrl
     *            the url to set
     */
    public void setUrl(String pUrl) {
        url = pUrl;
    }

    /**
     * Sets access token.
     * 
     * @param pAccessToken
     *            to be set.
     */
    public void setAccessToken(String pAccessToken) {
        accessToken = pAccessToken;
    }

    /**
     * Put query param.
     * 
     * @param pKey
     * @param pValue
     */
    public void putQueryParam(String pKey, Object pValue) {
        // Exceptions are swallowed, so a pair that JSONObject rejects, such as a null key or a NaN
        // double, is dropped silently.
        try {
            queryParams.put(pKey, pValue);
        } catch (Exception e) {
            // just ignore...
        }
    }

    /**
     * Puts a request parameter into the request object for the request which
     * contains json data in the request body.
     * 
     * @param pKey
     * @param pValue
     */
    public void putRequestParam(String pKey, Object pValue) {
        // Created lazily. Once it exists, toStringEntity() sends it instead of postParams.
        if (requestParams == null) {
            requestParams = new JSONObject();
        }
        try {
            requestParams.put(pKey, pValue);
        } catch (Exception e) {
            // just ignore
        }
    }

    /**
     * Checks if this request has body or not.
     */
    public Boolean hasBody() {
        return ((requestParams != null) || (postParams != null));
    }

    /**
     * Put post param.
     * 
     * @param pKey
     * @param pValue
     */
    public void putPostParam(String pKey, Object pValue) {
        try {
            postParams.put(pKey, pValue);
        } catch (Exception e) {
            // just ignore...
        }
    }

    /**
     * Returns the post params.
     * 
     * @return the post params set from puPostParam method
     */
    public JSONObject getPostParams() {
        return postParams;
    }

    /**
     * Appends the access token and the query parameters to the url. Runs only
     * once per instance.
     * 
     * @return this instance, for chaining.
     */
    public ApiRequest encodeParams() {
        // The guard makes this run once per instance, so query params or a token added afterwards
        // never reach the url.
        if (!urlEncoded) {
            try {
                // The "?" is always added, so with no params the url ends in "?".
                String reqUrl = getUrl() + "?";
                if (accessToken != null) {
                    // The token becomes an ordinary query param and stays in queryParams after
                    // this call.
                    putQueryParam("access_token", accessToken);
                }
                Iterator<String> i = queryParams.keys();
                String separator = "";
                while (i.hasNext()) {
                    String key = i.next();
                    // encode names and values.
                    try {
                        // Pairs are joined as "k=v" with "&" between them. For example, a=1 and
                        // b="x y" give "?a=1&b=x+y" in key iteration order. A pair whose encoding
                        // fails is skipped.
                        reqUrl += (separator + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(queryParams.get(key).toString(), "UTF-8"));
                        separator = "&";
                    } catch (Exception e) {
                    }
                }

                setUrl(reqUrl);
                // Set only when the url was built. After an exception the url is unchanged, and a
                // later call tries again.
                urlEncoded = true;
            } catch (Exception e) {
            }

        }
        return this;
    }

    /**
     * Turns it into multipart entity for the request.
     */
    public HttpEntity toMultipartEntity() {
        MultipartEntityBuilder me = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        Iterator<String> i = postParams.keys();

        while (i.hasNext()) {
            String key = i.next();
            try {
                // Every value is sent as a UTF-8 text part through toString(), and a part that
                // fails to build is left out.
                me.addPart(key, new StringBody(postParams.get(key).toString(), Charset.forName("UTF-8")));
            } catch (Exception e) {
                // do nothing.
            }
        }

        return me.build();
    }

    /**
     * Turns the request to string body request for posting.
     */
    public StringEntity toStringEntity() {
        StringEntity stringEntity = null;
        try {
            // "{}" is the body only when neither object is set. If a constructor throws, the value
            // built so far is returned, which may be null.
            stringEntity = new StringEntity("{}");
            // requestParams wins over postParams when both exist.
            if (requestParams != null) {
                String data = requestParams.toString();
                Logger.debug("[API REQUEST DATA] StringEntity from RequrestParams: " + data);
                stringEntity = new StringEntity(data, Consts.UTF_8);
            } else if (postParams != null) {
                String data = postParams.toString();
                Logger.debug("[API REQUEST DATA] StringEntity from mPostParams: " + data);
                stringEntity = new StringEntity(data, Consts.UTF_8);
            }
        } catch (Exception e) {
            // do nothing.
        }
        return stringEntity;
    }

    /**
     * Executes a head request with this params.
     */
    public ApiResponse executeHead() {
        // Before we send off the request we would rather be encoded.
        encodeParams();
        // Encoding first puts the token and query params into the url, and repeated calls do not
        // append them twice.
        return HttpApiClient.getInstance().executeHead(this);
    }

    /**
     * Executes a get request by using the params.
     */
    public ApiResponse executeGet() {
        // Before we send off the request we would rather be encoded.
        encodeParams();
        return HttpApiClient.getInstance().executeGet(this);
    }


    /**
     * Executes a post request by using the params.
     */
    public ApiResponse executePostJson() {
        // Before we send off the request we would rather be encoded.
        encodeParams();
        return HttpApiClient.getInstance().executePostJson(this);
    }

    /**
     * Executes a raw post: this will create a POST request with the post
     * params sent as a multipart body.
     */
    protected ApiResponse executeRawPost() {
        // Before we send off the request we would rather be encoded.
        encodeParams();
        return HttpApiClient.getInstance().executeRawPost(this);
    }

}
