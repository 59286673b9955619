package org.cyberix.ems.web.server.alert.handler.userTrap;

/**
 * Values in meanParam tags must match these names exactly. valueOf is case-sensitive.
 */
public enum UserParType {
    
    Par1,     // first parameter in alert
    Par2,     // second parameter in alert
    Par3,     // third parameter in alert
    ParText   // parameter from text

}
