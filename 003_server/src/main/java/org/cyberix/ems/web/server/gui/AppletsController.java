package org.cyberix.ems.web.server.gui;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Общий контроллер для активации страниц, на которых запускается апплет будене зависеть от базового url
 *
 */
@Controller
@RequestMapping(path = "/ems")
public class AppletsController {
  /**
   * Вариант с JWS
   *
   * @return - файл в папке / resources / views
   */
  @RequestMapping(value = { "/jws", "/jws/" })
  public String jws() {
    // Each mapping lists the path with and without a trailing slash so both forms reach the same
    // view.
    return "gui-jws";
  }

  /**
   * Вариант с OpenJDK
   *
   * @return - файл в папке / resources / views
   */
  @RequestMapping(value = { "/open", "/open/" })
  public String open() {
    // The returned strings are view names, so renaming a view file means changing them here too.
    return "gui-openjdk-jws";
  }

  /**
   * Вариант с Oracle JDK
   *
   * @return - файл в папке / resources / views
   */
  @RequestMapping(value = { "/oracle", "/oracle/" })
  public String oracle() {
    return "gui-oraclejdk-jws";
  }

  /**
   * Вариант, в котором апплет запускается без JWS
   *
   * @return - файл в папке / resources / views
   */
  @RequestMapping(value = { "/applet", "/applet/" })
  public String applet() {
    return "gui-applet";
  }
}
