-- Data a first start needs: the counters the servers poll, the domain root, the tree root, the
-- built-in roles and one administrator. Safe to load again (INSERT IGNORE).
-- Administrator: login admin, first-run password admin (change it after the first login);
-- upassword = TreeDBUtils.makeHash("admin") (SHA-256, lower-case hex).
USE cyberix_ems;

INSERT IGNORE INTO CHANGE_COUNTERS (table_name, counter) VALUES
  ('CYBERIX_MAIN_TREE', 0), ('PARAMS', 0), ('DOMAINS', 0);

INSERT IGNORE INTO DOMAINS (id, parentId, name, descr, pathMD5, fullName) VALUES
  (1, 0, 'root', NULL, md5('root'), 'root');
INSERT INTO DOMAIN_PARAMS (domain_id, param_name, param_value)
  SELECT 1, 'domain_type', 'both' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM DOMAIN_PARAMS WHERE domain_id = 1 AND param_name = 'domain_type');

INSERT IGNORE INTO CYBERIX_MAIN_TREE (id, pid, etype, ename) VALUES (1, 0, 'NODE', 'EMS');

INSERT IGNORE INTO ROLES (id, name, descr, superuser, alert_opened, inactivity_sec, domains, node_list) VALUES
  (1, 'Superuser', 'Built-in superuser role', 1, '', 0, '', ''),
  (2, 'Northbound', 'Built-in northbound (NBI) role', 0, '', 0, '', '');

INSERT IGNORE INTO CYBERIX_USERS_TABLE (id, uname, upassword, upolicy, udescr, uexpire_date, email,
    use_resend_trap, use_resend_logs, use_resend_ont_problems, block) VALUES
  (1, 'admin', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918', 1, 'Administrator',
   '2099-12-31', NULL, 0, 0, 0, 0);
