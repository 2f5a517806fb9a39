/*
 * Holds a custom permission name string in a nested permission class.
 */
package com.pribevel.faceoff;

public final class Manifest
{
	public static final class permission
	{
		public static final String JPUSH_MESSAGE = "com.pribevel.faceoff.permission.JPUSH_MESSAGE";
	}
}
