package org.cyberix.ems.web.server.module.wireless.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.wireless.common.alien.WifiMacContainer;
import org.cyberix.ems.web.server.module.wireless.common.vendor.VendorUtils;

/**
 * Container to store MAC + adapters' manufacturer pairs for using by methods: <code>getManufacturer(String mac)
 * </code> and <code>hasManufacturer(String mac)</code> to avoid re-reading vendor text file each time.
 * Content of the container is reinitialized by {@link Refresher} task.
 *
 * <br><p>In that way logic: <code>
 * if(VendorContainer.getInstance().hasManufacturer(existed2Mac)){
 * ---String manufacturer = VendorContainer.getInstance().getManufacturer(existed2Mac);
 * }</code><br>
 * should be replaced by single operation:<br>
 * <code>
 * ---String manufacturer = VendorContainer.getInstance().getManufacturer(existed2Mac) . If method return <code>n/a
 * </code> that means no manufacturer found.
 * </code>
 *
 * <br><p><b>NB!</b>
 * The path of the file can be changed with <code>{@link VendorContainer#setVendorSourcePath(String)}</code>
 */
public class VendorContainer {
  /**
   * Lookups run concurrently with Refresher reloads, hence the concurrent map. Keys are lowercased
   * OUIs.
   */
  private final ConcurrentHashMap<String, String> vendorMap = new ConcurrentHashMap<>();

  /* There are two options for manufacturer representations in oui-base/oui-small.txt */
  private final List<String> vendorCyberix = Arrays.asList("Cyberix Enterprise", "CyberixAlatau");

  /**
   * volatile is required for the double-checked locking in getInstance, so no thread sees a partly
   * built instance.
   */
  private static volatile VendorContainer instance;

  private VendorContainer() {}

  public static VendorContainer getInstance() {
    // The field is copied to a local so the common path reads it only once.
    VendorContainer localInstance = instance;
    if (localInstance == null) {
      synchronized (VendorContainer.class) {
        localInstance = instance;
        if (localInstance == null) {
          instance = localInstance = new VendorContainer();
        }
      }
    }
    return localInstance;
  }

  private int reinitContainer() {
    LogWriter.l.debug(() -> "Start reading from file: " + VENDOR_SOURCE_PATH);
    try (BufferedReader bufferedReader = new BufferedReader(new FileReader(
        VENDOR_SOURCE_PATH))) {
      String line;
      // The file is fully parsed into tmp before vendorMap is touched. An exception while opening
      // or reading leaves the previous map and Cyberix OUIs as they were.
      TreeMap<String, String> tmp = new TreeMap<>();
      while ((line = bufferedReader.readLine()) != null) {
        // Lines for which extract returns null are skipped. A repeated OUI keeps the last line's
        // vendor.
        Optional.ofNullable(VendorUtils.extract(line))
            .ifPresent(p -> tmp.put(p.getLeft().toLowerCase(), p.getRight()));
      }
      vendorMap.clear();
      vendorMap.putAll(tmp);
      // Only exact matches of the names in vendorCyberix count, and blank keys are dropped.
      Set<String> ouisCyberix = tmp.entrySet().stream()
          .filter(e -> StringUtils.isNotBlank(e.getKey()) && vendorCyberix.contains(e.getValue()))
          .map(Map.Entry::getKey)
          .collect(Collectors.toSet());
      WifiMacContainer.setCyberixOuis(ouisCyberix);
      return vendorMap.size();
    } catch (Exception e) {
      LogWriter.l.error(() -> "Failed to read from file: " + VENDOR_SOURCE_PATH, e);
    }

    // Returns 0 after a failure, but an empty file also yields 0.
    return 0;
  }

  /**
   * Find manufacturer in the text file <code>oui-base/oui-small.txt</code> by the OUI of mac address.
   * <br> <p>NB! If method return <code>n/a</code> that means no manufacturer found.
   *
   * @param mac mac address
   * @return find manufacturer or "n/a"
   */
  public String getManufacturer(String mac) {
    // Returns "n/a" when the OUI can't be extracted, is not in the map, or maps to a blank name.
    return Optional.ofNullable(VendorUtils.extractOui(mac))
        .map(vendorMap::get)
        .filter(StringUtils::isNotBlank)
        .orElse("n/a");
  }

  /**
   * Return <code>true</code> if a manufacturer found in the text file <code>oui-base/oui-small.txt</code> by the OUI of mac address.
   */
  public boolean hasManufacturer(String mac) {
    return Optional.ofNullable(VendorUtils.extractOui(mac))
        .map(vendorMap::get)
        .filter(StringUtils::isNotBlank)
        .isPresent();
  }

  /**
   * The path is static, so setVendorSourcePath on the instance changes it for everyone. The new
   * path is read at the next reinitContainer call.
   */
  private static String VENDOR_SOURCE_PATH = "/usr/share/oui-base/oui-small.txt";

  /**
   * Use for change the VENDOR_SOURCE_PATH
   */
  public void setVendorSourcePath(String newPah) {
    VENDOR_SOURCE_PATH = newPah;
  }

  /**
   * Until the next Refresher run, every lookup returns "n/a". The Cyberix OUIs already given to
   * WifiMacContainer are not cleared.
   */
  public void cleanUp() {
    vendorMap.clear();
  }

  /**
   * Each run rereads the file into the singleton. Scheduling it repeatedly on a Timer keeps the
   * map current.
   */
  static public class Refresher extends TimerTask {

    @Override
    public void run() {
      LogWriter.l.info("Start");
      int size = VendorContainer.getInstance().reinitContainer();
      LogWriter.l.info(() -> "Complete, " + size + " loaded");
    }
  }

}
