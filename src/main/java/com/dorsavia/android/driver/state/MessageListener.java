package com.dorsavia.android.driver.state;

/**
 * Listener for message count changes
 */
public interface MessageListener
{
    /**
     * MessageManager passes 1 here for each stored message, not a running total.
     */
    public void onCountChanged(	
        int 	counter
    );
}
