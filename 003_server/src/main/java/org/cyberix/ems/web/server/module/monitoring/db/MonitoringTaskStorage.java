/*
 * Stores and loads monitoring tasks across three tables: the task table, an element table linked
 * to a task by TASK_ID, and a parameter table linked to an element by ID_ELEMENT. Reads turn task
 * rows into MonitoringTaskObj objects and attach their elements. Each element's named parameters
 * are then loaded through one prepared statement reused for every element. Inserts write the task,
 * read its generated id with getLastInsertIdLong on the same connection, stamp that id onto the
 * elements, and then insert the elements and their parameters. Updates and deletes clear
 * parameters before the element rows they belong to. Public methods borrow the tree connection
 * from ConnectionsDB and return it in finally, while private helpers work on the connection their
 * caller passes in.
 */
package org.cyberix.ems.web.server.module.monitoring.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.DataType;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.module.monitoring.MonitoringElementObj;
import org.cyberix.ems.web.common.module.monitoring.MonitoringElementParam;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskType;
import org.cyberix.ems.web.common.module.monitoring.RrdCountType;
import org.cyberix.ems.web.common.module.monitoring.RrdTaskElementsField;
import org.cyberix.ems.web.common.module.monitoring.RrdTaskField;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Класс отвечает за взаимодействие с бд
 */
public class MonitoringTaskStorage extends CyberixStorage
{
  /**
   * Таблица-список заданий на снятие статистики
   */
  public static final String MONITORING_TASKS_TABLE_NAME = "RRD_TASK";

  /**
   * Таблица-описание заданий на снятие статистики
   */
  public static final String MONITORING_TASK_ELEMENTS_TABLE_NAME =
    "RRD_TASK_ELEMENT";

  /**
   * Таблица-params заданий на снятие статистики
   */
  public static final String MONITORING_TASK_PARAMS_TABLE_NAME =
    "RRD_TASK_PARAMS";

  /**
   * Shared by both row mappers and set after the first SQLException while reading
   * VALUE_MULTIPLIER. It is never reset, so only the first such failure after class load is logged
   * and later ones are silently ignored.
   */
  private static boolean isValueMultiplierNotFoundReported = false;

