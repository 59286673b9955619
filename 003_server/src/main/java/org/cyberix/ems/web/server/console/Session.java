/*
 * Base class for a console connection to a device, run as its own thread started from the
 * constructor. The run loop copies characters from the subclass's getNextSymbol to guiOut, which
 * is the stream of a socket attached later through setSocket. Until a socket is attached, the
 * thread sleeps in SLEEP_ZERO_DELAY steps. When reading fails, it reports the closed connection to
 * the GUI and waits for a new socket. Subclasses keep recent output in dump and use findStrInQueue
 * and autorizState to detect login prompts.
 */
package org.cyberix.ems.web.server.console;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.cyberix.ems.web.common.console.CliConstants;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Описание сессии
 */
public abstract class Session extends Thread {
    /**
     * Некорректное значение прочитанного символа
     */
    public static final int WRONG_VALUE = 65535;

    /**
     * Размер дампа
     */
    protected static final int DUMP_SIZE = 20;

    /**
     * Задержка ожидания (мс)
     */
    protected static int SLEEP_ZERO_DELAY = 5000;

    /**
     * Строка запроса пользователя
     */
    protected static String[] userPrompt = {"ogin:", "ser Name:"};

    /**
     * Строка запроса пароля
     */
    protected static String[] passwdPrompt = {"assword:"};

    /**
     * Сокет
     */
    protected Socket socket;

    /**
     * Storage for bytes
     */
    protected OutputStream outputStream;

    /**
     * GUI socket
     */
    protected PrintStream guiOut;

    /**
     * Signal
     */
    protected volatile boolean isRun;

    /**
     * Flag for new socket
     */
    protected volatile boolean newSocket;

    /**
     * Extra output
     */
    protected String extraToGuiOut;

    /**
     * Flag for extra output
     */
    protected volatile boolean isExtraOut;

    /**
     * Autorization attributes
     */
    protected AutorizState autorizState;

    /**
     * Dump variable
     */
    protected Queue<Character> dump;

    /**
     * Device IP
     */
    private String deviceIP;

    /**
     * Name
     */
    private String user;

    /**
     * Password
     */
    private String passwd;

    /**
     * Конструктор
     *
     * @param deviceIP IP устройства
     */
    public Session(String deviceIP) {

        this.deviceIP = deviceIP;
        socket = null;
        isRun = true;
        newSocket = false;
        isExtraOut = false;
        dump = new LinkedList<>();
        autorizState = AutorizState.NONE;
        // Not a daemon, so the JVM keeps running until close ends this thread.
        setDaemon(false);
        // The thread begins run as soon as the base constructor finishes, before subclass
        // constructors have run; with guiOut still null it only sleeps at first.
        start();
    }

    /**
     * Конструктор
     *
     * @param deviceIP IP устройства
     * @param name Имя
     * @param passwd Пароль
     */
    public Session(String deviceIP, String name, String passwd) {

        this(deviceIP);
        this.user = name;
        this.passwd = passwd;
    }

    /**
     * Отправка информации
     *
     * @param value Строка с информацией
     * @throws CyberixException Исключение
     */
    public abstract void write(String value) throws CyberixException;

    /**
     * Get last symbols
     *
     * @return Last symbols
     * @throws org.cyberix.ems.web.common.exception.CyberixException Exception
     */
    public abstract String getLastSymbols() throws CyberixException;

    /**
     * Get next symbol
     *
     * @return Next symbol
     * @throws org.cyberix.ems.web.common.exception.CyberixException Exception
     */
    public abstract char getNextSymbol() throws CyberixException;

    /**
     * Required authorization
     */
    public void autorizRequired() {
        autorizState = AutorizState.NONE;
    }

