// Stand-in for the Umeng SDK's log switch, which has no served package.
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
