/*
 * Reads and writes the domain tree stored in the DOMAINS and DOMAIN_PARAMS tables. loadAll reads
 * the flat rows and their parameters, and loadDomainTree links each row to its parent and returns
 * the row whose parentId is 0 as the root. fixDomainTree walks that tree and sets the domain_type
 * parameter to both wherever a parent's type clashes with its subtree, then passes the root to
 * CCons.DOMAIN_MANAGER. addDomain, editDomain and deleteDomain write rows and replace parameters.
 * Before a rename or a delete, checkDomainUsage asks the NBI service whether the domain is in use,
 * but only when that module is enabled. Most methods open their own tree connection from
 * ConnectionsDB, while loadById and checkDomainUsage use the connection the caller passes in.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.domains.DomainChangeCode;
import org.cyberix.ems.web.common.domains.DomainProperty;
import org.cyberix.ems.web.common.domains.DomainType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.NbiLanguageLable;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.nbi.NbiConfig;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.domains.IDomainService;
import org.cyberix.ems.web.server.module.nbi.CyberixNbiCons;
import org.cyberix.ems.web.server.module.nbi.NbiApi;
import org.cyberix.radius.nbi.object.response.xsd.NbiDomainUsage;
import org.cyberix.radius.nbi.object.response.xsd.NbiResponse;

/**
 * Every member is static, so callers use the class directly and never create an instance; the only
 * shared state is the SERVICES map.
 */
public class DomainStorage extends CyberixStorage {

    /**
     * Список сервисов
     *
     */
    @Deprecated
    private static final ConcurrentHashMap<String, IDomainService> SERVICES = new ConcurrentHashMap<>();

    /**
     * Reads just the domain_type parameter of one domain; the other parameters are read through
     * SELECR_PARAMS_SQL.
     */
    private static final String SELECT_PARAM_SQL = "SELECT param_value FROM DOMAIN_PARAMS WHERE (param_name = 'domain_type') AND (domain_id = ?)";
    private static final String LOAD_SQL = "SELECT id, parentId, name, descr, fullName FROM DOMAINS";
    private static final String BY_ID_SQL = "SELECT parentId, name, descr, fullName FROM DOMAINS WHERE id = ?";
    /**
     * The database computes pathMD5 with md5() from the same text that is stored in fullName, so
     * callers bind fullName to two placeholders.
     */
    private static final String ADD_SQL = "INSERT into DOMAINS ( parentId, name, descr, pathMD5, fullName ) values (?, ?, ?, md5(?), ?)";
    private static final String UPDATE_SQL = "UPDATE DOMAINS SET name = ?, descr = ?, pathMD5 = md5(?), fullName = ? WHERE id = ?";
    /**
     * Removes the row whose fullName is an exact match and every row whose fullName ends with a
     * dot followed by that name. For "b.root", this deletes "b.root" and "x.b.root" but not
     * "xb.root", because the pattern needs the dot.
     */
    private static final String DELETE_FULLNAME_SQL = "DELETE FROM DOMAINS WHERE fullName = ? OR fullName LIKE CONCAT('%.', ?)";
    private static final String SELECR_PARAMS_SQL = "SELECT param_name, param_value FROM DOMAIN_PARAMS WHERE domain_id=?";
    private static final String DELETE_SQL = "DELETE FROM DOMAIN_PARAMS WHERE domain_id = ?";
    private static final String INSERT_SQL = "INSERT INTO DOMAIN_PARAMS (domain_id, param_name, param_value) VALUES(?, ?, ?)";
    /**
     * Reads one counter row for the DOMAINS table; getDomainsHash returns this value as the domain
     * list's hash.
     */
    private static final String CHANGED_SQL = "select counter from CHANGE_COUNTERS where table_name='DOMAINS'";
    /**
     * limit 1 means only one domain id comes back, even if several domains hold the same parameter
     * value.
     */
    private static final String UNIQUE_HOTEL_ID_SQL="select domain_id from DOMAIN_PARAMS where param_name=? and param_value=? limit 1";
    /**
     * Возвращает тип домена
     * 
     * @param domainId id домена
     * @return тип домена или null
     * @throws CyberixException 
     */
    public static String loadDomainType(int domainId) throws CyberixException {
        String result = null;
        // Opens its own tree connection and only reads the first row, so a duplicate domain_type
        // row is ignored.
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()){
            setSqlInfo(conn, SELECT_PARAM_SQL);
            try (PreparedStatement statement = conn.prepareStatement(SELECT_PARAM_SQL,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
                statement.setInt(1, domainId);
                try (ResultSet resultSet = statement.executeQuery()) {
                    // If the domain has no domain_type row, result stays null and the caller gets
                    // null, not an exception.
                    if (resultSet.next()) {
                        result = resultSet.getString(1);
                    }
                }
            }
        } catch (SQLException ex) {
            // The SQL text and the domain id are logged before the error is wrapped, because
            // WrongDbException only carries the driver message.
            LogWriter.db.error("SQL error. domainId = " + domainId + "; sql = " + SELECT_PARAM_SQL, ex);
            throw new WrongDbException("cyberix_ems", ex, "; SQL error: ", ex.getMessage());
        } catch (Exception ex) {
            // Any failure that is not an SQLException, including one raised while getting the
            // connection, becomes a generic SystemErrorException.
            throw new SystemErrorException(ex, "Unknown system error");
        }
        return result;
    }

