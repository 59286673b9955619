package org.cyberix.ems.web.server.module.monitoring.rrd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.monitoring.EmsDataView;
import org.cyberix.ems.web.common.module.monitoring.EmsMonitoringDataRow;
import org.cyberix.ems.web.common.module.monitoring.MonitoringElementObj;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.server.LogWriter;
import org.rrd4j.ConsolFun;
import org.rrd4j.core.FetchData;
import org.rrd4j.core.FetchRequest;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.Sample;

/**
 * Класс для записи данных мониторинга в соответствующий RRD файл
 */
public class DataCollector {
    
    /** Файл БД, в котором есть полученные данные */
    private RrdDb database;
    
    /** Опция отображения получаемых данных, @see EmsDataView */
   private EmsDataView dataView; 

    /**
     * Конструктор класса
     * 
     *@param rrdDb
     *            файл БД, с которым нужно работать
     */
    public DataCollector(RrdDb rrdDb) {
        database = rrdDb;
        // Reads use AVERAGE consolidation until setDataView changes it.
        dataView = EmsDataView.AVERAGE;
    }

    public void setDataView(EmsDataView dataView) {
        this.dataView = dataView;
    }
    
    /**
     * Завершить все операции записи данных и закрыть соединение с файлом БД
     * 
     * @throws CyberixException
     *             при ошибке закрытия соединения с файлом БД
     */
    public void close() throws CyberixException {
        try {

            // After closing, every other call fails in checkRrd.
            database.close();

        } catch (IOException ex) {
            throw new CyberixException("Error closing file", ex);
        }
    }

    /**
     * Записывает данные в параметры из переданной коллекции data. В качестве ключа коллекции используются названия
     * param-элементов.
     * 
     * @param data коллекция данных
     * @param cd дата записи данных
     * 
     * @throws CyberixException при ошибке записи данных
     */
    public void collectData(Map<String, Double> data, Date cd) throws CyberixException {

        checkRrd();

        try {

            // Writes one sample. A key with no data source of that name aborts the whole sample,
            // and nothing is written.
            Sample sample = database.createSample();

            // берем количество секунд, прошедших с 01.01.1970
            long t = cd.getTime() / 1000;
            // устанавливаем рассчитанное время
            sample.setTime(t);

            Set<String> keys = data.keySet();

            for (String key : keys) {
                try {
                    Double val = data.get(key);
                    // A null value is written as NaN, which RRD stores as unknown.
                    sample.setValue(key, (val == null) ? Double.NaN : val.doubleValue());
                } catch (IllegalArgumentException ex) {
                    // This goes through the catch (Exception) below, so the caller gets it wrapped
                    // as "System error to write data".
                    throw new CyberixException(ex);
                }
            }

            // rrd4j rejects a sample time that is not later than the last update. That
            // IllegalArgumentException becomes an CyberixException with its message.
            sample.update();

        } catch (IOException e) {
            throw new CyberixException("Failed to write data", e);
        } catch (IllegalArgumentException ex) {
            throw new CyberixException(ex.getMessage());
        } catch (Exception ex) {
            throw new CyberixException("System error to write data", ex);
        }
    }

    /**
     * Записывает данные в параметры из переданной коллекции data. В качестве ключа коллекции используются названия
     * param-элементов. Дата записи данных, есть текущая дата
     * 
     * @param data коллекция данных
     * @param l логгер для ошибок записи отдельных параметров
     * 
     * @throws CyberixException при ошибке записи данных
     */
    public void collectData(Map<String, Double> data, Logger l) throws CyberixException {

        checkRrd();

        try {

            // No setTime is called, so the sample keeps the time that createSample() gives it.
            Sample sample = database.createSample();

            Set<String> keys = data.keySet();

            for (String key : keys) {
                try {
                    Double val = data.get(key);
                    sample.setValue(key, (val == null) ? Double.NaN : val.doubleValue());
                } catch (IllegalArgumentException ex) {
                    l.error("Datasource to write data not found by name: " + key);
                }
            }

            sample.update();

        } catch (IOException e) {
            throw new CyberixException("Failed to write data", e);
        } catch (IllegalArgumentException ex) {
            throw new CyberixException(ex.getMessage());
        } catch (Exception ex) {
            throw new CyberixException("System error to write data", ex);
        }
    }
    
    

