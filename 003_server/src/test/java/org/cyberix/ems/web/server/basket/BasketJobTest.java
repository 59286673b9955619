package org.cyberix.ems.web.server.basket;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.basket.Basket;
import org.cyberix.ems.web.common.basket.EsrInterfaceParameter;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Par;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The port layouts of conf/module/basket/baskets.xml (BasketManager) and the ESR interface ranges
 * of conf/module/esr/esr_interfaces.xml (EsrBasketXParser) name the ports of an interface index.
 */
class BasketJobTest {

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() {
    GuiClientSupport.stop();
  }

  @Test
  void switchBasketNamesThePortsOfItsType() throws Exception {
    Function function = new Function();
    function.setObject(new FullNameObj("MES", "3124"));
    Basket basket = sendOk("LOAD_BASKET_FOR_DEVICE", function).get(0);
    assertEquals("gi1/0/1", basket.getPortName(1));
    assertEquals("te1/0/1", basket.getPortName(25));
    assertNull(basket.getPortName(99));
  }

  @Test
  void esrInterfaceIndexGivesThePortName() {
    assertEquals("gigabitethernet 1/0/5", EsrBasketManager.getInstance().convertIfindex(5, new FullNameObj("ESR")));
    assertNull(EsrBasketManager.getInstance().convertIfindex(99, new FullNameObj("ESR")));
  }

  @Test
  void esrInterfaceWithASecondAttributeIsReadOnce(@TempDir Path home) throws Exception {
    Path file = home.resolve("conf/module/esr/esr_interfaces.xml");
    Files.createDirectories(file.getParent());
    Files.writeString(file, "<esr_interfaces>\n<esr type=\"ESR\">\n"
        + "<interface name=\"gigabitethernet\" descr=\"front ports\">1-24</interface>\n"
        + "<interface name=\"tengigabitethernet\">25-28</interface>\n</esr>\n</esr_interfaces>\n");
    String moduleHome = Par.MODULE_HOME;
    Par.MODULE_HOME = home.toString();
    try {
      List<EsrInterfaceParameter> parameters = new EsrBasketXParser().readProperties().get("ESR");
      assertEquals(List.of("gigabitethernet", "tengigabitethernet"),
          parameters.stream().map(EsrInterfaceParameter::getInterfaceName).toList());
    } finally {
      Par.MODULE_HOME = moduleHome;
    }
  }
}
