// Stand-in for the VJ task wall SDK's IVJAppidStatus: the task wall service is not had here.
// Own code, written from the app's callers.
package com.dalrozo.vj.listener;

public interface IVJAppidStatus {
	/** 1 when the task wall is ready to open. */
	void appidStatus(int status);
}
