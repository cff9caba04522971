package com.dorsavia.android.driver.state;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.MessageDbAdapter;
import com.dorsavia.android.driver.model.MessageData;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

/**
 * 
 * Message manager handles messages stacking &
 * routing
 */
public final class MessageManager
{
    // SINGLETON - static instance
    private volatile static MessageManager instance;
        
	protected Integer 							counter = 0;

    protected AtomicBoolean processing = new AtomicBoolean(
    	false	
    );

	protected volatile Boolean enabled = false;
	
	/**
	 * Application
	 */
	private WebnetApplication application = null;
	
	/**
	 * Listeners
	 */
	private ArrayList 							listeners = new ArrayList();
	
	/**
	 * 
	 * Constructor
	 * @param application WebnetApplication
	 */
    private MessageManager(
    	WebnetApplication application
    )
    {
    	// Used for database access and for looking up the driver state manager.
    	this.application = application;
    }
    
	/**
     * SINGLETON PATTERN - 
     * get class instance
     * 
     * @param application WebnetApplication
     * @return MessageManager
     */
    public static MessageManager getInstance(
    	WebnetApplication application
    )
    {
    	// Yes, ok, use normal singleton like below
    	if (instance == null)
    	{
	        // The same double-checked locking as DriverStateManager; the application passed on
	        // later calls is ignored.
	        synchronized(MessageManager.class)
	        {
	           // Check again inside the lock, since another thread may have created the instance
	           // while this one waited.
	           if (instance == null)
	           {    
	               instance = new MessageManager(
	               	application
	               );  
	           }
	        }
    	}
    	
    	return instance;
    }

	/**
	 * 
	 * Just store message in stack
	 * - return ID of stored message 
	 * 
	 * @param aDriverId long
	 * @param newMessage MessageData
	 * 
	 * @return long (message id)
	 */
	public long storeMessage(
		long aDriverId,
		final MessageData  newMessage
	)
	{
		// Returns the id that MessageDbAdapter.insert gives the stored row.
		return MessageDbAdapter.getInstance(
			application
		).insert(
			aDriverId,
			newMessage
		);
	}

	/**
	 * 
	 * Store message if it is for the logged-in driver
	 * 
	 * @param newMessage MessageData
	 */
	public void handleMessage(
		MessageData		newMessage
	)
	{
		// Check if some driver is logged
		if(DriverStateManager.getInstance(
			application).isLoggedIn()
		)
		{
			// Check if message is for our driver
			if(newMessage.getDriverPk().equals(
					DriverStateManager.getInstance(application).getDriverProfile().getPk()
				)
			)
			{
				// Stored under the local driver id, although matching was done by pk. Messages
				// arrive here only when a driver is logged in and the pk matches. With nobody
				// logged in they are dropped without a log line.
				storeMessage(
					DriverStateManager.getInstance(application).getDriverProfile().getId(),
					newMessage
				);
	
				// Signal controller
				WebnetApplication.signalCoreService(
					10,
					true
				);
	
				// Notify listeners about one new message
				notifyListeners(1);
			}
			else
			{
				Logger.warn(
					"[MESSAGE MANAGER] Not our message! Dropping. To: " + newMessage.getDriverPk() + " Our PK: " + DriverStateManager.getInstance(application).getDriverProfile().getPk()
				);
			}
		}
	}

	/**
	 * 
	 * Register listener for new messages
	 * @param listener MessageListener
	 */
	public void addListener(
		MessageListener listener
	)
	{
		// Duplicate registrations are ignored.
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * 
	 * Stop notifying listener
	 * @param listener MessageListener
	 */
	public void removeListener(
		MessageListener listener
	)
	{
		listeners.remove(listener);
	}

	/**
	 * 
	 * Notify listeners
	 * @param count int
	 */
	private void notifyListeners(int count)
	{
		// Process listeners list
        for(int i=0;i<listeners.size();i++)
        {
        	((MessageListener)listeners.get(i)).onCountChanged(
			    count
		    );
        }
	}

}
