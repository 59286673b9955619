package org.cyberix.ems.web.server.file;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.command.FilePackectFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Класс предназначен для обработки файлов загружаемых с устройств.
 * Singleton.
 * - получает ProcessID,
 * - для данного ProcessID получает FileSaveHandler,
 * - устанавливает параметры, исходные данные
 * - публикует объект FilePackectFunction в FileSaveHandler.
 */
public class FileSaveManager {
    /**
     * Created eagerly at class load, and the one instance is shared by all callers.
     */
    private static FileSaveManager ourInstance = new FileSaveManager();
    private final ConcurrentHashMap<String, FileSaveHandler> handlers;
    /** Таймаут для каждого пакета */
    private final int PACKET_TIMEOUT_MSEC = 20000;

    /**
     * This prefix is shared by the names built in createProcess and by the cleanup pattern in
     * start().
     */
    private String PATTERN_FILE = "copyfile_";

    private FileSaveManager() {
        handlers = new ConcurrentHashMap<String, FileSaveHandler>();
    }

    /**
     * Возвращет экземпляр класса
     * @return экземпляр FileSaveManager
     */
    public static FileSaveManager getInstance() {
        return ourInstance;
    }

    /**
     * Закрывает все обработчики которые ещё работают
     */
    public void close() {
        // Handlers are stopped but stay in the map, and their files are not deleted. A later
        // start() clears leftover files matching PATTERN_FILE.
        for (FileSaveHandler handler : handlers.values()) {
            handler.stopHandler();
        }
    }

    public String getProcessInfo() {
        StringBuilder sb = new StringBuilder(512);
        sb.append("FileSaveManager (loading files to server):\n");
        if (handlers == null || handlers.isEmpty()) {
            sb.append("\tNo active handlers!\n");
        } else {
            for (FileSaveHandler handler : handlers.values()) {
                String text = handler.getInfo();
                if (text != null) {
                    sb.append(text);
                    sb.append("\n");
                }
            }
        }
        if (sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Подготавливает TMP-каталог для копируемых файлов.
     * <p></p>
     * Задача этого метода пробежать по TMP-каталогу и удалить все файлы, имя которых начинается с PATTERN_FILE.
     * Если каталога нет, он создаётся.
     */
    public void start() {
        LogWriter.l.debug("Start");
        String tmpDir = null;
        try {
            tmpDir = FileTools.getTmpDir();
            LogWriter.l.debug("tmpDir = %s", tmpDir);
            File tmpDirPath = new File(tmpDir);
            boolean res;
            // A plain file at the tmp path is deleted, but no directory is created in its place.
            // Errors are only logged and never thrown.
            if (tmpDirPath.exists()) {
                if (!tmpDirPath.isDirectory()) {
                    res = tmpDirPath.delete();
                    if (!res) {
                        LogWriter.l.debug("Delete invalid TMP-dir error. %s", tmpDirPath);
                    }
                } else {
                    // The pattern becomes "^(copyfile_).+", matching for example
                    // "copyfile_abc.tmp".
                    res = FileTools.clearDir(tmpDirPath, Convert.concatObj("^(", PATTERN_FILE, ").+"));
                    if (!res) {
                        LogWriter.l.debug("Cannot clear TMP-dir = %s", tmpDir);
                    }
                }
            } else {
                res = tmpDirPath.mkdirs();
                if (!res) {
                    LogWriter.l.debug("Create TMP-dir error. May be TMP-dir is already exist = %s", tmpDirPath);
                }
            }
        } catch (Exception e) {
            LogWriter.l.error(Convert.concatObj("Cannot start TMP-dir = ", tmpDir), e);
        }
        LogWriter.l.debug("Finish");
    }

    /**
     * Создает процесс для записи файла из пакета.
     * <p></p>
     * Задача конкретно этого метода при создании потока, создать в месте для хранения копируемых файлов,
     * файл (если он уже существует - ошибка), в который будет записываться список полученных пакетов,
     * при этом должно быть вычисление чексуммы.
     * Имя файла - PATTERN_FILE + имя из processId + ".tmp".
     *
     * @param processId идентификатор процесса
     * @throws CyberixException ошибка, произошедшая при создании потока
     */
    public void createProcess(String processId) throws CyberixException {
        // Only one active handler may exist per processId. A repeat is rejected with code 4011.
        if (handlers.containsKey(processId)) {
            throw new CyberixException(4011, "Handler for ProcessID '", processId, "' is already running.");
        }
        String tmpDir = FileTools.getTmpDir();
        // The processId goes through Convert.processFileName before it becomes part of the file
        // name.
        String fileName = Convert.concatObj(tmpDir, File.separator, PATTERN_FILE, Convert.processFileName(processId) ,".tmp");
        LogWriter.l.debug("copy tmp fileName = %s", fileName);
        FileSaveHandler handler = new FileSaveHandler(processId, fileName);
        handler.setDelay(PACKET_TIMEOUT_MSEC);
        handler.setMaxSize(10000);
        // The handler is registered before it starts, so packets that arrive at once can find it.
        handlers.put(processId, handler);
        handler.startHandler();
    }

    /**
     * Прерывает работу процесса связанного с ProcessId.
     * Считывается обработчик отвечающий за данной id.
     * Удаляем этот файл из списка активных. Если файл с данным ProcessID существует - удаляем и его.
     *
     * @param processId идентификатор процесса
     */
    public void interruptProcess(String processId) {
        LogWriter.l.debug("Start. processId = %s", processId);
        FileSaveHandler handler = handlers.get(processId);
        // Unknown ids are ignored. The handler is stopped before its file is deleted.
        if (handler != null) {
            handler.stopHandler();
            handler.deleteTmp();
            handlers.remove(processId);
        }
    }

    /**
     * Добавляет очередной пакет в файл.
     *
     * @param processId
     * @param function пакет
     * @throws CyberixException ошибка обработчика или отсутствие обработчика для processId
     */
    public void addData(String processId, FilePackectFunction function) throws CyberixException {
        FileSaveHandler handler = handlers.get(processId);
        if (handler != null) {
            // A failed handler stays in the map and throws its stored exception on every call,
            // until interruptProcess or finishedProcess removes it.
            checkHandler(handler);
            handler.publish(function);
        } else {
            throw new CyberixException(4011,
                    "Can't get handler by ProcessID '", processId, "'.");
        }
    }

    private void checkHandler(FileSaveHandler handler) throws CyberixException {
        if (handler.isError()) {
            throw handler.getException();
        }
    }

    /**
     * Выполняет действия после завершения приема всех пакетов, проверяет результирующий файл по чексумме и размеру
     * и удаляет обработчик из списка активных.
     *
     * @param processId идентификатор процесса
     * @param function  FilePackectFunction
     * @throws CyberixException ошибка, которая произошла при завершении
     *
     * @return filePath полный путь к файлу на сервере, который скачался с устройства
     */
    public String finishedProcess(String processId, FilePackectFunction function) throws CyberixException {
        String tmpFile;
        FileSaveHandler handler = handlers.get(processId);
        if (handler != null) {
            // A stored error thrown here leaves the handler in the map, and only interruptProcess
            // removes it then.
            checkHandler(handler);
            try {
                tmpFile = handler.finished(function);
            } finally {
                // The handler is removed whether or not the checksum and size checks pass.
                handlers.remove(processId);
            }
            return (tmpFile);
        } else {
            throw new CyberixException(4011,
                    "Can't get handler by ProcessID '", processId, "'.");
        }
    }


}
