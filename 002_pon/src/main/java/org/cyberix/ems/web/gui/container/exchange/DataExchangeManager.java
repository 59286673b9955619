/*
 * Sends one Command to the server named in Par and returns its Response, opening a new socket for
 * every call. send connects, writes and reads, and turns transport failures and server-reported
 * errors into CyberixException. sendWithProgressBar runs send on a worker thread while a modal
 * dialog holds the event thread. Both read SERVER_HOST, SERVER_PORT and SOCKET_TIMEOUT_MS at call
 * time, so a change to them affects the next request.
 */
package org.cyberix.ems.web.gui.container.exchange;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.socket.CompressedBlockInputStream;
import org.cyberix.ems.web.common.socket.CompressedBlockOutputStream;
import org.cyberix.ems.web.gui.Logger;
import org.cyberix.ems.web.gui.Par;

/**
 * Client side of the v2 protocol: one request per TCP connection to the server set in
 * {@link Par}. An error carried in the Response is thrown as CyberixException.
 */
public final class DataExchangeManager {
  private static final DataExchangeManager INSTANCE = new DataExchangeManager();

  private DataExchangeManager() {
  }

  public static DataExchangeManager getInstance() {
    return INSTANCE;
  }

  /**
   * Sends the command and waits for its response.
   */
  public Response send(Command command) throws CyberixException {
    Logger.getInstance().debug("send: ", command.getAction(), " to ", Par.SERVER_HOST, ":", Par.SERVER_PORT);
    Response response;
    try(Socket socket = new Socket()) {
      // The same timeout bounds both the connect and each read. With the default 120000, a server
      // that never answers fails the call after two minutes.
      socket.connect(new InetSocketAddress(Par.SERVER_HOST, Par.SERVER_PORT), Par.SOCKET_TIMEOUT_MS);
      socket.setSoTimeout(Par.SOCKET_TIMEOUT_MS);
      // The request is written and flushed before the input stream is made. ObjectInputStream
      // reads the server's stream header when it is constructed, so making it first could wait on
      // a server that is itself waiting for the request.
      ObjectOutputStream out = new ObjectOutputStream(new CompressedBlockOutputStream(socket.getOutputStream(), 1024));
      out.writeObject(command);
      out.flush();
      ObjectInputStream in = new ObjectInputStream(new CompressedBlockInputStream(socket.getInputStream()));
      response = (Response)in.readObject();
    } catch(IOException | ClassNotFoundException | ClassCastException e) {
      Logger.getInstance().error(e, "send: ", command.getAction());
      throw new CyberixException("Server " + Par.SERVER_HOST + ":" + Par.SERVER_PORT + " error: " + e.getMessage(), e);
    }
    // An exception object carried in the Response is rethrown as it is. Otherwise an error flag
    // becomes a new CyberixException with the server's code and message.
    if(response.getException() != null)
      throw response.getException();
    if(response.hasError())
      throw new CyberixException(response.getErrorCode(), response.getErrorMsg());
    return response;
  }

  /**
   * Sends the command while a modal progress bar is shown (no bar without a screen or off the
   * event thread).
   */
  public Response sendWithProgressBar(Command command) throws CyberixException {
    // Without a screen or off the event thread, the call is plain send, because the dialog needs
    // both.
    if(GraphicsEnvironment.isHeadless() || !SwingUtilities.isEventDispatchThread())
      return send(command);

    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    JDialog dialog = new JDialog((java.awt.Frame)null, command.getAction(), true);
    dialog.add(bar);
    dialog.setSize(320, 70);
    dialog.setLocationRelativeTo(null);
    // done runs on the event thread after doInBackground ends, whether it succeeded or failed, so
    // the dialog is always closed.
    SwingWorker<Response, Void> worker = new SwingWorker<>() {
      @Override
      protected Response doInBackground() throws CyberixException {
        return send(command);
      }

      @Override
      protected void done() {
        dialog.dispose();
      }
    };
    worker.execute();
    // Blocks here while still pumping events. done is queued on this same thread, so it cannot
    // close the dialog before the dialog is shown.
    dialog.setVisible(true);
    try {
      // The worker has finished by now, so get returns at once. A CyberixException from send
      // arrives wrapped in ExecutionException and is unwrapped; any other cause is wrapped in a
      // new one.
      return worker.get();
    } catch(ExecutionException e) {
      if(e.getCause() instanceof CyberixException)
        throw (CyberixException)e.getCause();
      throw new CyberixException(e.getCause());
    } catch(InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new CyberixException(e);
    }
  }
}
