/*
 * Holds the node-side device column, kept apart from WIFIClientField and its getValue.
 */
package org.cyberix.ems.web.common.module.wireless.common.clients;

/**
 * Client list columns that come from the tree node, not from the client.
 */
public enum NodeWIFIClientField {
    device;
}