    /**
     * загрузить все домены.
     */
    public static Map<Integer, DomainObj> loadAll(Logger logger) throws CyberixException {
        // Maps domain id to domain; parent links are not set here, so the result is a flat set
        // that loadDomainTree later turns into a tree.
        Map<Integer, DomainObj> result = new HashMap<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()){
            setSqlInfo(conn, LOAD_SQL);
            // All rows are read and this statement is closed before the parameters are filled, so
            // the same connection can run the parameter query once per domain.
            try (Statement domainStat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    ResultSet domainRs = domainStat.executeQuery(LOAD_SQL)) {
                while (domainRs.next()) {
                    final int id = domainRs.getInt(1);
                    // The select lists id, parentId, name, descr, fullName, so column 3 is the
                    // name that the DomainObj is constructed with.
                    final DomainObj domain = new DomainObj(domainRs.getString(3));
                    domain.setId(id);
                    domain.setParentId(domainRs.getInt(2));
                    domain.setDescr(domainRs.getString(4));
                    domain.setFullName(domainRs.getString(5));
                    result.put(domain.getId(), domain);
                }
            }
            //Заполнить параметры доменов
            fillDomainParams(result.values(), conn);
        } catch (CyberixException ee) {
            // A CyberixException raised while filling parameters passes through unchanged; without
            // this catch the generic Exception handler below would wrap it a second time.
            throw ee;
        } catch (SQLException se) {
            logger.error(Convert.concatObj("error. sql = ", LOAD_SQL), se);
            throw new WrongDbException(null,
                    Msg.getMessage("acs.database.error.getdatamodel", "datamodelbean"),
                    se.toString());
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. sql = ", LOAD_SQL), e);
            throw new SystemErrorException(e,
                    Msg.getMessage("acs.database.error.systemgetdatamodel", "datamodelbean"),
                    e.toString());
        }
        return result;
    }

    /**
     * загрузить домен по id
     */
    public static DomainObj loadById(Integer id, Logger logger, Connection conn, boolean params) throws CyberixException {
        // The object starts with an empty name and is filled only if the row exists.
        DomainObj result = new DomainObj("");
        setSqlInfo(conn, BY_ID_SQL);
        try (PreparedStatement statement = conn.prepareStatement(BY_ID_SQL,
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
            statement.setInt(1, id);
            try (ResultSet resultSet = statement.executeQuery()) {
                // An unknown id ends the load with a MessageException that names the id.
                if (!resultSet.next()) {
                    throw new MessageException("Cannot find domain by ID:", id);
                }
                final int parentId = resultSet.getInt(1);
                result.setName(resultSet.getString(2));
                result.setParentId(parentId);
                result.setDescr(resultSet.getString(3));
                result.setFullName(resultSet.getString(4));
                result.setId(id);
                // Recurses up the parent chain on the same connection and stops at parentId 0. For
                // example, loading id 7 whose parent is 3, where 3 has parentId 0, runs the select
                // twice. Parents are loaded with params false because the params step below covers
                // the whole chain.
                if (parentId != 0) {
                    result.setParent(loadById(parentId, logger, conn, false));
                }
                // fillDomainParams(DomainObj) follows getParent, so when params is true the
                // ancestors loaded above get their parameters too.
                if (params) {
                    //Заполнить параметры домена
                    fillDomainParams(result, conn);
                }
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            logger.error("SQL error. sql = " + BY_ID_SQL, se);
            throw new WrongDbException(null,
                    Msg.getMessage("acs.database.error.getdatamodel", "datamodelbean"),
                    se.toString());
        } catch (Exception e) {
            logger.error("error. sql = " + BY_ID_SQL, e);
            throw new SystemErrorException(e,
                    Msg.getMessage("acs.database.error.systemgetdatamodel", "datamodelbean"),
                    e.toString());
        }
        return result;
    }

    /**
     * Works through the tree children first and returns the combined type of a domain and its
     * whole subtree, built with DomainType.sum. A child's returned type already includes its
     * descendants, so a clash deep in the tree also counts against higher ancestors. A parent is
     * marked for fixing when it has a type, is not both, and differs from a child's subtree type
     * that is not null. For example, a parent of type X with a child subtree of type Y is added to
     * result and counted as both.
     */
    private static DomainType checkDomainTree(DomainObj domain, Logger logger, Set<DomainObj> result) {
        DomainType domainType = DomainType.getByName(domain.getProperty(DomainProperty.domain_type.name()));
        DomainType sumChildDomainType = null;
        boolean fix = false;
        for (DomainObj childDomain : domain.getChilds()) {
            DomainType childDomainType = checkDomainTree(childDomain, logger, result);
            sumChildDomainType = DomainType.sum(sumChildDomainType, childDomainType);
            if (childDomainType != null && domainType != null
                    && domainType != DomainType.both && domainType != childDomainType) {
                fix = true;
                logger.error("Domain '" + childDomain.getFullName() + "' with type '" + childDomainType + "'"
                        + " forbid to have parent with type '" + domainType + "'. It should be fixed");
                result.add(domain);
            }
        }
        // After a clash the domain counts as both in the value it returns, which matches what
        // fixDomainTree will store for it, so its own parent is checked against that value.
        if (fix) {
            domainType = DomainType.both;
        }
        return DomainType.sum(sumChildDomainType, domainType);
    }

    /**
     * Проверка fullName
     */
    public static void checkDomainFullName(DomainObj domain, Logger logger) throws CyberixException {
        // Rewrites both pathMD5 and fullName from the object's current fullName, with the same
        // double binding as ADD_SQL.
        String sql = "UPDATE DOMAINS SET pathMD5 = md5(?), fullName = ? WHERE id = ?";
        String fullName = domain.getFullName();
        // A domain with an empty fullName is only logged and left unchanged, so nothing is written
        // for it.
        if (StringUtils.isEmpty(fullName)) {
            logger.error("Can not create fullName for domain '" + domain.getName() + "'");
            return;
        }
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()) {
            try (PreparedStatement stat = conn.prepareStatement(sql,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
                stat.setString(1, fullName);
                stat.setString(2, fullName);
                stat.setInt(3, domain.getId());
                stat.execute();
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            // An SQL failure here is logged and not rethrown, so loadDomainTree goes on to the
            // next domain; other failures are still thrown.
            logger.error(Convert.concatObj("SQL error. sql = ", sql), se);
        } catch (Exception e) {
            logger.error(Convert.concatObj("System error. sql = ", sql), e);
            throw new SystemErrorException(e,
                    Msg.getMessage("acs.database.error.systemgetdatamodel", "datamodelbean"),
                    e.toString());
        }
    }

    public static void fixDomainTree(DomainObj root, Logger logger) {
        // Nothing to check or publish when no root was loaded.
        if (root == null) {
            return;
        }
        Set<DomainObj> result = new HashSet<>();
        DomainType domainType = DomainType.getByName(root.getProperty(DomainProperty.domain_type.name()));
        // The root must have type both; any other value, including a missing one, marks it for
        // fixing.
        if (DomainType.both != domainType) {
            logger.error("Root domain has no both type. It should be fixed");
            result.add(root);
        }
        // The types returned by the children are not used; only the set of domains to fix matters
        // here.
        for (DomainObj domain : root.getChilds()) {
            checkDomainTree(domain, logger, result);
        }
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()) {
            // Each marked domain gets domain_type set to both, then all its parameters are
            // rewritten, because saveDomainParams deletes the existing rows before inserting.
            for (DomainObj domain : result) {
                domain.setProperty(DomainProperty.domain_type.name(), DomainType.both.name());
                saveDomainParams(domain.getId(), domain.getProperties(), conn);
            }
            // The root is published only after every save has succeeded; if a save throws, setRoot
            // is skipped and the error is only logged below.
            CCons.DOMAIN_MANAGER.setRoot(root, -1);
        } catch (Exception e) {
            logger.error("fixDomainTree error. ", e);
        }

    }

    /**
     * загружаем всё дерево.
     */
    public static DomainObj loadDomainTree(Logger logger, boolean serverStart) throws CyberixException {
        Collection<DomainObj> domainsWithoutFullName = new ArrayList<>();
        Map<Integer, DomainObj> domains;
        // If the load fails, an empty map is used, so the method returns null instead of throwing.
        try {
            domains = loadAll(logger);
        } catch (CyberixException e) {
            domains = new HashMap<>();
            logger.error("loadDomainTree error. ", e);
        }
        DomainObj domainTree = null;
        // Links each domain to its parent by parentId. A domain whose parent id is not in the map
        // is not attached, so it does not appear in the returned tree.
        for (DomainObj dom : domains.values()) {
            if (StringUtils.isEmpty(dom.getFullName()))
                domainsWithoutFullName.add(dom);
            if (dom.getParentId() != 0) {
                DomainObj domainParent = domains.get(dom.getParentId());
                if (domainParent != null) {
                    DomainChangeCode code = domainParent.addChild(dom);
                    if (!DomainChangeCode.OK.equals(code)) {
                        // A rejected addChild is only logged, and that child stays out of its
                        // parent's child list.
                        logger.error("Error while add child domain %s (%d) to parent %s (%d)",
                                dom.getName(), dom.getId(), domainParent.getName(), domainParent.getId());
                    }
                }
            } else {
                // The domain with parentId 0 becomes the root; if several rows have 0, whichever
                // the HashMap visits last is kept.
                domainTree = dom;
            }
        }
        // On server start the root's fullName and pathMD5 are written again, even when the root
        // already has a fullName.
        if (serverStart && domainTree != null)
        {
            domainsWithoutFullName.add(domainTree);
        }
        // checkDomainFullName stores whatever fullName the object holds at this point, and logs
        // and skips any that is still empty.
        for (DomainObj domainObj : domainsWithoutFullName) {
            checkDomainFullName(domainObj, logger);
        }
        return domainTree;
    }

    /**
     * Добавляем домен.
     */
    public static int addDomain(String name, String descr, int parentId,
            String fullName, Properties props, Logger logger) throws CyberixException {
        int result;
        // The SQL text is kept in a local variable so the catch blocks can log it.
        String sql = ADD_SQL;
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()) {
            setSqlInfo(conn, ADD_SQL);
            try (PreparedStatement stat = conn.prepareStatement(ADD_SQL,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
                stat.setInt(1, parentId);
                stat.setString(2, name);
                // A null description is stored as SQL NULL, not as an empty string.
                if (descr != null) {
                    stat.setString(3, descr);
                } else {
                    stat.setNull(3, Types.VARCHAR);
                }
                stat.setString(4, fullName);
                stat.setString(5, fullName);
                stat.execute();
                // Reads the new id on the same connection right after the insert, then narrows it
                // from long to int for the return value and the parameter rows.
                result = (int) ConnectionsDB.getInstance().getLastInsertIdLong(conn);
                // With null props no DOMAIN_PARAMS rows are written for the new domain.
                if (props != null) {
                    //Сохранить параметры домена
                    saveDomainParams(result, props, conn);
                }
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            logger.error(Convert.concatObj("SQL error. sql = ", sql), se);
            throw new WrongDbException(null,
                    Msg.getMessage("acs.database.error.getdatamodel", "datamodelbean"),
                    se.toString());
        } catch (Exception e) {
            logger.error(Convert.concatObj("System error. sql = ", sql), e);
            throw new SystemErrorException(e,
                    Msg.getMessage("acs.database.error.systemgetdatamodel", "datamodelbean"),
                    e.toString());
        }
        return result;
    }

    /**
     * Редактируем домен.
     */
    public static void editDomain(String name, String oldName, String descr, int id,
            String fullname, Logger logger, Properties props) throws CyberixException {
        String sql = UPDATE_SQL;
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()){
            // The NBI usage check runs only when the name changes. A change to the description or
            // the parameters alone skips it, and a domain that is in use blocks the rename with a
            // MessageException.
            if (CommonTools.compareToWithNull(name,oldName)!=0) {
                checkDomainUsage(id, logger, conn);
            }
            sql = UPDATE_SQL;
            setSqlInfo(conn, sql);
            try (PreparedStatement stat = conn.prepareStatement(UPDATE_SQL,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
                stat.setString(1, name);
                if (descr != null) {
                    stat.setString(2, descr);
                } else {
                    stat.setNull(2, Types.VARCHAR);
                }
                // fullname fills both the md5() input for pathMD5 and the stored fullName.
                stat.setString(3, fullname);
                stat.setString(4, fullname);
                stat.setInt(5, id);
                stat.executeUpdate();
                // Null props leaves the existing parameter rows untouched, because
                // saveDomainParams, which deletes before inserting, is not called.
                if (props != null) {
                    //Сохранить параметры домена
                    saveDomainParams(id, props, conn);
                }
            }
        } catch (CyberixException ee) {
            throw ee;
        }
        catch (SQLException se) {
            logger.error(Convert.concatObj("SQL error. sql = ", sql), se);
            throw new WrongDbException(null,
                    Msg.getMessage("acs.database.error.getdatamodel", "datamodelbean"),
                    se.toString());
        } catch (Exception e) {
            logger.error(Convert.concatObj("System error. sql = ", sql), e);
            throw new SystemErrorException(e,
                    Msg.getMessage("acs.database.error.systemgetdatamodel", "datamodelbean"),
                    e.toString());
        }
    }

    /**
     * Удаляем домен.
     */
    public static void deleteDomain(String fullName, int id, Logger logger) throws CyberixException {
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()) {
            // Runs before anything is deleted, so a domain that is in use raises an exception and
            // no rows are removed.
            checkDomainUsage(id, logger, conn);
            setSqlInfo(conn, DELETE_FULLNAME_SQL);
            // Labels the connection with the id being deleted, alongside the SQL set just above.
            setProcessId(conn, Convert.concatObj("DomainStorage.deleteDomain. id=", id));
            try (PreparedStatement stat = conn.prepareStatement(DELETE_FULLNAME_SQL,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
                stat.setString(1, fullName);
                // Only the LIKE operand goes through CommonTools.escapeWildcards; the exact match
                // uses the name as given.
                stat.setString(2, CommonTools.escapeWildcards(fullName));
                stat.execute();
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            logger.error(Convert.concatObj("SQL error. sql = ", DELETE_FULLNAME_SQL), se);
            throw new WrongDbException(null,
                    Msg.getMessage("acs.database.error.getdatamodel", "datamodelbean"),
                    se.toString());
        } catch (Exception e) {
            logger.error(Convert.concatObj("System error. sql = ", DELETE_FULLNAME_SQL), e);
            throw new SystemErrorException(e,
                    Msg.getMessage("acs.database.error.systemgetdatamodel", "datamodelbean"),
                    e.toString());
        }
    }

    @Deprecated
    public static void addService(IDomainService service) {
        // The key is the service's simple class name, so registering a second instance of the same
        // class replaces the first.
        SERVICES.put(service.getClass().getSimpleName(), service);
    }

    @Deprecated
    public static void deleteService(IDomainService service) {
        // Removes by the same simple-name key, so any instance of that class removes whatever
        // entry is registered under it.
        SERVICES.remove(service.getClass().getSimpleName());
    }

    @Deprecated
    public static void deleteService(String serviceName) {
        // The name must be the simple class name that addService used as the key, or nothing is
        // removed.
        SERVICES.remove(serviceName);
    }

    /**
     * Deletes through the NBI service, not through the local tables. A null response means NBI is
     * not configured, and any non-zero code is turned into an CyberixException.
     */
    public static void deleteDomainWithDependencies(String fullName)
            throws CyberixException {
        NbiApi nbi = NbiApi.getInstance();
        NbiResponse nbiResponse;
        try {
            // nbi.action runs the remote call. Any exception it throws is logged to the NBI log
            // and replaced by a CyberixException that keeps only the localized message text.
            nbiResponse = nbi.action(() -> nbi.getApi().deleteDomainWithDependencies(fullName));
        } catch (Exception e) {
            String error = NbiLanguageLable.NbiError.getName(CyberixNbiCons.Cmd.deleteDomainWithDependencies, e.getMessage());
            LogWriter.nbi.error(error, e);
            throw new CyberixException(error);
        }
        if (nbiResponse == null) {
            throw new CyberixException(NbiLanguageLable.NbiNotConfigured.getName());
        }
        if (nbiResponse.getCode() != 0) {
            throw new CyberixException(NbiLanguageLable.NbiError.getName(CyberixNbiCons.Cmd.deleteDomainWithDependencies, "code: " + nbiResponse.getCode() + " detail: " + nbiResponse.getDetail()));
        }
    }

    /**
     * The check runs only when the server has the wirelessCommon module and the softwlc.nbi
     * module's config is enabled. Otherwise the method returns without checking, and a rename or
     * delete goes ahead.
     */
    public static void checkDomainUsage(int id, Logger logger, Connection conn) throws CyberixException {
        //Cyberix_nbi
        if (Server.getInstance().hasModule("wirelessCommon")
                && ((NbiConfig) Server.getInstance()
                .getModule("softwlc.nbi").getConfig()).isEnabled()) {
            // Loads the domain with its parent chain on the caller's connection, because
            // isDomainUsage needs the parent's fullName.
            final DomainObj domainObj = loadById(id, logger, conn, true);
            List<String> usages = isDomainUsage(domainObj).getUsages();
            // Any reported usage blocks the operation with a MessageException that lists the
            // usages joined by ", ".
            if (!usages.isEmpty()) {
                throw new MessageException(SystemLanguageLabel.DomainUsed.getNameFormat(domainObj.getFullName(), StringUtils.join(usages, ", ")));
            }
        }
    }

    public static NbiDomainUsage isDomainUsage(DomainObj domainObj) throws CyberixException {
        // The root always counts as in use by "EMS", so while the NBI check is active the root
        // cannot be renamed or deleted.
        if (domainObj.isRoot()) {
            throw new MessageException(SystemLanguageLabel.DomainUsed.getNameFormat(domainObj.getFullName(), "EMS"));
        }
        NbiApi nbi = NbiApi.getInstance();
        final NbiDomainUsage nbiResponse;
        try {
            // NBI identifies the domain by its parent's fullName and its own name, so the parent
            // must be loaded; loadById sets it whenever parentId is not 0.
            nbiResponse = nbi.action(() -> nbi.getApi().isDomainUsed(domainObj.getParent().getFullName(), domainObj.getName()));
        } catch (Exception e) {
            String error = NbiLanguageLable.NbiError.getName(CyberixNbiCons.Cmd.isDomainUsed, e.getMessage());
            LogWriter.nbi.error(error, e);
            throw new CyberixException(error);
        }
        // Null and non-zero responses are handled the same way as in deleteDomainWithDependencies.
        if (nbiResponse == null) {
            throw new CyberixException(NbiLanguageLable.NbiNotConfigured.getName());
        }
        if (nbiResponse.getCode() != 0) {
            throw new CyberixException(NbiLanguageLable.NbiError.getName(CyberixNbiCons.Cmd.isDomainUsed, "code: " + nbiResponse.getCode() + " detail: " + nbiResponse.getDetail()));
        }
        return nbiResponse;
    }


    /**
     * Заполняет параметры доменов.
     *
     * @param domains Список доменов, в которые необходимо записать параметры.
     * @throws WrongDbException
     */
    private static void fillDomainParams(Collection<DomainObj> domains, Connection connection) throws CyberixException {
        // A null or empty collection skips the query, so no statement is prepared.
        if (domains != null && !domains.isEmpty()) {
            setSqlInfo(connection, SELECR_PARAMS_SQL);
            // One prepared statement is reused for every domain, with only the id bound again each
            // time.
            try (PreparedStatement statement = connection.prepareStatement(SELECR_PARAMS_SQL,
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
                for (DomainObj domain : domains) {
                    statement.setInt(1, domain.getId());
                    try (ResultSet resultSet = statement.executeQuery()) {
                        while (resultSet.next()) {
                            // Each row adds or overwrites one property; properties already set
                            // under other names stay as they are.
                            domain.setProperty(resultSet.getString(1), resultSet.getString(2));
                        }
                    }
                }
            } catch (SQLException ex) {
                LogWriter.db.error("SQL error", ex);
                throw new WrongDbException("cyberix_ems", ex, "SQL error: ", ex.getMessage());
            } catch (Exception ex) {
                throw new SystemErrorException(ex, "Unknown system error");
            }
        }
    }

    private static void fillDomainParams(DomainObj domains, Connection connection) throws CyberixException {
        setSqlInfo(connection, SELECR_PARAMS_SQL);
        try (PreparedStatement statement = connection.prepareStatement(SELECR_PARAMS_SQL,
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
            // Walks from the given domain up through getParent until it reaches null, so every
            // ancestor gets its parameters too. A domain 7 with parent 3 and no grandparent runs
            // the query twice.
            for (DomainObj domain = domains; domain != null; domain = domain.getParent()) {
                statement.setInt(1, domain.getId());
                try (ResultSet resultSet = statement.executeQuery()) {
                    while (resultSet.next()) {
                        domain.setProperty(resultSet.getString(1), resultSet.getString(2));
                    }
                }
            }
        } catch (SQLException ex) {
            LogWriter.db.error("SQL error", ex);
            throw new WrongDbException("cyberix_ems", ex, "SQL error: ", ex.getMessage());
        } catch (Exception ex) {
            throw new SystemErrorException(ex, "Unknown system error");
        }
    }

    /**
     * Удаляет все параметры домена и записывает новые.
     *
     * @param domainId id домена
     * @param properties новые параметры
     * @param connection Соединение
     * @throws CyberixException Ошибка
     */
    private static void saveDomainParams(Integer domainId, Properties properties, Connection connection) throws CyberixException {
        // All rows for the domain are deleted first, so the given properties become the complete
        // set; with null properties the domain is left with none.
        setSqlInfo(connection, DELETE_SQL);
        try (PreparedStatement clearStatement = connection.prepareStatement(DELETE_SQL)) {
            clearStatement.setInt(1, domainId);
            clearStatement.executeUpdate();
            if (properties != null) {
                setSqlInfo(connection, INSERT_SQL);
                try (PreparedStatement insertStatement = connection.prepareStatement(INSERT_SQL)) {
                    // The domain id is bound once and stays bound for every insert in the loop
                    // below.
                    insertStatement.setInt(1, domainId);
                    for (String property : properties.stringPropertyNames()) {
                        // stringPropertyNames only returns entries whose key and value are both
                        // strings, so value is not null here. All properties other than
                        // users_limit and region_id are saved whatever their value.
                        String value = properties.getProperty(property);
                        //Значения -1 и -2 для users_limit и region_id не сохраняются
                        if (!(property.equals(DomainProperty.users_limit.name()) || property.equals(DomainProperty.region_id.name()))
                                || (!value.equals("-1") && !value.equals("-2"))) {
                            // A time_zone value keeps the text that starts two characters after
                            // its first ")". For example, "(X) Zone" becomes "Zone". A value that
                            // ends in ")" makes substring throw, which surfaces as a
                            // SystemErrorException.
                            if (property.equals(DomainProperty.time_zone.name())) {
                                int indexOfExtraSymb = value.indexOf(")");
                                if (indexOfExtraSymb != -1) {
                                    value
                                            = value.substring(indexOfExtraSymb + 2);
                                }
                            }
                            insertStatement.setString(2, property);
                            insertStatement.setString(3, value);
                            insertStatement.executeUpdate();
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            // Driver errors are logged, then reported as WrongDbException; any other failure
            // becomes a SystemErrorException.
            LogWriter.db.error("SQL error", ex);
            throw new WrongDbException("cyberix_ems", null, "SQL error: ", ex.getMessage());
        } catch (Exception ex) {
            throw new SystemErrorException(ex, "Unknown system error");
        }
    }

    /**
     * Возвращает hash списка доменов.
     *
     * @return hash
     * @throws CyberixException
     */
    public static int getDomainsHash() throws CyberixException {
        // The returned "hash" is the counter stored in CHANGE_COUNTERS for DOMAINS; no rows are
        // hashed.
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection()) {
            setSqlInfo(connection, CHANGED_SQL);
            try (Statement statement = connection.createStatement();
                    ResultSet resultSet = statement.executeQuery(CHANGED_SQL)) {
                // With no counter row the method returns -1 instead of throwing.
                if (resultSet.next()) {
                    return resultSet.getInt(1);
                }
                //Заглушка
                return -1;
            }
        } catch (SQLException ex) {
            LogWriter.l.error("SQL error", ex);
            throw new WrongDbException("cyberix_ems", ex, "SQL error: ", ex.getMessage());
        }
    }


    /**
     * Возвращает id домена в котором hotel_id
     * @param valueHotelId значение hotel_id
     * @return id домена или 0
     */
    public static int getDomainIdByHotelId(String valueHotelId) throws CyberixException{
        
        // A null or empty value returns 0 without touching the database.
        if(StringUtils.isEmpty(valueHotelId)) return 0;
        
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement statement = connection.prepareStatement(UNIQUE_HOTEL_ID_SQL);) {
            // The parameter name is the hotel_id enum name, so only rows of that parameter are
            // matched.
            statement.setString(1, DomainProperty.hotel_id.name());
            statement.setString(2, valueHotelId);
            try (ResultSet rs = statement.executeQuery()){
                // Returns the first matching domain id. When nothing matches, the method falls
                // through to 0, the same result as for empty input.
                if(rs.next()) return rs.getInt(1);
            }
        } catch (SQLException e) {
            LogWriter.db.error(e);
            throw new CyberixException(e);
        }
        return 0;
    }
    
   
}
