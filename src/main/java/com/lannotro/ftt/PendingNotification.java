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
	 * id is the entry's list index; time is in seconds, and the entry's text becomes the body.
	 */
	public PendingNotification(int ID, TimedNotification notification)
	{
		id = ID;
		time = notification.time;
		title = notification.title;
		body = notification.text;
		type = notification.type;
	}
}
