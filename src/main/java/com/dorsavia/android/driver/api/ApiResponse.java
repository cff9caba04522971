package com.dorsavia.android.driver.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API Response
 */
public final class ApiResponse {

	/**
	 * Status of the response according to the table below.
	 * 
	 * If the API call was successful, then the status will be 1 (int).
	 * If the API call returned an error, then the status will be -1 (int).
	 * If an internal error occured within the client, then the status will be -2 (int).
	 * 
	 */
    private int status = 0;

    /**
     * HTTPResponse code what server sent to us.
     */
    private int httpCode = -1;

    /**
     * Message text
     */
    private String message = "";
    
	/**
	 * The exception that caused the failure, if any.
	 */
    private Exception exception = null;
    
    /**
     * The json data will be added to the ApiResponse.
     */
    private JSONObject json = null;

    private JSONArray jsonArray = null;

    /**
     * Constructs an empty ApiResponse.
     */
    public ApiResponse(){}

    /**
     * Constructs ApiResponse and sets the status.
     * @param status
     */
    public ApiResponse(int status)
    {
        this.status = status;
    }

    /**
     * Gets the status
     * @return the status
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * Sets status
     * @param status the status to set
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        // HttpApiClient stores -100 here when no status line was received, so -1 means the code
        // was never set.
        this.httpCode = httpCode;
    }

    /**
     * Gets message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * Sets message
     * @param pMessage
     */
    public void setMessage(String pMessage)
    {
        message = pMessage;
    }

    /**
     * Sets the exception
     * @param e
     */
    public void setException(Exception e){
    	exception = e;
    }
    
    /**
     * Get json
     */
    public JSONObject getJson(){
        return json;
    }

    /**
     * Sets json
     * @param json to set
     */
    public void setJson(JSONObject json){
        this.json = json;
    }

    /**
     * True if result was successful
     * @return True if result code is 1
     */
    public boolean isSuccess()
    {
        // Only status 1 counts as success. The initial 0 means no outcome was recorded.
        return (status==1);
    }
    /**
     * @return True if result code is not 1
     */
    public boolean isFailure()
    {
        // True for 0 as well as for -1 and -2, so a response whose status was never set counts as
        // a failure.
        return (status!=1);
    }

}
