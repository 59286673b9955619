/*
 * Request object for a CPE lookup that carries three identifying strings: serial number,
 * manufacturer OUI and product class. They are independent fields, none is validated, and any left
 * unset stays null.
 */
package org.cyberix.ems.web.common.module.acs.function;

/**
 * Function that looks a CPE up by serial number, OUI and product class.
 */
public class GetCpeFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private String serialNumber;
    /**
     * Kept exactly as given, with no case or format normalisation of the OUI.
     */
    private String manufacturerOUI;
    private String productClass;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getManufacturerOUI() {
        return manufacturerOUI;
    }

    public void setManufacturerOUI(String manufacturerOUI) {
        this.manufacturerOUI = manufacturerOUI;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }
}
