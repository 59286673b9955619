-- ACS database (pool acs; the command queue and journal roles fall back to it).
-- Tables and columns as the server's ACS storages (module.acs.acsdb) read and write them.
CREATE DATABASE IF NOT EXISTS acs;
USE acs;

-- Named counters and other general values (CpeChangeCounterStorage: name = 'change_counter').
CREATE TABLE IF NOT EXISTS acsbaseinfobean (
  name VARCHAR(64) NOT NULL,
  idx INT NOT NULL DEFAULT 0,
  l_value BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (name, idx)
);

-- Hardware classes; the id is chosen by the server (MAX(id) + 1), a clash is error 1062.
CREATE TABLE IF NOT EXISTS hardwareclassbean (
  id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  def_manufacturer VARCHAR(255) NULL,
  fw_pack_type INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- OUI / product class names of a hardware class.
CREATE TABLE IF NOT EXISTS hardwarenamesbean (
  hwc_id INT NOT NULL,
  oui VARCHAR(64) NOT NULL,
  p_class VARCHAR(255) NULL,
  KEY idx_hwnames_hwc (hwc_id)
);

CREATE TABLE IF NOT EXISTS ouimappingbean (
  oui VARCHAR(64) NOT NULL,
  map_oui VARCHAR(64) NOT NULL,
  PRIMARY KEY (oui, map_oui)
);

-- Hardware models (CpeHardwareModelStorage).
CREATE TABLE IF NOT EXISTS hardwaremodelbean (
  id INT NOT NULL AUTO_INCREMENT,
  oui VARCHAR(64) NOT NULL,
  ProductClass VARCHAR(255) NULL,
  manufacturer VARCHAR(255) NULL,
  hwc_id INT NOT NULL DEFAULT 0,
  version VARCHAR(64) NULL,
  def_profile VARCHAR(255) NULL,
  PRIMARY KEY (id),
  KEY idx_hwmodel_oui (oui, ProductClass)
);

-- Services of a hardware class and their instances on hosts (CpeServiceStorage).
CREATE TABLE IF NOT EXISTS servicebean (
  id INT NOT NULL AUTO_INCREMENT,
  hwc_id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  description VARCHAR(1024) NULL,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS host2servicebean (
  hostid BIGINT NOT NULL,
  serviceid INT NOT NULL,
  instance INT NOT NULL DEFAULT 0,
  KEY idx_h2s_host (hostid)
);

-- Firmware update schedule of a hardware class (ScheduleStorage).
CREATE TABLE IF NOT EXISTS acsschedulebean (
  hwc_id INT NOT NULL,
  schid INT NOT NULL,
  section VARCHAR(32) NOT NULL,
  param1 VARCHAR(255) NULL,
  param2 VARCHAR(255) NULL,
  KEY idx_schedule_hwc (hwc_id, schid)
);

-- General ACS settings (SettingStorage).
CREATE TABLE IF NOT EXISTS acssettingsbean (
  name VARCHAR(255) NOT NULL,
  value TEXT NULL,
  PRIMARY KEY (name)
);

-- Diagnostics commands and their results (DiagnosticsCommandStorage, DiagnosticsDataStorage).
CREATE TABLE IF NOT EXISTS diagnosticscmd (
  id BIGINT NOT NULL AUTO_INCREMENT,
  hostid BIGINT NOT NULL,
  owner INT NOT NULL DEFAULT 0,
  user_name VARCHAR(64) NULL,
  dtype INT NOT NULL DEFAULT 0,
  dstate INT NOT NULL DEFAULT 0,
  time_start DATETIME NULL,
  time_end DATETIME NULL,
  PRIMARY KEY (id),
  KEY idx_diagcmd_host (hostid)
);

CREATE TABLE IF NOT EXISTS diagnosticsdata (
  dcmd_id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL,
  value TEXT NULL,
  PRIMARY KEY (dcmd_id, name)
);

-- Firmware files; ScheduleStorage reads their names and moves them between schedules (schid).
CREATE TABLE IF NOT EXISTS firmwarebean (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NOT NULL,
  schid INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Tables of the ACS server itself. The EMS only checks that they exist (AcsDbUtils, the ACS
-- module's checkDb) and counts their rows (DbInfoStorage); their columns belong to the ACS.
CREATE TABLE IF NOT EXISTS hostsbean (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
CREATE TABLE IF NOT EXISTS hostinfobean (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
CREATE TABLE IF NOT EXISTS hostpropertybean (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
CREATE TABLE IF NOT EXISTS datamodelbean (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
CREATE TABLE IF NOT EXISTS deviceprofilebean (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
CREATE TABLE IF NOT EXISTS privateprofilebean (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
CREATE TABLE IF NOT EXISTS profilepropertybean (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
CREATE TABLE IF NOT EXISTS acscommandq (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
CREATE TABLE IF NOT EXISTS acsjournal (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
