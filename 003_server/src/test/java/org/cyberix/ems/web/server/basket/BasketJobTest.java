/*
 * Reads port names in two ways: through LOAD_BASKET_FOR_DEVICE on the started server for an MES
 * 3124, and directly from EsrBasketManager for an ESR.
 */
package org.cyberix.ems.web.server.basket;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.basket.Basket;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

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
    // Ports 1 and 25 map to different port names, and port 99, which has no entry, gives null.
    Basket basket = sendOk("LOAD_BASKET_FOR_DEVICE", function).get(0);
    assertEquals("gi1/0/1", basket.getPortName(1));
    assertEquals("te1/0/1", basket.getPortName(25));
    assertNull(basket.getPortName(99));
  }

  @Test
  void esrInterfaceIndexGivesThePortName() {
    // No server call is needed here. Interface index 5 maps to port 1/0/5, and index 99 falls
    // outside the ranges and gives null.
    assertEquals("gigabitethernet 1/0/5", EsrBasketManager.getInstance().convertIfindex(5, new FullNameObj("ESR")));
    assertNull(EsrBasketManager.getInstance().convertIfindex(99, new FullNameObj("ESR")));
  }
}
