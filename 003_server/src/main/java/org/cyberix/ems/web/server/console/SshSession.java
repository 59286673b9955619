/*
 * Connects a console Session to a device over SSH with the ch.ethz.ssh2 library. The constructor
 * calls init, which tries a DSA key, an RSA key, keyboard-interactive, password and finally the
 * none method. It then opens a shell on a dumb terminal and wraps the shell's output and input in
 * a UTF-8 reader and writer. getNextSymbol and getLastSymbols read from that shell and pass every
 * character through doAuthByHands. When the none method was used, doAuthByHands answers the
 * device's own login and password prompts. Any read or write failure becomes a connection-broken
 * CyberixException.
 */
package org.cyberix.ems.web.server.console;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.InteractiveCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.cyberix.ems.web.common.console.CliConstants;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Implements Session class for SSH
 */
public class SshSession extends Session {

  /**
   * Known hosts path
   */
  static final String knownHostPath = "~/.ssh/known_hosts";

  /**
   * id path
   */
  static final String idDSAPath = "~/.ssh/id_dsa";

  /**
   * id path
   */
  static final String idRSAPath = "~/.ssh/id_rsa";

  /**
   * port
   */
  private int port;

  /**
   * InputStreamReader for reading from SSH
   */
  private InputStreamReader in;

  /**
   * OutputStreamWriter for sending to SSH
   */
  private OutputStreamWriter out;

  /**
   * SSH connection
   */
  private Connection conn;

  /**
   * Session
   */
  private ch.ethz.ssh2.Session sess;

  /**
   * Auth by hands
   */
  private boolean authByHands;

    /**
     * Constructor
     *
     * @param deviceIP Device IP
     * @param name Name
     * @param passwd Password
     * @param port Port
     * @throws CyberixException Exception
     */
    public SshSession(String deviceIP, String name, String passwd, int port)
            throws CyberixException {
        // The base constructor has already started the run thread; it only sleeps until a GUI
        // socket is attached.
        super(deviceIP, name, passwd);
        setName(Convert.concatObj("SshSession ip=", deviceIP));
        try {
            this.port = port;
            // On failure, close releases whatever init had opened, which is why close null-checks
            // each resource.
            init();
        } catch (Exception elxc) {
            LogWriter.telnet.error("SSH session error", elxc);
            close();
            // toString starts with the exception class name, so the phrase is never at index 0. A
            // match anywhere after it selects the wrong name or password message.
            if (elxc.toString().indexOf("authentication failed") > 0) {
                throw new MessageException(
                        Msg.getMessage("system.gui.cli.wrongnamepass"));
            } else {
                throw new MessageException(
                        Msg.getMessage("system.gui.cli.wrongconnectbind", elxc.getMessage()));
            }
        }
    }

