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
  version VARCHAR(64) NULL,
  file_name VARCHAR(255) NULL,
  file_size BIGINT NOT NULL DEFAULT 0,
  url VARCHAR(1024) NULL,
  flags INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Links of the firmware to hardware models and profiles, and of the profiles to hardware models.
CREATE TABLE IF NOT EXISTS firmware2hardwarebean (fw_id INT NOT NULL, hw_id INT NOT NULL, PRIMARY KEY (fw_id, hw_id));
CREATE TABLE IF NOT EXISTS firmware2profilebean (fw_id INT NOT NULL, profile_id INT NOT NULL, PRIMARY KEY (fw_id, profile_id));
CREATE TABLE IF NOT EXISTS profile2hardwarebean (profile_id INT NOT NULL, hw_id INT NOT NULL, PRIMARY KEY (profile_id, hw_id));

-- CPE hosts (CpeStorage, AcsDbManager); mac and ip are written by the ACS daemon.
CREATE TABLE IF NOT EXISTS hostsbean (
  id INT NOT NULL AUTO_INCREMENT,
  SerialNumber VARCHAR(64) NOT NULL,
  ManufacturerOUI VARCHAR(64) NULL,
  ProductClass VARCHAR(255) NULL,
  hwc_id INT NOT NULL DEFAULT 0,
  hw_id INT NOT NULL DEFAULT 0,
  profile_id INT NOT NULL DEFAULT 0,
  subscriber VARCHAR(255) NULL,
  comments VARCHAR(1024) NULL,
  url VARCHAR(1024) NULL,
  connreq_user VARCHAR(255) NULL,
  connreq_pass VARCHAR(255) NULL,
  acsd_user VARCHAR(255) NULL,
  acsd_pass VARCHAR(255) NULL,
  user_name VARCHAR(255) NULL,
  password VARCHAR(255) NULL,
  HardwareVersion VARCHAR(64) NULL,
  SoftwareVersion VARCHAR(64) NULL,
  last_connect DATETIME NULL,
  editor INT NOT NULL DEFAULT 0,
  mac VARCHAR(32) NULL,
  ip VARCHAR(64) NULL,
  PRIMARY KEY (id),
  UNIQUE KEY idx_hosts_serial (SerialNumber)
);

-- Long (private) parameters of the hosts.
CREATE TABLE IF NOT EXISTS hostpropertybean (
  hostid INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  value TEXT NULL,
  PRIMARY KEY (hostid, name)
);

-- Options of the hosts (hostid) and of the hardware classes (hwc_id, hostid = 0).
CREATE TABLE IF NOT EXISTS hostoptions (
  hostid INT NOT NULL DEFAULT 0,
  hwc_id INT NOT NULL DEFAULT 0,
  name VARCHAR(255) NOT NULL,
  value TEXT NULL,
  PRIMARY KEY (hostid, hwc_id, name)
);

-- Data model (parameter tree names) of the hardware classes.
CREATE TABLE IF NOT EXISTS datamodelbean (
  id INT NOT NULL AUTO_INCREMENT,
  hwc_id INT NOT NULL,
  name VARCHAR(512) NOT NULL,
  type VARCHAR(64) NULL,
  writable INT NOT NULL DEFAULT 0,
  description VARCHAR(1024) NULL,
  PRIMARY KEY (id),
  KEY idx_datamodel_hwc (hwc_id)
);

-- Profiles of a hardware class, their parameters, and the base parameter set of the class.
CREATE TABLE IF NOT EXISTS deviceprofilebean (
  id INT NOT NULL AUTO_INCREMENT,
  hwc_id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  description VARCHAR(1024) NULL,
  PRIMARY KEY (id),
  UNIQUE KEY idx_profile_name (hwc_id, name)
);
CREATE TABLE IF NOT EXISTS profilepropertybean (
  profile_id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  value TEXT NULL,
  PRIMARY KEY (profile_id, name)
);
CREATE TABLE IF NOT EXISTS privateprofilebean (
  hwc_id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  value TEXT NULL,
  PRIMARY KEY (hwc_id, name)
);

-- Command queue of the ACS; the daemon sets state and result and stores the parameter values read.
CREATE TABLE IF NOT EXISTS acscommandq (
  id BIGINT NOT NULL AUTO_INCREMENT,
  hostid INT NOT NULL,
  method TEXT NULL,
  descr VARCHAR(1024) NULL,
  flags INT NOT NULL DEFAULT 0,
  pkt_id INT NOT NULL DEFAULT 0,
  state INT NOT NULL DEFAULT 0,
  ctype INT NOT NULL DEFAULT 0,
  owner INT NOT NULL DEFAULT 0,
  user_name VARCHAR(64) NULL,
  time_added DATETIME NULL,
  timeout INT NOT NULL DEFAULT 0,
  result TEXT NULL,
  PRIMARY KEY (id),
  KEY idx_cmdq_host (hostid)
);
CREATE TABLE IF NOT EXISTS acscommandvalues (
  cmd_id BIGINT NOT NULL,
  name VARCHAR(512) NOT NULL,
  value TEXT NULL,
  KEY idx_cmdval_cmd (cmd_id)
);

-- Parameter tree caches of the hosts: cachehosts names the cache of a host, cacheparams holds them.
CREATE TABLE IF NOT EXISTS cachehosts (
  hostid INT NOT NULL,
  cache_num INT NOT NULL DEFAULT 0,
  PRIMARY KEY (hostid)
);
CREATE TABLE IF NOT EXISTS cacheparams (
  cache_table VARCHAR(64) NOT NULL,
  hostid INT NOT NULL,
  name VARCHAR(512) NOT NULL,
  value TEXT NULL,
  type VARCHAR(64) NULL,
  writable INT NOT NULL DEFAULT 0,
  KEY idx_cache_host (cache_table, hostid)
);

-- Journal of the ACS sessions.
CREATE TABLE IF NOT EXISTS acsjournal (
  id BIGINT NOT NULL AUTO_INCREMENT,
  SerialNumber VARCHAR(64) NOT NULL,
  hwc_id INT NOT NULL DEFAULT 0,
  Type INT NOT NULL DEFAULT 0,
  state_info INT NOT NULL DEFAULT 0,
  time DATETIME NULL,
  info TEXT NULL,
  PRIMARY KEY (id),
  KEY idx_journal_serial (SerialNumber)
);

-- CPE groups: static groups list their hosts, dynamic groups match the hosts by terms.
CREATE TABLE IF NOT EXISTS hostgroupbean (
  id INT NOT NULL AUTO_INCREMENT,
  hwc_id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  static_group INT NOT NULL DEFAULT 1,
  parent_id INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS hostgrouplinkbean (group_id INT NOT NULL, hostid INT NOT NULL, PRIMARY KEY (group_id, hostid));
-- Term of a dynamic group: the host column (field) matches value with LIKE.
CREATE TABLE IF NOT EXISTS hostgrouptermbean (
  group_id INT NOT NULL,
  field VARCHAR(64) NOT NULL,
  value VARCHAR(255) NULL
);

-- Tables of the ACS server itself that the EMS only checks for and counts (DbInfoStorage).
CREATE TABLE IF NOT EXISTS hostinfobean (id BIGINT NOT NULL AUTO_INCREMENT, PRIMARY KEY (id));
