package com.lannotro.ftt;

/**
 * Small class to encapsulate a pending notification's details and in particular to decide
 * on its real time using the C++ code.
 * 
 */
public final class PendingNotification 
{
	public int id;
	public int time;
	public String title;
	public String body;
	public int type;
	
	/**
	 * id is the entry's list index. eventCode is the time in seconds, message is the title, tag is
	 * the body, and status is the type.
	 */
	public PendingNotification(int ID, AdDataHolder notification)
	{
		id = ID;
		time = notification.eventCode;
		title = notification.message;
		body = notification.tag;
		type = notification.status;
	}
}
