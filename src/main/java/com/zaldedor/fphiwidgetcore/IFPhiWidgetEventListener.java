package com.zaldedor.fphiwidgetcore;

/**
 * Receives widget events as a timestamp plus a text code and detail.
 */
public interface IFPhiWidgetEventListener {

	
	/**
	 * Callback funtion to be implemented when the event listener is used started
	 * @param timestamp Timestamp when the event happened
	 * @param eventCode Text code of the event that happened
	 * @param eventText Extended information
	 */
	void onEvent(long timestamp, String eventCode, String eventText);
}