  /**
   * Connecting to device
   *
   * @throws Exception Exception
   */
  @SuppressWarnings("PMD") // Метод объявлен как Exception, могут быть исключительные ситуации.
  private void init() throws Exception {

    String lastError = "No supported authentication methods available.";
    boolean enableDSA = true;
    boolean enableRSA = true;
    boolean enableKeyboardInteractive = true;
    boolean enablePassword = true;
    File key;

    conn = new Connection(getDeviceIP(), getPort());
    conn.connect(null, 30000, 60000);

    authByHands = false;

    // Each pass tries the first method that is still enabled and offered by the server for this
    // user. A failed or missing method clears its flag, so the next pass moves on. The order is
    // publickey, keyboard-interactive, then password. The none method is last, and its failure
    // ends init with an exception.
    while (true) {
      if ((enableDSA || enableRSA)
              && conn.isAuthMethodAvailable(getUser(), "publickey")) {

        // A missing key file disables that key without recording an error; if both files are
        // absent, the next pass skips publickey.
        if (enableDSA) {
          key = homeFile(idDSAPath);
          if (key.exists()) {
            if (!authenticateWithKey(key)) {
              lastError = "DSA authentication failed.";
            } else {
              break;
            }
          }
          enableDSA = false;
        }

        if (enableRSA) {
          key = homeFile(idRSAPath);
          if (key.exists()) {
            if (!authenticateWithKey(key)) {
              lastError = "RSA authentication failed.";
            } else {
              break;
            }
          }
          enableRSA = false;
        }

      } else if (enableKeyboardInteractive && conn.isAuthMethodAvailable(getUser(), "keyboard-interactive")) {

        // The callback answers with the password. Its prompt count tells a server that never asked
        // apart from a rejected answer.
        InteractiveLogic il = new InteractiveLogic(lastError, getPasswd());
        if (!conn.authenticateWithKeyboardInteractive(getUser(), il)) {
          if (il.getPromptCount() == 0) {
            lastError = "Keyboard-interactive does not work.";
          } else {
            lastError = "Keyboard-interactive auth failed.";
          }
          enableKeyboardInteractive = false;
        } else {
          break;
        }
      } else if (enablePassword && conn.isAuthMethodAvailable(getUser(), "password")) {
        if (!conn.authenticateWithPassword(getUser(), getPasswd())) {
          lastError = "Password authentication failed.";
          enablePassword = false;
        } else {
          break;
        }

      } else if (conn.authenticateWithNone(getUser())) {
        // Success without credentials leaves the login to the device's shell, so doAuthByHands
        // answers the prompts once output arrives.
        authByHands = true;
        break;
      } else {
        lastError = "None authentication failed.";
        throw new CyberixException(lastError);
      }
    }

    sess = conn.openSession();

    // A dumb terminal of 80 columns and 24 rows is requested; it must be set up before startShell.
    sess.requestPTY("dumb", 80, 24, 0, 0, null);
    sess.startShell();
    in = new InputStreamReader(sess.getStdout(), StandardCharsets.UTF_8);
    out = new OutputStreamWriter(sess.getStdin(), StandardCharsets.UTF_8);
  }

  /**
   * Resolves a leading tilde to the user's home directory
   *
   * @param path Path
   * @return File
   */
  private static File homeFile(String path) {
    if (path.startsWith("~")) {
      // For example, ~/.ssh/id_rsa becomes the child path /.ssh/id_rsa under the directory in
      // user.home; a path without a tilde is used as given.
      return new File(System.getProperty("user.home"), path.substring(1));
    }
    return new File(path);
  }

  /**
   * Public key authentication. A key file the library can't read counts as a failed key, so
   * the other methods are still tried
   *
   * @param key Private key file
   * @return true if authenticated
   */
  private boolean authenticateWithKey(File key) {
    try {
      // The password also serves as the passphrase for the key file.
      return conn.authenticateWithPublicKey(getUser(), key, getPasswd());
    } catch (IOException iex) {
      LogWriter.telnet.warn("Can't use key %s: %s", key, iex.getMessage());
      return false;
    }
  }

  /**
   * Class implements InteractiveCallback
   */
  class InteractiveLogic implements InteractiveCallback {

    int promptCount = 0;
    String lastError;
    String passwd;

    public InteractiveLogic(String lastError, String passwd) {
      this.lastError = lastError;
      this.passwd = passwd;
    }

    public String[] replyToChallenge(
            String name, String instruction,
            int numPrompts, String[] prompt, boolean[] echo)
            throws IOException {

      String[] result = new String[numPrompts];
      // Every prompt, whatever it asks, gets the same password, and each one raises promptCount.
      for (int i = 0; i < numPrompts; i++) {
        if (lastError != null) {
          lastError = null;
        }
        result[i] = passwd;
        promptCount++;
      }
      return result;
    }

    /**
     * get Prompt Count
     *
     * @return Prompt Count
     */
    public int getPromptCount() {
      return promptCount;
    }
  }

  /**
   * close
   */
  @Override
  public void close() {

    // The base close runs first, so the run loop is told to stop before the SSH streams it reads
    // from are closed.
    super.close();

    try {
      if (out != null) {
        out.flush();
        out.close();
      }
    } catch (java.io.IOException ex) {
      // OK. Даже если невозможно flush'ить бфер на удаленный хост сессия уже
      // потеряна и ни чего с этим не сделаешь
    }

    // sess and conn are null when init failed before creating them, as on the constructor's error
    // path.
    if (sess != null) {
      sess.close();
    }

    if (conn != null) {
      conn.close();
    }
  }

