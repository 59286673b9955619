/*
 * Action listener that, when fired with a session id string as the event source, clears that
 * session's cache in the shared async process manager.
 */
package org.cyberix.ems.web.server.async.cache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import org.cyberix.ems.web.server.async.AsyncProcessManager;

public class AsyncCacheCleanListener implements ActionListener, Serializable
{	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		String sessionId = (String)e.getSource();
		AsyncProcessManager.getInstance().clearCache(sessionId);
	}
}
