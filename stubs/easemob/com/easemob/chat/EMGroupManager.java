// Stand-in for the Easemob chat client's EMGroupManager: the in-memory chat service has no groups.
package com.easemob.chat;

public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Nothing to load: there are no groups. */
	public void loadAllGroups() {
	}
}
