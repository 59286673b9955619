-- SSID tables and DHCP reservations. The wireless role (ConnectionsDB.getWirelessConnection)
-- falls back to the main pool, so they live in cyberix_ems.
CREATE DATABASE IF NOT EXISTS cyberix_ems;
USE cyberix_ems;

-- SSIDs and their parameters (WirelessStorage).
CREATE TABLE IF NOT EXISTS SSID (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NOT NULL,
  domain VARCHAR(255) NULL,
  type VARCHAR(64) NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_ssid_name_domain (name, domain)
);

CREATE TABLE IF NOT EXISTS SSID_PARAMS (
  ssid_id INT NOT NULL,
  param_name VARCHAR(255) NOT NULL,
  param_value TEXT NULL,
  PRIMARY KEY (ssid_id, param_name)
);

-- Assignments of an SSID to a tree object (nas_key: its id, name or address).
CREATE TABLE IF NOT EXISTS SSID_LINK (
  id INT NOT NULL AUTO_INCREMENT,
  ssid_id INT NOT NULL,
  nas_key VARCHAR(255) NULL,
  ssid_nas_text TEXT NULL,
  PRIMARY KEY (id),
  KEY idx_ssid_link_ssid (ssid_id)
);

-- Extended parameters of a link (SsidExtendedStorage).
CREATE TABLE IF NOT EXISTS SSID_EXTENDED (
  link_id INT NOT NULL,
  param_name VARCHAR(255) NOT NULL,
  param_value VARCHAR(255) NULL,
  PRIMARY KEY (link_id, param_name)
);

-- Links of SSIDs to external portal vendors (VendorSsidLinkStorage).
CREATE TABLE IF NOT EXISTS VENDOR_SSID_LINKS (
  id INT NOT NULL AUTO_INCREMENT,
  uuid VARCHAR(36) NULL,
  ssid_link_id INT NOT NULL,
  ssid_name VARCHAR(255) NULL,
  service_domain VARCHAR(1024) NULL,
  geo_domain VARCHAR(1024) NULL,
  vendor VARCHAR(64) NULL,
  create_date DATETIME NULL,
  update_date DATETIME NULL,
  PRIMARY KEY (id)
);

-- Addresses reserved for the access points (DHCPStorage).
CREATE TABLE IF NOT EXISTS DHCP_HOSTS (
  ip VARCHAR(45) NOT NULL,
  PRIMARY KEY (ip)
);
