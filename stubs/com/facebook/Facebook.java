/*
 * Stand-in for the Facebook service, a sign-in service that is not rebuilt here: it signs nobody in
 * and sends nothing anywhere. It keeps each post in memory, so a run can read what was posted.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Facebook {
	/** Every post so far, oldest first: its name, a line break, then its text. */
	public static final List<String> posts = new ArrayList<String>();

	public static void publish(String name, String text) {
		posts.add(name + "\n" + text);
	}
}