  @Override
  @SuppressWarnings("PMD") /* required for if() in catch() */
  public void run() {
    while (isRun) {
      // Each pass of the outer loop resets autorizState to NONE. So after the inner loop ends on a
      // 0 or end-of-stream character, prompt detection starts again.
      autorizRequired();
      try {
        if (guiOut != null) {
          while (true) {
            char tmp = getNextSymbol();
            // Checked after the blocking read so that a read returning after close() exits without
            // printing.
            if (!isRun) {
              return;
            }
            // A read of -1 cast to char becomes 65535, which equals WRONG_VALUE; that value or 0
            // ends the inner loop and the outer loop starts again.
            if (tmp != WRONG_VALUE && tmp != 0) {
              guiOut.print(tmp);
            } else {
              break;
            }
          }
        } else {
          Thread.sleep(SLEEP_ZERO_DELAY);
        }
      } catch (Exception ex) {
        if (!isRun) {
          return;
        }
        // Cleared before the message so that only a setSocket call made after this point ends the
        // wait below. The wait polls every SLEEP_ZERO_DELAY ms and returns once close has cleared
        // isRun.
        newSocket = false;
        guiOut.print(CliConstants.connectionClosed);
        guiOut.flush();
        while (!newSocket) {
          try {
            Thread.sleep(SLEEP_ZERO_DELAY);
            if (!isRun) {
              return;
            }
          } catch (InterruptedException iex) {
          }
        }
      }
    }
    closeSockets();
  }

  /**
   * Find string in queue
   *
   * @param str String for find
   * @return Flag of string
   */
  @SuppressWarnings("PMD") // Конструкция List<T> dump = (List)queue; оставлена по причине хранения массива символов
  protected boolean findStrInQueue(String str) {

    // The cast works because dump is always the LinkedList made in the constructor, which is both
    // a Queue and a List.
    List<Character> dumpL = (List) dump;
    StringBuffer dumpB = new StringBuffer(DUMP_SIZE);
    for (int i = 0; i < dumpL.size(); i++) {
      dumpB.append(dumpL.get(i));
    }
    // Matches anywhere in the buffered text; for example, with dump holding "Router Login:", a
    // search for "ogin:" returns true.
    return dumpB.indexOf(str) != -1;
  }

  /**
   * Set sockets
   *
   * @param sock Socket
   */
  public void setSocket(Socket sock) {

    // Any previous socket and its PrintStream are closed first, so one session writes to at most
    // one GUI connection.
    closeSockets();
    socket = sock;
    outputStream = getStream();
    guiOut = new PrintStream(outputStream);
    // Set last, after guiOut points at the new stream, because run stops waiting as soon as it
    // sees true.
    newSocket = true;
  }

  /**
   * Get OutputStream
   *
   * @return OutputStream
   */
  private OutputStream getStream() {

    OutputStream stream = null;
    try {
      if (socket != null) {
        stream = socket.getOutputStream();
      }
    } catch (IOException iex) {
      LogWriter.l.error("TelnetSession getStream Error", iex);
    }
    return stream;
  }

  /**
   * Close socket
   */
  private void closeSockets() {

    try {
      if (guiOut != null) {
        guiOut.close();
      }
      if (socket != null) {
        socket.close();
      }
    } catch (IOException ex) {
    }
  }

  /**
   * close
   */
  public void close() {
    // Cleared first so run returns at its next check; interrupt cuts short a sleep in progress.
    isRun = false;
    closeSockets();
    interrupt();
  }

  /**
   * Get device IP
   *
   * @return Device IP
   */
  public String getDeviceIP() {
    return deviceIP;
  }

  /**
   * get Name
   *
   * @return Name
   */
  public String getUser() {
    return user;
  }

  /**
   * get Password
   *
   * @return Password
   */
  public String getPasswd() {
    return passwd;
  }

  /**
   * Authorization status
   */
  public enum AutorizState {

    /**
     * Waiting status
     */
    NONE,
    /**
     * Autorization with login
     */
    LOGIN,
    /**
     * Autorization with password
     */
    PASSWD,
    /**
     * Autorization is finished
     */
    FINISH
  }
}
