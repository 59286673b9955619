/*
 * A command-line client that builds one Command from its arguments, optionally with a Function
 * whose properties are set by reflection. It sends the Command over the GUI socket and prints the
 * Response's info, error and params. send serialises the command through a
 * CompressedBlockOutputStream and reads the reply through a CompressedBlockInputStream on the same
 * connection.
 */
package org.cyberix.ems.web.server.example;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.Socket;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.socket.CompressedBlockInputStream;
import org.cyberix.ems.web.common.socket.CompressedBlockOutputStream;

/**
 * Example client of the GUI socket, protocol v2: sends one Command and prints the Response.
 * <pre>
 * ExampleClient host port action objectType [sessionId|-] [functionClass [name=value ...]]
 * </pre>
 * Each name=value calls the function's setter setName(value) (String, int, long or boolean).
 */
public class ExampleClient {

  public static void main(String[] args) throws Exception {
    if (args.length < 4) {
      System.err.println("Usage: ExampleClient host port action objectType [sessionId|-] [functionClass [name=value ...]]");
      // Too few arguments end the program with exit status 2.
      System.exit(2);
    }
    // A missing fifth argument, or "-", sends no session id.
    String sessionId = args.length > 4 && !"-".equals(args[4]) ? args[4] : null;
    Command command = new Command(args[2], FullNameObj.parse(args[3]), null, sessionId);
    // Arguments from index 6 on are the function's name=value pairs.
    if (args.length > 5) {
      command.setFunction(createFunction(args[5], args, 6));
    }
    Response response = send(args[0], Integer.parseInt(args[1]), command);
    System.out.println(response.getInfo());
    if (response.hasError()) {
      System.out.println("error: " + response.getException());
    }
    for (Object param : response.getParams()) {
      System.out.println("param: " + param);
    }
  }

  /**
   * One request on one connection: the Command out, the Response back.
   */
  public static Response send(String host, int port, Command command) throws Exception {
    try (Socket socket = new Socket(host, port)) {
      ObjectOutputStream out = new ObjectOutputStream(new CompressedBlockOutputStream(socket.getOutputStream(), 1024));
      out.writeObject(command);
      // Flushing pushes the command out before the client waits for the reply.
      out.flush();
      // The input stream is created only after the command is sent, because the ObjectInputStream
      // constructor reads the stream header and blocks until the server writes.
      ObjectInputStream in = new ObjectInputStream(new CompressedBlockInputStream(socket.getInputStream()));
      return (Response) in.readObject();
    }
  }

  static Function createFunction(String className, String[] args, int from) throws Exception {
    Function function = (Function) Class.forName(className).getDeclaredConstructor().newInstance();
    for (int i = from; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      // Example: "maxCount=5" gives eq 8, the setter name setMaxCount and the value "5". An
      // argument without = or an empty argument throws here.
      String name = "set" + Character.toUpperCase(args[i].charAt(0)) + args[i].substring(1, eq);
      String value = args[i].substring(eq + 1);
      Method setter = findSetter(function.getClass(), name);
      Class<?> type = setter.getParameterTypes()[0];
      // Setters of int/Integer, long/Long and boolean/Boolean get parsed values, and
      // Boolean.valueOf is true only for "true" in any case. Setters of any other type get the raw
      // string.
      Object arg = type == int.class || type == Integer.class ? Integer.valueOf(value)
        : type == long.class || type == Long.class ? Long.valueOf(value)
        : type == boolean.class || type == Boolean.class ? Boolean.valueOf(value) : value;
      setter.invoke(function, arg);
    }
    return function;
  }

  private static Method findSetter(Class<?> cls, String name) throws NoSuchMethodException {
    // getMethods covers public and inherited methods. The first one-argument method with the name
    // is used, in whatever order getMethods returns.
    for (Method m : cls.getMethods()) {
      if (m.getName().equals(name) && m.getParameterCount() == 1) {
        return m;
      }
    }
    throw new NoSuchMethodException(cls.getName() + "." + name);
  }
}
