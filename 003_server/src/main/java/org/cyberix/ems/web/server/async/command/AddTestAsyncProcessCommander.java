/*
 * Command handler that queues a batch of test background processes for the calling user and
 * session. The function's object id gives the batch size, and its object selects which kind of
 * test process is built (0 or 1). Each new process is handed to the process manager singleton,
 * followed by a fixed half-second pause before the next one.
 */
package org.cyberix.ems.web.server.async.command;

import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.async.AsyncProcessFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.test.TestProcess;
import org.cyberix.ems.web.server.async.test.TestUpdateOntFwAsyncProcess;
import org.cyberix.ems.web.server.command.Commander;

public class AddTestAsyncProcessCommander extends Commander
{
	@Override
	public void handle(Command cmd, Response resp, Logger log) throws CyberixException
	{
		//Время спячки между запуском тасков в мс
		int sleep = 500;
		LogWriter.l.debug("AddTestAsyncProcessCommander: Start");
		AsyncProcessFunction func = (AsyncProcessFunction)cmd.getFunction();
		// Zero or negative counts become one, so a matching type queues at least one process.
		int count = func.getObjId();
		if(count <= 0)
			count = 1;
		
		// Any type other than 0 or 1 matches no case and queues nothing.
		int type = Convert.getInt(func.getObject(), 0);
		switch(type)
		{
			case 0:
			{
				int step = func.getStepSize();
				for(int i=0;i<count;i++)
				{
					// The random delay is raised to at least 500 ms; for example, a generated 120
					// becomes 500, while 2400 stays 2400.
					int delay = CommonTools.generateInt(3000);
					if(delay < 500)
						delay = 500;
					TestProcess proc = new TestProcess(cmd.getUser(), cmd.getSessionId(), step, delay, i);
					AsyncProcessManager.getInstance().addProcess(proc);
					try
					{
						TimeUnit.MILLISECONDS.sleep(sleep);
					}
					catch(InterruptedException inExc)
					{
						// An interrupted pause is only logged, and the loop goes on to the next
						// process.
						LogWriter.l.error("AddTestAsyncProcessCommander: sleep (" + sleep + " ms) error", inExc);
					}
				}
				break;
			}
			case 1:
			{
				for(int i=0;i<count;i++)
				{
					TestUpdateOntFwAsyncProcess proc = new TestUpdateOntFwAsyncProcess(cmd.getUser(), cmd.getSessionId());
					AsyncProcessManager.getInstance().addProcess(proc);
					try
					{
						TimeUnit.MILLISECONDS.sleep(sleep);
					}
					catch(InterruptedException inExc)
					{
						LogWriter.l.error("AddTestAsyncProcessCommander: sleep (" + sleep + " ms) error", inExc);
					}
				}
				break;
			}
		}
		LogWriter.l.debug("AddTestAsyncProcessCommander: Finish");
	}
}