  /**
   * Sending information
   *
   * @param value String with information
   * @throws org.cyberix.ems.web.common.exception.CyberixException
   */
  @Override
  public void write(String value) throws CyberixException {

    try {
      out.write(value.toCharArray());
      // Flushed at once so each command reaches the device without waiting for the writer's buffer
      // to fill.
      out.flush();
    } catch (java.io.IOException ioexc) {
      LogWriter.l.error("SShSession write IOException ", ioexc);
      throw new CyberixException(
              Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
    }
  }

  /**
   * Get next symbol
   *
   * @return Next symbol
   * @throws org.cyberix.ems.web.common.exception.CyberixException
   */
  @Override
  public char getNextSymbol() throws CyberixException {

    char ch;

    try {
      ch = (char) in.read();
      int x = ch;
      /*
       * Символ 65535 означает конец потока (некорректное закрытие
       * соединения), соединение следует закрыть
       */
      if (x == Session.WRONG_VALUE) {
        throw new CyberixException(
                Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
      }
      // Канал SSH закрыт
      if (sess.getState() == 4) {
        throw new CyberixException(
                Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
      }
    } catch (IOException iex) {
      // Ошибка чтения из потока: соединение разорвано
      throw new CyberixException(
              Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
    }
    // Characters read one at a time also go to doAuthByHands, so a prompt that arrives character
    // by character is still collected in dump.
    doAuthByHands(String.valueOf(ch));
    return ch;
  }

  /**
   * Get last symbols
   *
   * @return Last symbols
   * @throws org.cyberix.ems.web.common.exception.CyberixException
   */
  @Override
  public String getLastSymbols() throws CyberixException {

    char[] tmp = new char[1024];
    StringBuffer strb = new StringBuffer();

    int i;

    try {
      do {
        // The first read blocks until output arrives. Later chunks of up to 1024 chars are read
        // only while the reader reports more ready, so the result is whatever the device has sent
        // so far.
        i = in.read(tmp, 0, 1024);
        // A value of -1 means end of stream and stops reading; what was collected is still
        // returned unless the channel state check below throws.
        if (i < 0) {
          break;
        }
        strb.append(new String(tmp, 0, i));
      } while (in.ready());
      // Канал SSH закрыт
      if (sess.getState() == 4) {
        throw new CyberixException(
                Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
      }
    } catch (IOException ioex) {
      LogWriter.l.error("SShSession getLastSymbols IOException ", ioex);
      throw new CyberixException(
              Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
    }
    return doAuthByHands(strb.toString());
  }

  /**
   * Ручная авторизация: отслеживает в выводе запросы логина и пароля
   * и отправляет на них имя пользователя и пароль
   *
   * @param text Text
   * @return Text
   * @throws CyberixException Exception
   */
  private String doAuthByHands(String text) throws CyberixException {
    if (authByHands) {
      for (char ch : text.toCharArray()) {
        dump.add(ch);
      }
      // Trims the oldest characters. For example, with 25 queued, poll starts at 5 and the
      // pre-decrement loop removes four, leaving 21, so prompts are looked for only in the latest
      // output.
      int poll = dump.size() - Session.DUMP_SIZE;
      while (--poll > 0) {
        dump.poll();
      }
      // LOGIN is never set here: once a user prompt is seen, the state jumps from NONE to PASSWD.
      // FINISH stops further replies until run resets the state to NONE.
      switch (autorizState) {
        case NONE:
          // While the state is NONE, every call flags begAutoInp as extra GUI output, even before
          // a user prompt appears.
          isExtraOut = true;
          extraToGuiOut = CliConstants.begAutoInp;
          for (String userProm : userPrompt) {
            if (findStrInQueue(userProm)) {
              write(getUser() + "\n");
              autorizState = Session.AutorizState.PASSWD;
              break;
            }
          }
          break;
        case PASSWD:
          for (String passProm : passwdPrompt) {
            // dump is not cleared after the user name is sent, so text still in it is searched for
            // the password prompt as well.
            if (findStrInQueue(passProm)) {
              write(getPasswd() + "\n");
              autorizState = Session.AutorizState.FINISH;
              isExtraOut = true;
              extraToGuiOut = CliConstants.endAutoInp;
              break;
            }
          }
          break;
        default:
          break;
      }
    }
    // The text is returned unchanged; auto-login only adds writes to the device.
    return text;
  }

  /**
   * get Port
   *
   * @return Port
   */
  public int getPort() {
    return port;
  }
}