  /**
   * Возвращает полную информацию по заданию на мониторинг оборудования
   * 
   * @param sqlFilter фильтр
   * 
   * @param manager класс для управления сортировкой и постраничном выводом
   *        данных
   * @param commonFilter строка общего поиска по имени устройства, имени задания и логину
   * 
   * @return полная информация по заданию на мониторинг оборудования
   * @throws CyberixException
   *           при работе с базой
   */
  public static Collection<MonitoringTaskObj> getMonitoringTask(String sqlFilter, FieldFilterManager manager, String commonFilter) throws CyberixException
  {
    // prepStat is the parameter query reused for every element, and stat holds the search
    // statement. Both are declared outside try so the finally block can close them whether or not
    // the query succeeded.
    PreparedStatement prepStat = null;
    Connection conn = null;
    Statement  stat = null;
    ResultSet  rs   = null;
    
    // The buffer lives outside try so that the SQLException handler can log the query text built
    // so far.
    StringBuffer sql = new StringBuffer();
    Collection<MonitoringTaskObj> result;
        
    try
    {
      conn = ConnectionsDB.getInstance().getTreeConnection();
      
      // шаблон строки поиска для LIKE
      String likeFilter = "%" + commonFilter + "%";

      // sqlFilter is pasted verbatim between the join and "AND (", so it has to supply a WHERE
      // clause ending in whitespace. For example, "WHERE RRD_TASK.STEP > 0 " yields "... WHERE
      // RRD_TASK.STEP > 0 AND (...)". GROUP BY RRD_TASK.ID collapses the join so a task whose
      // elements match several times still appears once. Because the manager's order and limit
      // come after the grouping, paging counts tasks and not elements.
      sql.append( "select RRD_TASK.ID, RRD_TASK.RRD_PATH, RRD_TASK.USER_LOGIN, RRD_TASK.STEP, RRD_TASK.START_DATE, RRD_TASK.TASK_NAME ")
        .append( "from RRD_TASK left join RRD_TASK_ELEMENT on (RRD_TASK.ID = RRD_TASK_ELEMENT.TASK_ID) ")
        .append( sqlFilter )
        .append( "AND (RRD_TASK_ELEMENT.DEVICE_NAME like ?" )
        .append( " OR RRD_TASK.TASK_NAME like ?" )
        .append( " OR RRD_TASK.USER_LOGIN like ?" )
        .append( ") GROUP BY RRD_TASK.ID " )
        .append( manager.getSqlOrder(null).toString() )
        .append( " " )
        .append( manager.getSqlLimit() );
      
      // The query is logged before execution, so a failing statement still shows up in the debug
      // log.
      LogWriter.db.debug( "sql :\n\t%s", sql );

      // The statement is also stored in stat so the finally block closes it together with rs.
      PreparedStatement searchStat = conn.prepareStatement( sql.toString() );
      stat = searchStat;
      // One pattern is bound to all three placeholders, so a task matches when an element's device
      // name, the task name or the login contains commonFilter. For example, "sw" becomes "%sw%".
      // A null commonFilter becomes the literal pattern "%null%" through string concatenation.
      searchStat.setString( 1, likeFilter );
      searchStat.setString( 2, likeFilter );
      searchStat.setString( 3, likeFilter );
      rs = searchStat.executeQuery();

      // These rows carry only task columns, so every task comes back without elements until the
      // loop below fills them.
      result = createMonitoringTaskObjOnlyTask(rs);
      
      // One extra element query runs per task on the same connection. The empty filter makes
      // fillMonitoringTaskObj build its own "WHERE TASK_ID=" clause.
      Iterator it = result.iterator();
      while( it.hasNext() )
      {
        // The cast is needed because the raw Iterator returns Object.
        fillMonitoringTaskObj( (MonitoringTaskObj)it.next(), "", conn );
      }      
      

      // Считываем параметры пользователей
      String paramSql = Convert.concatObj( "select * from ",
                                           MONITORING_TASK_PARAMS_TABLE_NAME,
                                           " where ID_ELEMENT = ?;" );
      // Prepared once and reused for every element of every task; getElementParams only rebinds
      // the element id.
      prepStat = conn.prepareStatement( paramSql );

      for( MonitoringTaskObj task : result )
      {
        // fillMonitoringTaskObj creates the element list only when it accepts at least one row. A
        // task with no element rows, or with only rejected rows, still has null here, and the
        // empty list keeps the loop below and callers free of null checks.
        if( task.getElements() == null )
          task.setElements( new ArrayList<MonitoringElementObj>() );
        for( MonitoringElementObj element : task.getElements() )
        {
          // Each element gets its own map of parameters, keyed by parameter name.
          Map<String, MonitoringElementParam> params = getElementParams( element,
                                                                         prepStat );
          element.setParams( params );
        }
      }
    }
    catch( CyberixException ee )
    {
      // Exceptions already wrapped by the helpers are passed on unchanged so they are not wrapped
      // twice. SQL failures become WrongDbException, and anything else becomes
      // SystemErrorException.
      throw ee;
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "SQL Error in select RRD_TASK and RRD_TASK_ELEMENT. sql = "
        + sql, se );
      throw new WrongDbException( null, "SQL error of getting list of monitoring tasks:\n", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "Error in select from RRD_TASK and RRD_TASK_ELEMENT ",
                          e );
      throw new SystemErrorException( e, "System error of getting list of monitoring tasks:\n", e );
    }
    finally
    {
      // Closes the search statement and its result set, then the shared parameter statement, and
      // only then gives the connection back.
      Utils.closeSql( stat, rs );
      Utils.closeSql( prepStat, null );
      ConnectionsDB.getInstance().returnTreeConnection( conn );
    }
    LogWriter.db.debug( "Finish select from RRD_TASK and RRD_TASK_ELEMENT" );
    // The result can be null only if createMonitoringTaskObjOnlyTask got a null result set;
    // otherwise it is a list, possibly empty.
    return result;
  }
  
  
  
  /**
   * Возвращает полную информацию по заданию на мониторинг оборудования
   *
   * @param sqlFilter фильтр
   * @return полная информация по заданию на мониторинг оборудования
   * @throws CyberixException при работе с базой
   */
  public static Collection<MonitoringTaskObj> getMonitoringTask( String sqlFilter ) throws CyberixException
  {
    // Unlike the search variant above, this one loads tasks and elements with a single join query
    // and builds the objects from the combined rows.
    PreparedStatement prepStat = null;
    Connection conn = null;
    Statement  stat = null;
    ResultSet  rs   = null;

    LogWriter.db.debug( "Start select from RRD_TASK and RRD_TASK_ELEMENT" );
    // Kept outside try so the SQLException handler can log the statement.
    String sql = null;
    Collection<MonitoringTaskObj> result;
    try
    {
      conn = ConnectionsDB.getInstance().getTreeConnection();

      // sqlFilter follows the ON clause directly and is followed by ";", so it may hold a WHERE
      // clause, an ORDER BY clause or both, or be empty to load everything. With an empty filter
      // the statement is "select * from RRD_TASK left join RRD_TASK_ELEMENT on ( RRD_TASK.ID =
      // RRD_TASK_ELEMENT.TASK_ID) ;".
      sql = String.format( "select * from %s left join %s " +
                           "on ( %s.ID = %s.TASK_ID) %s;",
                           MONITORING_TASKS_TABLE_NAME,
                           MONITORING_TASK_ELEMENTS_TABLE_NAME,
                           MONITORING_TASKS_TABLE_NAME,
                           MONITORING_TASK_ELEMENTS_TABLE_NAME,
                           sqlFilter );
      LogWriter.db.debug( "sql :\n\t%s", sql );

      stat = conn.createStatement();
      // "select *" returns the columns of both tables in one row, and createMonitoringTaskObj
      // reads them by column name.
      rs = stat.executeQuery( sql );

      // Every task added by createMonitoringTaskObj gets an element list, empty for a task without
      // elements, so the loop below needs no null check.
      result = createMonitoringTaskObj( rs );

      // Считываем параметры пользователей
       String paramSql = Convert.concatObj( "select * from ",
                                            MONITORING_TASK_PARAMS_TABLE_NAME,
                                            " where ID_ELEMENT = ?;" );
       // One prepared query is shared by all elements; getElementParams rebinds it per element.
       prepStat = conn.prepareStatement( paramSql );

      for( MonitoringTaskObj task : result )
      {
        for( MonitoringElementObj element : task.getElements() )
        {
          Map<String, MonitoringElementParam> params = getElementParams( element,
                                                                         prepStat );
          element.setParams( params );
        }
      }
    }
    catch( CyberixException ee )
    {
      // Same translation as the search variant: CyberixException is passed on as is, SQLException
      // becomes WrongDbException, and anything else becomes SystemErrorException.
      throw ee;
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "SQL Error in select RRD_TASK and RRD_TASK_ELEMENT. sql = "
        + sql, se );
      throw new WrongDbException( null, "SQL error of getting list of monitoring tasks:\n", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "Error in select from RRD_TASK and RRD_TASK_ELEMENT ", e );
      throw new SystemErrorException( e, "System error of getting list of monitoring tasks:\n", e );
    }
    finally
    {
      // The order matters: the statements are closed before the connection is returned to the
      // pool.
      Utils.closeSql( stat, rs );
      Utils.closeSql( prepStat, null );
      ConnectionsDB.getInstance().returnTreeConnection( conn );
    }
    LogWriter.db.debug( "Finish select from RRD_TASK and RRD_TASK_ELEMENT" );
    return result;

  }

  /**
   * Runs the caller's prepared parameter query for one element and collects the rows into a map
   * keyed by parameter name. The statement belongs to the caller; only the result set is closed
   * here. A second row with the same name replaces the first, and an element with no rows gets an
   * empty map.
   */
  private static Map<String, MonitoringElementParam> getElementParams( MonitoringElementObj element,
                                                                PreparedStatement prepStat ) throws CyberixException
  {
    ResultSet rs = null;

    Map<String, MonitoringElementParam> result = new HashMap<String, MonitoringElementParam>();

    try
    {
      // Rebinding the single placeholder lets the same statement serve every element in turn.
      prepStat.setLong( 1, element.getId() );
      rs = prepStat.executeQuery();

      while( rs.next() )
      {
        MonitoringElementParam param = new MonitoringElementParam();
        // Columns are read by position: 1 is the row id, 2 the element id, 3 the name and 4 the
        // value, the same order addElementParams inserts as ID_ELEMENT, P_NAME, P_VALUE after the
        // id.
        param.setId( rs.getInt( 1 ) );
        param.setIdElement( rs.getInt( 2 ) );
        param.setName( rs.getString( 3 ) );
        param.setValue( rs.getString( 4 ) );

        result.put( param.getName(), param );
      }
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "SQL Error getElementParams", se );
      throw new WrongDbException( null, "SQL error getElementParams:\n", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "Error in select getElementParams ", e );
      throw new SystemErrorException( e, "System error getElementParams:\n", e );
    }
    finally
    {
      // Passing null for the statement leaves it open for the caller's next element.
      Utils.closeSql( null, rs );
    }
    LogWriter.db.debug( "getElementParams Finish. elementId = %d; result = %s",
                        element.getId(), result );
    return result;
  }

  /**
   * Loads the element rows of one task into taskObj on the caller's connection. The first accepted
   * row replaces the task's element list, and later rows are appended to it.
   */
  private static void fillMonitoringTaskObj( MonitoringTaskObj taskObj,  String sqlFilter,
                                             Connection conn ) throws CyberixException
  {
    StringBuilder sql = new StringBuilder(  );
    Statement  stat = null;
    ResultSet  rs   = null;
    try
    {
      // With an empty filter this yields "select * from RRD_TASK_ELEMENT  WHERE TASK_ID=7". With
      // the filter "WHERE DEVICE_ID=3" it yields "... WHERE DEVICE_ID=3 AND TASK_ID=7". A
      // non-empty filter therefore has to open its own WHERE clause.
      sql.append( "select * from " ).append( MONITORING_TASK_ELEMENTS_TABLE_NAME )
        .append( " " ).append( sqlFilter );
      if(!StringTools.isEmpty( sqlFilter )){sql.append( " AND " );}
      else {sql.append( " WHERE " );}
      sql.append( "TASK_ID=" ).append( taskObj.getId() );

      LogWriter.db.debug( "sql :\n\t%s", sql );

      stat = conn.createStatement();
      rs = stat.executeQuery( sql.toString() );
      // i counts accepted rows only, because rejected OIDs skip the increment with continue. The
      // first list is therefore created by the first valid row, not the first row read.
      int i = 0;
      while( rs.next() )
      {
        MonitoringElementObj elementObj = new MonitoringElementObj();
        elementObj.setId( rs.getInt( RrdTaskElementsField.ELEMENT_ID.toString() ) );
        elementObj.setTaskId( rs.getInt( RrdTaskElementsField.TASK_ID.toString() ) );
        elementObj.setDeviceId( rs.getInt( RrdTaskElementsField.DEVICE_ID.toString() ) );
        elementObj.setDeviceName( rs.getString( RrdTaskElementsField.DEVICE_NAME.toString() ) );

        String oid = rs.getString( RrdTaskElementsField.OID.toString() );
        // Accepts only digits and dots, including the empty string. For example,
        // "1.3.6.1.2.1.2.2.1.10" passes and "ifInOctets.1" fails.
        if( !oid.matches( "^(([0-9]*)(\\.)*)*$" ) )
        {
          // A bad OID in any element removes the whole task through deleteTask, which borrows its
          // own connection. The row is skipped whether or not the delete works; a delete failure
          // is only logged.
          LogWriter.l.info("RRD_MONITORING_LOG. delete task with incorrect oid - %s", taskObj);
          try
          {
            deleteTask( taskObj );
            continue;
          }
          catch( Exception ex )
          {
            LogWriter.l.error("RRD_MONITORING_LOG. error delete incorrect oid task", ex);
          }
          continue;
        }
        elementObj.setOid( oid );
        // The stored number is turned into the enum by MonitoringTaskType.getTaskByNumber.
        Integer taskType = rs.getInt( RrdTaskElementsField.TASK_TYPE.toString() );
        elementObj.setTaskType( MonitoringTaskType.getTaskByNumber( taskType ) );

        elementObj.setTabName( rs.getString( RrdTaskElementsField.TAB_NAME.toString() ) );

        // Read as Object so that an SQL NULL leaves the index value unset instead of becoming 0. A
        // non-null value is parsed from its text, so a stored 5 or "5" both give 5.
        Object obj = rs.getObject( RrdTaskElementsField.INDEX_VALUE.toString() );
        if( obj != null )
          elementObj.setIndexValue( Integer.parseInt( obj.toString() ) );

        elementObj.setIndexPropName( rs.getString( RrdTaskElementsField.INDEX_PROP_NAME.toString() ) );
        elementObj.setParamName( rs.getString( RrdTaskElementsField.PARAM_NAME.toString() ) );

        // DATA_TYPE and DATA_SOURCE_TYPE are stored as numbers and mapped to enums through
        // DataType.get and RrdCountType.getByCode. ic is reused for both values.
        int ic = rs.getInt( RrdTaskElementsField.DATA_TYPE.toString() );
        elementObj.setDataType( DataType.get( ic ) );

        elementObj.setFloatDivider( rs.getInt( RrdTaskElementsField.FLOAT_DIVIDER.toString() ) );
        ic = rs.getInt( RrdTaskElementsField.DATA_SOURCE_TYPE.toString() );
        elementObj.setCountType( RrdCountType.getByCode( ic ) );

        // Isolated so that a database without the VALUE_MULTIPLIER column still loads elements and
        // only leaves the multiplier unset. The static flag stops the log from repeating this
        // error for every row.
        try
        {
          elementObj.setValueMultiplier( rs.getFloat( RrdTaskElementsField.VALUE_MULTIPLIER.toString() ) );
        }
        catch( SQLException ex )
        {
          if( !isValueMultiplierNotFoundReported )
          {
            LogWriter.db.error(ex);
            isValueMultiplierNotFoundReported = true;
          }
        }

        // The query filters on TASK_ID, so the two ids should agree. When they do not, the element
        // is still kept and its task id is forced to the owning task.
        if( elementObj.getTaskId() != taskObj.getId() )
        {
          LogWriter.l.error( "RRD_MONITORING_LOG storage. Incorrect  taskId'%d' in elementObj taskObj - %s; ElementName - %s", elementObj.getId(), taskObj, elementObj.getElementName() );
          elementObj.setTaskId( taskObj.getId() );
        }
        // Only the first element sets the task label, taken from its INDEX_PROP_NAME. It also
        // supplies the title from PARAM_NAME when TASK_NAME is null or empty.
        if( i != 0 )
        {
          taskObj.getElements().add( elementObj );
        }
        else
        {
          List<MonitoringElementObj> elementList = new ArrayList<MonitoringElementObj>();
          elementList.add( elementObj );
          taskObj.setLabel( elementObj.getIndexPropName() );
          if( taskObj.getTitle() == null || taskObj.getTitle().isEmpty() )
          {
            taskObj.setTitle( elementObj.getParamName() );
          }
          taskObj.setElements( elementList );
        }
        i++;
      }
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "SQL Error in select RRD_TASK and RRD_TASK_ELEMENT. sql = "
                            + sql, se );
      throw new WrongDbException( null, "SQL error of getting list of monitoring tasks:\n", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "Error in select from RRD_TASK and RRD_TASK_ELEMENT ", e );
      throw new SystemErrorException( e, "System error of getting list of monitoring tasks:\n", e );
    }
    finally
    {
      // Only the statement and result set opened here are closed; the connection stays with the
      // caller.
      Utils.closeSql( stat, rs );
    }
  }

  /**
   * Maps each row of a task-only query to a MonitoringTaskObj without elements, in query order. A
   * null result set gives null instead of an empty list. Any failure is logged and rethrown as a
   * CyberixException that carries only the message.
   */
  private static Collection<MonitoringTaskObj> createMonitoringTaskObjOnlyTask( ResultSet rs ) throws CyberixException
  {
    if( rs == null )
      return null;

    ArrayList<MonitoringTaskObj> taskList = new ArrayList<MonitoringTaskObj>();

    try
    {
      // Columns are read by the names in RrdTaskField, so the query must select at least those
      // columns.
      while( rs.next() )
      {
        MonitoringTaskObj taskObj = new MonitoringTaskObj();
        taskObj.setId( rs.getInt( RrdTaskField.ID.toString() ) );
        taskObj.setUserLogin( rs.getString( RrdTaskField.USER_LOGIN.toString() ) );
        taskObj.setStartDate( rs.getTimestamp( RrdTaskField.START_DATE.toString() ) );
        taskObj.setStep( rs.getInt( RrdTaskField.STEP.toString() ) );
        taskObj.setRrdPath( rs.getString( RrdTaskField.RRD_PATH.toString() ) );
        taskObj.setTitle( rs.getString( RrdTaskField.TASK_NAME.toString() ) );
        taskList.add( taskObj );
      }
      return taskList;

    }
    catch( Exception ex )
    {
      LogWriter.db.error( "Error ", ex );
      throw new CyberixException( ex.getMessage() );
    }
  }


  /**
   * Folds the rows of the task/element join into tasks with element lists, one row per element.
   * Rows of the same task are recognised through MonitoringTaskObj equality in contains and
   * indexOf. Each row therefore costs a linear scan of the tasks collected so far.
   */
  private static Collection<MonitoringTaskObj> createMonitoringTaskObj( ResultSet rs ) throws CyberixException
  {
    if( rs == null )
      return null;

    ArrayList<MonitoringTaskObj> taskList = new ArrayList<MonitoringTaskObj>();

    try
    {
      while( rs.next() )
      {
        // A fresh task object is built for every row and is either added as new or used only to
        // find the copy already in the list.
        MonitoringTaskObj taskObj = new MonitoringTaskObj();
        MonitoringElementObj elementObj = new MonitoringElementObj();

        taskObj.setId(rs.getInt(RrdTaskField.ID.toString()));
        taskObj.setUserLogin(rs.getString(RrdTaskField.USER_LOGIN.toString()));
        taskObj.setStartDate(rs.getTimestamp(RrdTaskField.START_DATE.toString()));
        taskObj.setStep(rs.getInt(RrdTaskField.STEP.toString()));
        taskObj.setRrdPath(rs.getString(RrdTaskField.RRD_PATH.toString()));
        taskObj.setTitle(rs.getString(RrdTaskField.TASK_NAME.toString()));

        elementObj.setId( rs.getInt( RrdTaskElementsField.ELEMENT_ID.toString() ) );
        elementObj.setTaskId( rs.getInt( RrdTaskElementsField.TASK_ID.toString() ) );
        elementObj.setDeviceId( rs.getInt( RrdTaskElementsField.DEVICE_ID.toString() ) );
        elementObj.setDeviceName( rs.getString( RrdTaskElementsField.DEVICE_NAME.toString() ) );

        String oid = rs.getString(RrdTaskElementsField.OID.toString());
        // The left join gives a null OID when a task has no elements. Such a task is added once
        // with an empty list so it still appears in the result.
        if( oid == null )
        {
          if( !taskList.contains( taskObj ) )
          {
            taskObj.setElements( new ArrayList<MonitoringElementObj>() );
            taskList.add( taskObj );
          }
          continue;
        }
        // Same OID rule as fillMonitoringTaskObj: only digits and dots are allowed. A failing row
        // deletes the task through deleteTask and is skipped. A copy of the task added from an
        // earlier row stays in the list.
        if( !oid.matches( "^(([0-9]*)(\\.)*)*$" ) )
        {
          LogWriter.l.info("RRD_MONITORING_LOG. delete task with incorrect oid - %s", taskObj);
          try
          {
            deleteTask( taskObj );
            continue;
          }
          catch( Exception ex )
          {
            LogWriter.l.error("RRD_MONITORING_LOG. error delete incorrect oid task", ex);
          }
          continue;
        }
        elementObj.setOid(oid);
        Integer taskType = rs.getInt(RrdTaskElementsField.TASK_TYPE.toString());
        elementObj.setTaskType(MonitoringTaskType.getTaskByNumber(taskType));

        elementObj.setTabName(rs.getString(RrdTaskElementsField.TAB_NAME.toString()));

        // SQL NULL leaves the index value unset; otherwise the value is parsed from its text.
        Object obj = rs.getObject(RrdTaskElementsField.INDEX_VALUE.toString());
        if(obj != null)
          elementObj.setIndexValue(Integer.parseInt(obj.toString()));

        elementObj.setIndexPropName(rs.getString(RrdTaskElementsField.INDEX_PROP_NAME.toString()));
        elementObj.setParamName(rs.getString(RrdTaskElementsField.PARAM_NAME.toString()));

        int ic = rs.getInt(RrdTaskElementsField.DATA_TYPE.toString());
        elementObj.setDataType(DataType.get(ic));

        elementObj.setFloatDivider(rs.getInt(RrdTaskElementsField.FLOAT_DIVIDER.toString()));
        ic = rs.getInt(RrdTaskElementsField.DATA_SOURCE_TYPE.toString());
        elementObj.setCountType(RrdCountType.getByCode(ic));

        // A missing VALUE_MULTIPLIER column leaves the multiplier unset and is reported only once
        // per class load.
        try
        {
          elementObj.setValueMultiplier( rs.getFloat( RrdTaskElementsField.VALUE_MULTIPLIER.toString() ) );
        }
        catch( SQLException ex )
        {
          if( !isValueMultiplierNotFoundReported )
          {
            LogWriter.db.error(ex);
            isValueMultiplierNotFoundReported = true;
          }
        }

        // The join condition should make these ids equal. A mismatch is logged and the element is
        // reattached to the row's task.
        if( elementObj.getTaskId() != taskObj.getId() )
        {
          LogWriter.l.error("RRD_MONITORING_LOG storage. Incorrect  taskId'%d' in elementObj taskObj - %s; ElementName - %s", elementObj.getId(), taskObj, elementObj.getElementName() );
          elementObj.setTaskId(taskObj.getId());
        }
        // For a known task, the element is appended to the copy already in the list, and the fresh
        // row object is dropped.
        if( taskList.contains( taskObj ) )
        {
          taskList.get( taskList.indexOf( taskObj )).getElements().add(elementObj);
        }
        else
        {
          // For a new task, its first element sets the label and, if TASK_NAME is empty, the
          // title, the same as in fillMonitoringTaskObj.
          Collection<MonitoringElementObj> elementList = new ArrayList<MonitoringElementObj>();
          elementList.add( elementObj );
          taskObj.setLabel( elementObj.getIndexPropName() );
          if (taskObj.getTitle() == null || taskObj.getTitle().isEmpty()) {
              taskObj.setTitle(elementObj.getParamName());
          }
          taskObj.setElements( elementList );
          taskList.add( taskObj );
        }
      }
      return taskList;

    }
    catch( Exception ex )
    {
      LogWriter.db.error( "Error ", ex );
      throw new CyberixException( ex.getMessage() );
    }
  }



  /**
    * Пакетное изменение имён устройств и параметров элементов мониторинга
    *
    * @param taskObjs список задач мониторинга
    * @throws CyberixException при работе с базой
    *
    */
  public static void editTasks( Collection<MonitoringTaskObj> taskObjs ) throws CyberixException
  {
    // Gathers the elements of all given tasks into one list and updates them in a single batch on
    // one borrowed connection. A null or empty collection is rejected before any connection is
    // taken.
    Connection conn = null;

    if( taskObjs == null || taskObjs.isEmpty() )
    {
      throw new SystemErrorException( null, "System error of modify Task data:\n No data." );
    }

    try
    {
      conn = ConnectionsDB.getInstance().getTreeConnection();
      try
      {
        List<MonitoringElementObj> elementObjs = new ArrayList<MonitoringElementObj>( );
        for( MonitoringTaskObj taskObj : taskObjs )
        {
          // addAll throws NullPointerException if a task's element list is null, and the outer
          // handler turns that into SystemErrorException.
          elementObjs.addAll( taskObj.getElements() );
        }
        editTaskElements( elementObjs, conn );
      }
      catch( Exception ex )
      {
        // The inner handler exists only to log the tasks that failed; the outer handlers decide
        // how the exception is wrapped.
        LogWriter.db.error( "Failed to update monitoring objects: %s", taskObjs, ex );
        throw ex;
      }
    }
    catch( CyberixException se )
    {
      throw se;
    }
    catch( Exception e )
    {
      LogWriter.db.error( "err", e );
      throw new SystemErrorException( e, "System error editing data:\n ", e );
    }
    finally
    {
      // Runs even when the connection was never obtained, so conn may be null here.
      ConnectionsDB.getInstance().returnTreeConnection( conn );
    }
  }

  /**
   * Пакетное изменение имени устройства и параметра у элементов мониторинга
   * 
   * @param elementObjList список элементов мониторинга
   * @param connection соединение к бд
   *
   * @throws CyberixException при работе с базой
   */

  private static void editTaskElements( Collection<MonitoringElementObj> elementObjList, Connection connection)  throws CyberixException
  {
    // Batch-updates only DEVICE_NAME and PARAM_NAME, matched by ELEMENT_ID, on the caller's
    // connection. Other columns and the parameters are untouched. An empty list is an error here,
    // unlike setTaskElements.
    if( ( elementObjList == null ) || ( elementObjList.isEmpty() ) )
      throw new SystemErrorException( null, "System error of modify Task data:\n No data." );

    PreparedStatement prepStat = null;
    String sql = Convert.concatObj( "UPDATE ",
                                    MONITORING_TASK_ELEMENTS_TABLE_NAME,
                                     " SET DEVICE_NAME=?, PARAM_NAME=? WHERE ELEMENT_ID=?" );
    try
    {
      prepStat = connection.prepareStatement( sql );

      for( MonitoringElementObj elementObj : elementObjList )
      {
        // Both strings pass through checkStr with the column size declared in
        // RrdTaskElementsField.
        prepStat.setString( 1, checkStr( elementObj.getDeviceName(),
                                         RrdTaskElementsField.DEVICE_NAME.getStrFieldSize() ) );
        prepStat.setString( 2, checkStr( elementObj.getParamName(),
                                         RrdTaskElementsField.PARAM_NAME.getStrFieldSize() ) );

        prepStat.setLong( 3, elementObj.getId() );
        prepStat.addBatch();
      }
      // All queued rows are sent in one round trip; an SQL failure in any of them becomes
      // WrongDbException.
      prepStat.executeBatch();
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "err", se );
      throw new WrongDbException( null, "SQL error adding data:\n ", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "err", e );
      throw new SystemErrorException( e, "System error adding data:\n ", e );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
    }
  }

  /**
    * Добавление данных по мониторингу
    *
    * @param taskObj объект мониторинга
    *
    * @throws CyberixException при работе с базой
    */
  public static void addTask( MonitoringTaskObj taskObj)  throws CyberixException
  {
    // Inserts the task, then its elements and their parameters, on one borrowed connection. If
    // inserting elements fails, the task is deleted again. A task with a null or empty element
    // list is also inserted and then removed, because addTaskElements rejects it, so callers must
    // always supply at least one element.
    Connection conn = null;

    LogWriter.db.debug( "Start adding in RRD_TASK and RRD_TASK_ELEMENT" );

    if( taskObj == null)
    {
      throw new SystemErrorException( null, "System error of adding Task data:\n No data." );
    }

    LogWriter.db.debug( "new info = %s ", taskObj.toString() );

    PreparedStatement prepStat = null;
    String  str;
    String sql = Convert.concatObj( "INSERT INTO ",
                                    MONITORING_TASKS_TABLE_NAME,
                                    " ( USER_LOGIN, START_DATE, STEP, ",
                                    "RRD_PATH, TASK_NAME) VALUES ( ?, ?, ?, ?, ? );" );
    int   step;
    long  id;
    try
    {
      conn = ConnectionsDB.getInstance().getTreeConnection();
      prepStat = conn.prepareStatement( sql );

      str = taskObj.getUserLogin();
      prepStat.setString( 1, checkStr(str, RrdTaskField.USER_LOGIN.getStrFieldSize()));
      // The database and the object each get "now" from a separate Calendar call, so the two times
      // can differ by a few milliseconds.
      prepStat.setTimestamp(2, new Timestamp(Calendar.getInstance().getTimeInMillis()));
      taskObj.setStartDate(new Date(Calendar.getInstance().getTimeInMillis()));

      step = taskObj.getStep();
      // A step of 0 or below is stored as 300. The object keeps its original step.
      if(step > 0)
        prepStat.setInt(3, taskObj.getStep());
      else
        prepStat.setInt(3,300);
      
      str = taskObj.getRrdPath();
      prepStat.setString(4, checkStr(str,RrdTaskField.RRD_PATH.getStrFieldSize()));
      
      str = taskObj.getTitle();
      prepStat.setString(5, checkStr(str,RrdTaskField.TASK_NAME.getStrFieldSize()));
      
      prepStat.executeUpdate();

      // The generated id is read on the same connection right after the insert, so no other insert
      // may run on this connection in between. An id of 0 or below counts as failure.
      id = ConnectionsDB.getInstance().getLastInsertIdLong( conn );
      if( id <= 0 )
      {
        throw new CyberixException( "Failed to get the ID of the new object" );
      }
      else
      {
        taskObj.setId( id );
        try
        {
          // the elements belong to the task that has just got its id
          if( taskObj.getElements() != null )
            for( MonitoringElementObj elementObj : taskObj.getElements() )
              elementObj.setTaskId( id );
          // Runs on the same connection so that element rows are written right after their task.
          addTaskElements( taskObj.getElements(), conn );
        }
        catch( Exception ex )
        {
          // Removes the task together with any elements and parameters already written, then
          // rethrows the original failure. deleteTask borrows its own connection for this.
          deleteTask( taskObj );
          throw ex;
        }
      }

    }
    catch( CyberixException se )
    {
      // CyberixException, including the missing-id case, is passed on unwrapped; the other
      // handlers wrap the rest.
      throw se;
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "err", se );
      throw new WrongDbException( null, "SQL error adding data:\n ", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "err", e );
      throw new SystemErrorException( e, "System error adding data:\n ", e );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
      ConnectionsDB.getInstance().returnTreeConnection( conn );
    }
  }

  /**
   * Добавление данных по мониторингу
   * 
   * @param elementObjList объект мониторинга
   * @param connection соединение к бд
   *
   * @throws CyberixException при работе с базой
   */
  public static void addTaskElements( Collection<MonitoringElementObj> elementObjList, Connection connection )  throws CyberixException
  {
    // Inserts the elements one at a time on the caller's connection, and each element's TASK_ID
    // must already be set. Single executeUpdate calls are used instead of a batch because each
    // row's generated id has to be read right after its insert, before the element's parameters
    // can reference it.
    if( ( elementObjList == null ) || ( elementObjList.isEmpty() ) )
      throw new SystemErrorException( null, "System error of adding Task data:\n No data." );

    PreparedStatement prepStat = null;
    String  str;
    String sql = Convert.concatObj( "INSERT INTO ",
                                    MONITORING_TASK_ELEMENTS_TABLE_NAME,
                                    " ( TASK_ID, DEVICE_ID,",
                                    " DEVICE_NAME, TAB_NAME, PARAM_NAME, DATA_TYPE,",
                                    " OID, INDEX_VALUE, INDEX_PROP_NAME, FLOAT_DIVIDER,",
                                    " DATA_SOURCE_TYPE, VALUE_MULTIPLIER, TASK_TYPE ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? );" );

    LogWriter.db.debug( "SQL:\n\t%s", sql );
    long  id;
    try
    {
      prepStat = connection.prepareStatement( sql );
      for( MonitoringElementObj elementObj : elementObjList )
      {
        // Placeholders are bound by index in the column order of the INSERT, so a new column needs
        // both the SQL and an index here changed together. Setting 11 before 8 has no effect on
        // the result.
        prepStat.setLong( 1, elementObj.getTaskId() );
        prepStat.setLong( 2, elementObj.getDeviceId() );
        str = elementObj.getDeviceName();
        prepStat.setString( 3, checkStr( str, RrdTaskElementsField.DEVICE_NAME.getStrFieldSize() ) );
        str = elementObj.getTabName();
        prepStat.setString( 4, checkStr( str, RrdTaskElementsField.TAB_NAME.getStrFieldSize() ) );
        str = elementObj.getParamName();
        prepStat.setString( 5, checkStr( str, RrdTaskElementsField.PARAM_NAME.getStrFieldSize() ) );
        // getDataType, getCountType and getTaskType must be non-null, or the NullPointerException
        // ends up as SystemErrorException.
        prepStat.setInt( 6, elementObj.getDataType().getNumber() );
        str = elementObj.getOid();
        prepStat.setString( 7, checkStr( str, RrdTaskElementsField.OID.getStrFieldSize() ) );
        prepStat.setInt( 11, elementObj.getCountType().getCode() );

        // A null index value and a null index property name are written as SQL NULL, which the row
        // mappers read back as unset.
        Integer ic = elementObj.getIndexValue();
        if( ic == null )
          prepStat.setNull( 8, Types.INTEGER );
        else
          prepStat.setInt( 8, ic );


        str = elementObj.getIndexPropName();
        if( str == null )
          prepStat.setNull( 9, Types.VARCHAR );
        else
          prepStat.setString( 9, checkStr( str, RrdTaskElementsField.INDEX_PROP_NAME.getStrFieldSize() ) );

        prepStat.setInt( 10, elementObj.getFloatDivider() );
        prepStat.setFloat( 12, elementObj.getValueMultiplier() );
        prepStat.setInt( 13, elementObj.getTaskType().getNumber() );
        prepStat.executeUpdate();

        // An id of 0 or below aborts the remaining elements with CyberixException; the elements
        // already inserted stay unless the caller cleans up, as addTask does.
        id = ConnectionsDB.getInstance().getLastInsertIdLong( connection );
        if( id <= 0 )
        {
          throw new CyberixException( "Failed to get the ID of the new object" );
        }
        else
        {
          elementObj.setId( id );
          // Parameters are written only for elements that use user alerts, and only after the
          // element has its id.
          if( elementObj.isUseUserAlert() )
          {
            addElementParams( elementObj, connection );
          }
        }
      }
    }
    catch( CyberixException se )
    {
      throw se;
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "err", se );
      throw new WrongDbException( null, "SQL error adding data:\n ", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "err", e );
      throw new SystemErrorException( e, "System error adding data:\n ", e );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
    }
  }

  /**
   * Writes all entries of the element's parameter map as one batch inside an explicit transaction
   * on the caller's connection. The element must already have its database id, and getParams must
   * return a map; a null map fails with SystemErrorException.
   */
  private static void addElementParams( MonitoringElementObj elementObj, Connection connection ) throws CyberixException
  {
    if( elementObj == null )
      throw new SystemErrorException( null, "System error of adding Task params:\n No data." );

    PreparedStatement prepStat = null;
    String sql = Convert.concatObj( "INSERT INTO ",
                                    MONITORING_TASK_PARAMS_TABLE_NAME,
                                    " ( ID_ELEMENT, P_NAME, P_VALUE )",
                                    " VALUES ( ?, ?, ? );" );

    LogWriter.db.debug( "Start addElementParams. SQL: %s", sql );

    try
    {
      prepStat = connection.prepareStatement( sql );
      LogWriter.db.debug( "addElementParams. prepStat: %s", prepStat );

      // Turning auto-commit off makes the batch commit as one unit. The finally block hands the
      // connection to Utils.setAutoCommit afterwards.
      connection.setAutoCommit( false );

      for( MonitoringElementParam paramObj : elementObj.getParams().values() )
      {
        prepStat.setLong( 1, elementObj.getId() );

        String str = paramObj.getName();
        // Name and value both go through checkStr with a fixed size of 128 instead of a size from
        // a field enum.
        prepStat.setString( 2, checkStr( str, 128 ) );
        str = paramObj.getValue();
        prepStat.setString( 3, checkStr( str, 128 ) );

        prepStat.addBatch();
      }
      prepStat.executeBatch();

      // Commits the whole batch at once. An empty map still reaches commit with an empty batch.
      connection.commit();
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "SQL error. sql = " + sql, se );
      throw new WrongDbException( null, "SQL error adding params data:\n ", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "System error. sql = " + sql, e );
      throw new SystemErrorException( e, "System error adding params data:\n ", e );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
      Utils.setAutoCommit( connection );
    }
  }

  /**
    * Редактирование мониторингу
    *
    * @param taskObj объект мониторинга
    * @throws CyberixException при работе с базой
    */
  public static void setTask( MonitoringTaskObj taskObj )  throws CyberixException
  {
    // Updates the task row, then each element's count type and parameters, then removes stored
    // elements of the task that are missing from taskObj. All of this runs on one borrowed
    // connection, and any failure is rethrown as CyberixException with the original message.
    if( taskObj == null )
    {
      throw new SystemErrorException( null, "System error updating Task data: \n There are no data." );
    }
    PreparedStatement   prepStat = null;
    // Taken before try, so a failure here propagates as is and leaves nothing to return.
    Connection conn = ConnectionsDB.getInstance().getTreeConnection();

    String sql = String.format( "UPDATE %s SET STEP = ?, START_DATE = ?, TASK_NAME=?  WHERE ID = ?;",
                                MONITORING_TASKS_TABLE_NAME );
    try
    {
      prepStat = conn.prepareStatement( sql );

      // As in addTask, a step of 0 or below is stored as 300. Each save also resets START_DATE to
      // the current time.
      long step = taskObj.getStep();
      if(step > 0)
        prepStat.setInt(1, taskObj.getStep());
      else
        prepStat.setInt(1,300);

      prepStat.setTimestamp(2, new Timestamp(Calendar.getInstance().getTimeInMillis()));
      taskObj.setStartDate(new Date(Calendar.getInstance().getTimeInMillis()));
      
      prepStat.setString(3, checkStr(taskObj.getTitle(), RrdTaskField.TASK_NAME.getStrFieldSize()));

      prepStat.setLong( 4, taskObj.getId() );
      prepStat.executeUpdate();
      
      
      // Elements are updated before deleteLostElements so the ids kept by the delete are the ids
      // just written. The deletion uses every id in taskObj's list, so that list must be the full
      // set of elements to keep.
      setTaskElements( taskObj.getElements(), conn );
      deleteLostElements( taskObj, conn );


    }
    catch( Exception e )
    {
      LogWriter.db.error( "err", e );
      throw new CyberixException( e, "Failed to update database: \n", e.getMessage() );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
      ConnectionsDB.getInstance().returnTreeConnection( conn );
    }
  }

  /**
   * Редактирование параметров мониторинга
   * 
   * @param elementObjList объект мониторинга
   * @param connection соединение к бд
   * @throws CyberixException при работе с базой
   */
  public static void setTaskElements( Collection<MonitoringElementObj> elementObjList, Connection connection ) throws CyberixException
  {
    // Updates DATA_SOURCE_TYPE for each element and replaces its parameter set, on the caller's
    // connection. A null or empty list is a quiet no-op.
    if( ( elementObjList == null ) || ( elementObjList.isEmpty() ) )
    {
      return;
    }

    PreparedStatement prepStat = null;
    String sql = Convert.concatObj( "UPDATE ", MONITORING_TASK_ELEMENTS_TABLE_NAME,
                                    " SET DATA_SOURCE_TYPE = ? WHERE ELEMENT_ID = ?;" );
    LogWriter.db.debug( "SQL:\n\t%s", sql );
    try
    {
      prepStat = connection.prepareStatement( sql );

      for( MonitoringElementObj elementObj : elementObjList )
      {
        prepStat.setInt( 1, elementObj.getCountType().getCode() );
        prepStat.setLong( 2, elementObj.getId() );
        // Each update runs on its own so that the element's parameters can be rewritten before the
        // next element.
        prepStat.executeUpdate();

        setElementParams( elementObj, connection );
      }
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "err", se );
      throw new WrongDbException( null, "SQL error adding data:\n ", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "err", e );
      throw new SystemErrorException( e, "System error adding data:\n ", e );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
    }
  }

  /**
   * Replaces the stored parameters of one element with its current map: all rows for ELEMENT_ID
   * are deleted, then the map is inserted in a committed batch. An empty map therefore clears the
   * element's parameters, and a null element does nothing.
   */
  private static void setElementParams( MonitoringElementObj elementObj, Connection connection ) throws CyberixException
  {
    if( elementObj == null )
      return;

    PreparedStatement prepStat = null;
    String sql = String.format( "DELETE FROM %s WHERE ID_ELEMENT=?;",
                                MONITORING_TASK_PARAMS_TABLE_NAME );
    LogWriter.db.debug( "setElementParams. SQL:\n\t%s", sql );
    try
    {
      prepStat = connection.prepareStatement( sql );
      // The delete must come first, or addElementParams would add duplicates next to the old rows.
      deleteParams( elementObj, prepStat );
      addElementParams( elementObj, connection );
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "SQL error. elementObj = " + elementObj, se );
      throw new WrongDbException( null, "SQL error setElementParams:\n ", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "System error. elementObj = " + elementObj, e );
      throw new SystemErrorException( e, "System error setElementParams:\n ", e );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
    }
  }

  /**
    * Удаление задачи мониторинга
    *
    * @param taskObj объект мониторинга
    * @throws CyberixException при работе с базой
    */
  public static void deleteTask( MonitoringTaskObj taskObj )  throws CyberixException
  {
    // Deletes the task row, then its element rows and their parameters, on one borrowed
    // connection; any failure becomes CyberixException. Parameters are removed only for elements
    // listed in taskObj, while element rows are removed by TASK_ID. The element list must
    // therefore name every element whose parameters should go.
    if( taskObj == null )
    {
      throw new SystemErrorException( null, "System Error Removal Task data:\n There are no data." );
    }

    PreparedStatement prepStat = null;
    Connection conn;
    conn  = ConnectionsDB.getInstance().getTreeConnection();

    String sql = String.format( "DELETE FROM %s WHERE ID=?;",
                                MONITORING_TASKS_TABLE_NAME );
    try
    {
      prepStat = conn.prepareStatement(sql);
      prepStat.setLong(1,taskObj.getId());
      prepStat.executeUpdate();
      // Runs after the task row is already gone, so an error here leaves the task deleted and its
      // elements still present.
      deleteElements( taskObj, conn );
    }
    catch(Exception e)
    {
      LogWriter.db.error( "err", e );
      throw new CyberixException( e, "Failed to delete the data:\n", e.getMessage() );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
      ConnectionsDB.getInstance().returnTreeConnection( conn );
    }
    LogWriter.db.debug( "Finish" );
  }

  /**
   * Deletes the parameters of the listed elements, then every element row with the task's id, on
   * the caller's connection.
   */
  private static void deleteElements( MonitoringTaskObj taskObj, Connection conn ) throws CyberixException
  {
    if( taskObj == null )
    {
      throw new SystemErrorException( null, "System Error Removal Task elements data:\n There are no data." );
    }
    // Parameters go first because they are found through element ids that the next statement
    // removes.
    deleteParams( taskObj, conn );

    PreparedStatement prepStat = null;
    String sql = String.format( "DELETE FROM %s WHERE TASK_ID=?;",
                                MONITORING_TASK_ELEMENTS_TABLE_NAME );
    try
    {
      prepStat = conn.prepareStatement( sql );
      prepStat.setLong( 1, taskObj.getId() );
      prepStat.executeUpdate();
    }
    catch( Exception e )
    {
      LogWriter.db.error( "err", e );
      throw new CyberixException( e, "Failed to delete the data:\n", e.getMessage() );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
    }
    LogWriter.db.debug( "Finish" );
  }

  /**
   * Удаление мониторинг-параметра (параметра снятия) на мониторинг оборудования
   * если у задания остался только один параметр то удаляется вся задача мониторинга
   * 
   * @param elementObj удаляемый мониторинг-параметр
   * 
   * @throws CyberixException при работе с базой
   */
  public static boolean deleteMonitoringElement(MonitoringElementObj elementObj) throws CyberixException {
    // Removes one element, or its whole task when the task has fewer than two elements. Returns
    // true when the task was deleted and false when only the element was. For example, a task with
    // 3 elements loses one element and returns false. A task with 1 element, or with 0 because the
    // row is already gone, is deleted and returns true.
    if (elementObj == null) {
      throw new SystemErrorException(null, "System Error Removal Task element:\n There are no data.");
    }
    Connection conn = ConnectionsDB.getInstance().getTreeConnection();
    try {
      int elementCountByTask = getElementsCountByTaskId(elementObj.getTaskId(), conn);
      if (elementCountByTask < 2) {
        // A temporary task holding only this element lets deleteTask clear this element's
        // parameters together with the task and element rows. deleteTask borrows its own
        // connection for this.
        MonitoringTaskObj taskObj = new MonitoringTaskObj();
        Collection<MonitoringElementObj> elementObjs = new ArrayList<MonitoringElementObj>();
        elementObjs.add(elementObj);
        taskObj.setId(elementObj.getTaskId());
        taskObj.setElements(elementObjs);
        deleteTask(taskObj);
        return true;
      }
      // The element and its parameters are removed on this connection; the task row stays.
      deleteElement(elementObj, conn);
      return false;
    } finally {
      ConnectionsDB.getInstance().returnTreeConnection(conn);
    }
  }

  /**
   * Deletes one element's parameters and then its row on the caller's connection. The element is
   * wrapped in a temporary task only so that deleteParams can be reused.
   */
  private static void deleteElement( MonitoringElementObj elementObj, Connection conn) throws CyberixException
  {
    MonitoringTaskObj taskObj = new MonitoringTaskObj();
    Collection<MonitoringElementObj> elementObjs = new ArrayList<MonitoringElementObj>();
    elementObjs.add( elementObj );
    taskObj.setElements( elementObjs );
    deleteParams( taskObj, conn );

    Statement prepStat = null;
    // ELEMENT_ID supplies the column name through its string form, and the numeric id is formatted
    // straight into the statement.
    String sql = String.format( "DELETE FROM %s WHERE %s=%d;",
                                MONITORING_TASK_ELEMENTS_TABLE_NAME,
                                RrdTaskElementsField.ELEMENT_ID, elementObj.getId() );
    try
    {
      prepStat = conn.createStatement();
      prepStat.executeUpdate( sql );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "err", e );
      throw new CyberixException( e, "Failed to delete the data:\n", e.getMessage() );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
    }
    LogWriter.db.debug( "Finish" );
  }
  
  /**
   * Возвращает количество заданий подходящих под фильтр
   * 
   * @param sqlWhere фильтр запроса 
   * 
   * @return количество заданий подходящих под фильтр
   * 
   * @throws CyberixException при работе с базой
   * */
  public static int getTaskCountByWhere(String sqlWhere) throws CyberixException {

    // Counts task rows, with sqlWhere appended after the table name; an empty value counts every
    // task. An SQLException is kept and thrown only after finally has closed the statement and
    // returned the connection.
    Statement statement = null;
    ResultSet resultSet = null;
    CyberixException exception = null;
    Connection connection = null;

    String sql = String.format("SELECT count(*) FROM %s %s", MONITORING_TASKS_TABLE_NAME, sqlWhere);

    try {
      
      connection = ConnectionsDB.getInstance().getTreeConnection();
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sql);

      // A count query always returns one row; the check guards the call to getInt.
      if (!resultSet.next()) {
        return 0;
      }

      return resultSet.getInt(1);

    } catch (SQLException e) {
      exception = new CyberixException(e, "Failed to select from ", MONITORING_TASKS_TABLE_NAME, ", sql = ", sql);
    } finally {
      Utils.closeSql(statement, resultSet);
      ConnectionsDB.getInstance().returnTreeConnection(connection);
    }

    // Reached only after an SQLException, since both successful paths return inside try.
    throw exception;

  }
  
  /**
   * Возвращает количество элементов для данного задания
   * 
   * @param taskId id задания
   * 
   * @return количество элементов для данного id задания
   * 
   * @throws CyberixException при работе с базой
   * */
  
  private static int getElementsCountByTaskId(long taskId, Connection connection) throws CyberixException
  {

    // Counts element rows for one task id on the caller's connection, which stays open afterwards.
    // Failures are kept and thrown after cleanup, as in getTaskCountByWhere.
    Statement statement = null;
    ResultSet resultSet = null;
    CyberixException exception = null;

    // TASK_ID gives the column name through its string form, and the id is formatted in as a
    // number. For example, 7 gives "... WHERE TASK_ID = 7".
    String sql = String.format( "SELECT count(*) FROM %s WHERE %s = %d",
                                MONITORING_TASK_ELEMENTS_TABLE_NAME, RrdTaskElementsField.TASK_ID, taskId );

    try
    {
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sql);

      if (!resultSet.next()) {
          return 0;
      }

      return resultSet.getInt(1);

    }
    catch( SQLException e )
    {
      exception = new CyberixException( e, "Failed to select from ", MONITORING_TASK_ELEMENTS_TABLE_NAME, ", sql = ", sql );
    }
    finally
    {
      Utils.closeSql( statement, resultSet );
    }

    throw exception;
  }

  /**
   * Deletes the parameters of every element in taskObj's list, using one prepared delete that is
   * rebound per element and closed at the end. A null element list fails inside the loop and is
   * rethrown as CyberixException.
   */
  private static void deleteParams( MonitoringTaskObj taskObj, Connection conn ) throws CyberixException
  {
    if( taskObj == null )
    {
      throw new SystemErrorException( null, "System Error Removal Task elements params data:\n There are no data." );
    }

    PreparedStatement prepStat = null;
    String sql = String.format( "DELETE FROM %s WHERE ID_ELEMENT=?;",
                                MONITORING_TASK_PARAMS_TABLE_NAME );
    try
    {
      prepStat = conn.prepareStatement( sql );
      for( MonitoringElementObj element : taskObj.getElements() )
      {
        deleteParams( element, prepStat );
      }
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "SQL Error deleteParams. taskObj = " + taskObj, se );
      throw new WrongDbException( null, "SQL error deleteParams:\n", se );
    }
    catch(Exception e)
    {
      LogWriter.db.error( "err. taskObj = " + taskObj, e );
      throw new CyberixException( e, "Failed to delete the params data:\n", e.getMessage() );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
    }
    LogWriter.db.debug( "Finish" );
  }

  /**
   * Binds the element id to the caller's delete statement and runs it; the statement stays open
   * for the caller's next element. An element without parameters simply deletes nothing.
   */
  private static void deleteParams( MonitoringElementObj element, PreparedStatement prepStat ) throws CyberixException
  {
    try
    {
      prepStat.setLong( 1, element.getId());
      prepStat.execute();
    }
    catch( SQLException se )
    {
      LogWriter.db.error( "SQL Error deleteParams. element = " + element, se );
      throw new WrongDbException( null, "SQL error deleteParams:\n", se );
    }
    catch( Exception e )
    {
      LogWriter.db.error( "Error in select deleteParams. element = " + element, e );
      throw new SystemErrorException( e, "System error deleteParams:\n", e );
    }
    LogWriter.db.debug( "deleteParams Finish. elementId = %d", element.getId() );
  }

  /**
    * Выполняет проверку на наличие таблиц RRD_TASK и RRD_TASK_ELEMENT.
    * Если таблица отсутствует, в лог пишется сообщение
    * с просьбой запустить скрипт.
    */
  public static void checkMonitoringTables()
  {
    // Checks on startup that the task and element tables exist. Both problems and errors are only
    // logged, so this method never throws. The parameter table is not checked. If the task table
    // is missing, the thrown exception skips the element table check.
    Connection conn = null;
    try
    {
      conn = ConnectionsDB.getInstance().getTreeConnection();
      if(conn == null)
      {
        LogWriter.db.error("conn not init, error exit.");
      }
      boolean result = ConnectionsDB.checkTablePresented( conn,
                                                          MONITORING_TASKS_TABLE_NAME );
      if( !result )
      {
        LogWriter.db.debug( "Table `RRD_TASK` not found, please use script 'update.sh'\n in"
          + " 'doc/sql/update-alert-add-monitoring-tables/' to create this table " );
        // Thrown only to leave the try block early; the catch-all below logs it at error level.
        throw new CyberixException( null, "Table not found: RRD_TASK, please use script 'update.sh'\n in"
          + " 'doc/sql/update-alert-add-monitoring-tables/' to create this table " );
      }
      result = ConnectionsDB.checkTablePresented( conn, MONITORING_TASK_ELEMENTS_TABLE_NAME );
      if(!result)
      {
        LogWriter.db.debug( "Table `RRD_TASK_ELEMENT` not found, please use script \'update.sh\'\n in " +
          "'doc/sql/update-alert-add-monitoring-tables/' to create this table " );
        throw new CyberixException( null, "Table not found: ", MONITORING_TASK_ELEMENTS_TABLE_NAME +
          ", please use script 'update.sh'\n in 'doc/sql/update-alert-add-monitoring-tables/' to create this table "  );
      }
    }
    catch( Exception e )
    {
      LogWriter.db.error( "err", e );
    }
    finally
    {
      ConnectionsDB.getInstance().returnTreeConnection( conn );
    }
  }

  /**
   * Deletes the stored elements of the task whose ids are not in taskObj's element list. For task
   * 7 with elements 11 and 12 it builds "delete from RRD_TASK_ELEMENT where TASK_ID = '7'  and
   * ELEMENT_ID != '11' and ELEMENT_ID != '12';". An empty list therefore deletes every element of
   * the task.
   */
  private static void deleteLostElements( MonitoringTaskObj taskObj, Connection conn ) throws CyberixException
  {
    PreparedStatement prepStat = null;
    String sql = String.format( "delete from %s where TASK_ID = '%d' ",
                                MONITORING_TASK_ELEMENTS_TABLE_NAME, taskObj.getId() );

    for( MonitoringElementObj elementObj : taskObj.getElements() )
    {
      // Each kept id adds one more exclusion to the WHERE clause, so the statement grows with the
      // number of elements.
      sql += String.format( " and ELEMENT_ID != '%d'", elementObj.getId() );
    }
    sql += ";";
    LogWriter.db.debug( "SQL:\n\t%s", sql );
    try
    {
      // The statement has no placeholders, so preparing it only runs the finished text once.
      prepStat = conn.prepareStatement(sql);
      prepStat.executeUpdate();
    }
    catch(Exception e)
    {
      LogWriter.db.error( "err", e );
      throw new CyberixException( e, "Failed to delete the lost data:\n", e.getMessage() );
    }
    finally
    {
      Utils.closeSql( prepStat, null );
    }
    LogWriter.db.debug( "Finish" );
  }
}