    /**
     * Получение данных с параметров мониторинга, которые указаны в переданном объекте задачи МОНИТОРИНГА
     * 
     * @param from дата и время начала периода
     * @param to дата и время конца периода
     * @param task объект задачи МОНИТОРИНГА, указываются id элемента, по которому делается выборка
     * 
     * @return Vector<EmsMonitoringDataRow>
     * 
     * @throws CyberixException в случае некорректного переданного объекта MonitoringTaskObj
     *             или при ошибке выполнения операции
     */
    public Vector<EmsMonitoringDataRow> fetchData(long from, long to, MonitoringTaskObj task) throws CyberixException {

        LogWriter.l.debug("[ACTIVE_USERS] fetchData.Start: taskObj = %s", task);

        this.checkRrd();

        // если пришел некорректный объект
        if (task == null || task.getElements().isEmpty()) {
            throw new CyberixException(300, "Incorrect object MonitoringTaskObj");
        }

        try {

            ConsolFun cFun ;
            // настройка опции отображения данных
            switch (dataView) {
            case MINIMUM:
                cFun = ConsolFun.MIN;
                break;
            case MAXIMUM:
                cFun = ConsolFun.MAX;
                break;
            default:
                cFun = ConsolFun.AVERAGE;
                break;
            }
                
            FetchRequest request = this.database.createFetchRequest(cFun, from, to);

            FetchData data = request.fetchData();

            // создаем результирующий массив
            ArrayList<EmsMonitoringDataRow> result = new ArrayList<EmsMonitoringDataRow>();
            long current_time = data.getFirstTimestamp();
            long last_time = data.getLastTimestamp();

            // формируем строки таблицы и заполняем время
            for (; current_time <= (last_time); current_time += data.getStep()) {
                EmsMonitoringDataRow row = new EmsMonitoringDataRow(current_time);
                result.add(row);
            }

            // обходим значения
            for (MonitoringElementObj el : task.getElements()) {

                String DsName = el.getElementName();
                // если получили корректное число колонок в возвращаемой таблице
                if (result.size() == data.getValues(DsName).length) {
                    // теперь добавляем очередные колонки в таблицу          
                    for (int i = 0; i < result.size(); i++) {
                        double value = data.getValues(DsName)[i];
                        result.get(i).addData(el.getParamName(), value);
                    }
                }
            }

            // все данные успешно получены, формируем результирующий массив
            Vector<EmsMonitoringDataRow> res = new Vector<EmsMonitoringDataRow>(result);
            return res;

        } catch (Exception e) {
            LogWriter.l.error("Error. timeStart = " + from + "; timeEnd = " + to + "; taskObj = " + task, e);
            throw new CyberixException("Failed to retrieve data", e);
        }
    }

    /**
     * Получение данных с параметров мониторинга, которые указаны в переданном объекте задачи МОНИТОРИНГА
     * 
     * @param from дата и время начала периода
     * @param to дата и время конца периода
     * @param task объект задачи МОНИТОРИНГА, указываются id элемента, по которому делается выборка
     * 
     * @return FetchData данные из файла БД
     * 
     * @throws CyberixException в случае некорректного переданного объекта MonitoringTaskObj
     *             или при ошибке выполнения операции
     */
    public FetchData getData(long from, long to, MonitoringTaskObj task) throws CyberixException {

        this.checkRrd();

        // если пришел некорректный объект
        if (task == null || task.getElements().isEmpty()) {
            throw new CyberixException(300, "Incorrect object MonitoringTaskObj");
        }

        try {

            ConsolFun cFun ;
            // настройка опции отображения данных
            switch (dataView) {
            case MINIMUM:
                cFun = ConsolFun.MIN;
                break;
            case MAXIMUM:
                cFun = ConsolFun.MAX;
                break;
            default:
                cFun = ConsolFun.AVERAGE;
                break;
            }
            FetchRequest request = this.database.createFetchRequest(cFun, from, to);

            FetchData data = request.fetchData();
            
            return data;

        } catch (Exception e) {
            LogWriter.l.error("Error. timeStart = " + from + "; timeEnd = " + to + "; taskObj = " + task, e);
            throw new CyberixException("Failed to retrieve data", e);
        }
    }

    // процедура для проверки, что файлы БД присутствуют
    private void checkRrd() throws CyberixException {
        // Passes only when a database is set and not yet closed. Otherwise it throws with code
        // 300.
        if (this.database != null && (!this.database.isClosed())) {
            return;
        } else {
            throw new CyberixException(300, "Rrd file close or not exists");
        }
    }
}
