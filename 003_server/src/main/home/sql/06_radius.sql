-- RADIUS clients table (RadiusStorage reads and writes radius.nas over the main pool).
CREATE DATABASE IF NOT EXISTS radius;
USE radius;

CREATE TABLE IF NOT EXISTS nas (
  id INT NOT NULL AUTO_INCREMENT,
  nasname VARCHAR(128) NOT NULL,
  shortname VARCHAR(32) NULL,
  type VARCHAR(30) NULL,
  secret VARCHAR(60) NOT NULL,
  description VARCHAR(200) NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_nas_nasname (nasname)
);
