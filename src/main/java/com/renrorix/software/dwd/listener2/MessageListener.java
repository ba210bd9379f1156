/*
 * Callback interface that receives a single text message.
 */
package com.renrorix.software.dwd.listener2;

public interface MessageListener {
	void onMessage(String message);
}
