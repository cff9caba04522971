package com.dorsavia.android.driver.state;

/**
 * Class holding logout operations
 */
public class LogoutResult
{
	final DriverStateManager stateManager;
	int 	result = 0; // 1 when logged out on the server
	
	/**
	 * 
	 * Constructor
	 */
	protected LogoutResult(DriverStateManager stateManager)
	{
		// Store reference
		this.stateManager = stateManager;
		// Not logged out yet
		this.result = 0;
	}
	
	/**
	 * 
	 * Set logout result
	 * 
	 * @param newResult int 
	 */
	public void setResult(
		int 	newResult
	)
	{
		// Only LogoutAsyncTask sets this, to 1 after the server logout and
		// profile removal succeed.
		this.result = newResult;
	}
}
