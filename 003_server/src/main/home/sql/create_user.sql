-- Account of the EMS server (conf/config.txt: user ems, password ems) with rights on its databases.
CREATE USER IF NOT EXISTS 'ems'@'localhost' IDENTIFIED BY 'ems';
CREATE USER IF NOT EXISTS 'ems'@'127.0.0.1' IDENTIFIED BY 'ems';
GRANT ALL PRIVILEGES ON cyberix_ems.* TO 'ems'@'localhost', 'ems'@'127.0.0.1';
GRANT ALL PRIVILEGES ON cyberix_ont.* TO 'ems'@'localhost', 'ems'@'127.0.0.1';
GRANT ALL PRIVILEGES ON acs.* TO 'ems'@'localhost', 'ems'@'127.0.0.1';
GRANT ALL PRIVILEGES ON syslog.* TO 'ems'@'localhost', 'ems'@'127.0.0.1';
GRANT ALL PRIVILEGES ON radius.* TO 'ems'@'localhost', 'ems'@'127.0.0.1';
FLUSH PRIVILEGES;
