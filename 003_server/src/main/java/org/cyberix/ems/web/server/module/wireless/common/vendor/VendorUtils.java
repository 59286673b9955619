/*
 * Turns vendor-list lines into a formatted OUI and a manufacturer name, and cuts the first eight
 * characters from a formatted MAC address. It can also point the shared VendorContainer singleton
 * at a text file under src/test/resources and load it by running the container's Refresher to
 * completion.
 */
package org.cyberix.ems.web.server.module.wireless.common.vendor;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.module.wireless.common.VendorContainer;

public class VendorUtils {

    /**
     * Three two-character groups joined by hyphens, then one space, then the rest of the line.
     * find() is not anchored, so a match may start anywhere in the line.
     */
    private static final Pattern PATTERN = Pattern.compile("(..-..-..) (.+)");

    private VendorUtils() { }

    public static Pair<String, String> extract(String line) {
        if(line == null) {
            return null;
        }

        Matcher matcher = PATTERN.matcher(line.trim());

        if(matcher.find()) {
            String oui = CommonTools.dbFormatMac(matcher.group(1));
            // For example, "00-1A-2B  Some Vendor " is trimmed first, so group 1 is "00-1A-2B" and
            // group 2 is "Some Vendor".
            String manufacturer = matcher.group(2).trim();

            return Pair.of(oui, manufacturer);
        }

        return null;
    }

    public static String extractOui(String mac) {
        if(mac == null) {
            return null;
        }

        // A string shorter than eight characters cannot hold the prefix, so it returns null before
        // substring is reached.
        if(mac.length() < 8) {
            return null;
        }

        return CommonTools.dbFormatMac(mac).substring(0, 8);
    }

    public static void initVendorContainerByTestValues() throws InterruptedException {
        // The path is relative, so it resolves against the process working directory.
        Path resourceDirectory = Paths.get("src","test","resources",
                "vendors", "vendorContainerData.txt");
        String absolutePath = resourceDirectory.toFile().getAbsolutePath();

        VendorContainer.getInstance().setVendorSourcePath(absolutePath);

        Thread thread = new Thread(new VendorContainer.Refresher());
        thread.start();

        // join blocks until the refresh finishes, so the container holds the test data when this
        // method returns.
        thread.join();
    }
}
