/*
 * Holds the TFTP server settings, each starting from a field default and changed by name through
 * setParam, which updateParams calls once per map entry. setParam trims text values and stores
 * them without checks, so a caller that wants the port range or a non-empty root enforced must
 * call validate with the same name and value before setParam. validateAll then checks the stored
 * root after all updates. The PAR_ constants are both the map keys read here and the names
 * validate tests.
 */
package org.cyberix.ems.web.common.module.tftp;

import java.util.Map;

import org.cyberix.ems.web.common.config.CyberixConfigManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Settings of the TFTP server that devices load firmware and configurations from: its address,
 * port, root directory and the subdirectories of firmware images and saved configurations.
 */
public class TFtpServerConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;

    /**
     * Also the starting value of root, so an unconfigured server uses it.
     */
    public static final String DEFAULT_ROOT = "/tftpboot";

    public static final String PAR_ADDR = "tftp.addr";
    public static final String PAR_PORT = "tftp.port";
    public static final String PAR_ROOT = "tftp.root";
    public static final String PAR_STATION_IMAGES = "tftp.station.images";
    public static final String PAR_BOOT_IMAGES = "tftp.boot.images";
    public static final String PAR_CONFIGURE_SUBDIR = "tftp.configure.subdir";

    private String addr = "127.0.0.1";
    /**
     * The standard TFTP port. It is kept if no tftp.port entry arrives.
     */
    private int port = 69;
    private String root = DEFAULT_ROOT;
    private String stationImages = "station_images";
    private String bootImages = "boot_images";
    private String configureSubDir = "configure";

    /** The address that devices reach the TFTP server at. */
    public String getAddr() {
        return addr;
    }

    public int getPort() {
        return port;
    }

    public String getRoot() {
        return root;
    }

    public String getStationImages() {
        return stationImages;
    }

    public String getBootImages() {
        return bootImages;
    }

    public String getConfigureSubDir() {
        return configureSubDir;
    }

    /** Takes the known parameters of the map; others are left to subclasses. */
    public void updateParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            setParam(e.getKey(), e.getValue());
        }
    }

    /** Sets one parameter; a null value or an unknown name changes nothing. */
    public void setParam(String name, String value) {
        if (value == null) {
            return;
        }
        // A null name makes the String switch throw NullPointerException, so map keys passed
        // through updateParams must not be null.
        switch (name) {
            case PAR_ADDR -> addr = value.trim();
            // The current port is given to Convert.getInt as its default. For example "6969" gives
            // 6969. No range check happens here; validate holds it.
            case PAR_PORT -> port = Convert.getInt(value, port);
            case PAR_ROOT -> root = value.trim();
            case PAR_STATION_IMAGES -> stationImages = value.trim();
            case PAR_BOOT_IMAGES -> bootImages = value.trim();
            case PAR_CONFIGURE_SUBDIR -> configureSubDir = value.trim();
            default -> {
            }
        }
    }

    /** Checks one new value before it is stored. */
    public void validate(String name, String value) throws CyberixException {
        if (PAR_PORT.equals(name)) {
            // The -1 default lies below the accepted range. "0" and "65536" are rejected and
            // "65535" passes.
            int p = Convert.getInt(value, -1);
            if (p < 1 || p > 65535) {
                throw new MessageException("Wrong port '" + value + "' of parameter " + name);
            }
        } else if (PAR_ROOT.equals(name) && (value == null || value.trim().isEmpty())) {
            throw new MessageException("Parameter " + name + " must not be empty");
        }
    }

    /** Checks the whole configuration. */
    public void validateAll() throws CyberixException {
        // No trim is needed here, because setParam has already trimmed. setParam("tftp.root", "
        // ") stores "" and this check then throws.
        if (root == null || root.isEmpty()) {
            throw new MessageException("Parameter " + PAR_ROOT + " must not be empty");
        }
    }

    @Override
    public String toString() {
        // Prints every setting with the runtime class name, so a subclass shows under its own
        // name.
        return getClass().getSimpleName() + "{addr=" + addr + ", port=" + port + ", root=" + root
                + ", stationImages=" + stationImages + ", bootImages=" + bootImages
                + ", configureSubDir=" + configureSubDir + "}";
    }
}
