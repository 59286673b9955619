package org.cyberix.ems.web.server.file;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;

import org.cyberix.ems.web.common.command.FilePackectFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс выполняет работу по созданию файла из пакетов, пришедщих c device.
 * Необходим для создания связи 1 - 1 на callback, который ожидается после приема всех пакетов из ProcessID.
 * <p></p>
 * Класс просто наследует класс ObjectHandler, задача которого поместить объект FilePackectFunction c данными пакета в
 * очередь и обрабоать этот объект в потоке, созданном в ObjectHandler.
 *
 * Здесь выполняется непосредственно обработчик пакетов,
 * обработчик должен подняться на самом начале копирования файла
 */
public class FileSaveHandler extends ObjectHandler<FilePackectFunction> {
    /** 
     * processId
     */
    private String processId;
    /**
     * Файл, который записывается в файловую систему
     */
    private File file;
    /**
     * Выходной поток
     */
    private CheckedOutputStream fileStream;
    /**
     * Исключение, которое можно выбросить
     */
    private CyberixException exception;
    /**
     * Номер ожидаемого пакета
     */
    private int waitingPacketNumber;

    /**
     * Конструктор обработчика
     * @param processId 
     * @param fileName полный путь к создаваемому файлу, файл не должен существовать
     * @throws CyberixException  ошибка при создании потока, если таковой не получится
     */
    public FileSaveHandler(String processId, String fileName) throws CyberixException {
        // Packets are numbered from 1. The target file must not exist yet. The Adler32 checksum
        // covers every byte written through fileStream.
        this.processId = processId;
        this.exception = null;
        this.waitingPacketNumber = 1;
        try {
            file = new File(fileName);
            if (file.exists()) {
                throw new MessageException(Msg.getMessage("system.server.filesavehandler.existedfile", fileName));
            }
            FileOutputStream fOut = new FileOutputStream(file, true);
            fileStream = new CheckedOutputStream(fOut, new Adler32());

        } catch (CyberixException Ee) {
            // Every failure from this handler carries code 4011.
            Ee.setCode(4011);
            throw Ee;
        } catch (Exception e) {
            LogWriter.l.error(Convert.concatObj("processId = ", processId), e);
            throw new CyberixException("System error : " + e, 4011, e);
        }
    }

    /**
     * Обработчик пакетов
     * @param objects список пакетов которые необходимо записать в файл
     * @throws CyberixException 
     */
    protected void handle(List<FilePackectFunction> objects) throws CyberixException {
        for (FilePackectFunction function : objects) {
            processPacket(function);
        }
    }

    /**
     * Выполняет запись пакета в файл
     * @param function содержет пакет и его параметры
     * @throws CyberixException  ошибка при записи данных в файл
     */
    private void processPacket(FilePackectFunction function) throws CyberixException {
        try {
            byte[] packet = function.getPacket();
            int length = function.getBufLength();
            int number = function.getPacketNumber();
            // Packets must arrive strictly as 1, 2, 3 and so on. A gap or a repeat fails. The
            // counter advances before the write, so a failed write still uses up its number.
            if (waitingPacketNumber != number) {
                throw new MessageException(Msg.getMessage("system.server.filesavehandler.sequencemovedata", waitingPacketNumber, number));
            }
            waitingPacketNumber++;
            // Only the first length bytes of the buffer are written and added to the checksum.
            fileStream.write(packet, 0, length);
        } catch (Exception ioe) {
            LogWriter.l.error(Convert.concatObj("write data error. processId = ", processId, "; file = ", file), ioe);
            throw new CyberixException("System error: " + ioe, 4011, ioe);
        }
    }

    /**
     * Ошибка таймаута
     */
    protected void handleEmpty() {
        // Runs when no packet arrives within getDelay(). The stored exception is thrown on the
        // next addData or finishedProcess, and the partial file is closed and deleted.
        exception = new MessageException(Msg.getMessage("system.server.filesavehandler.timeisout", getDelay()));
        exception.setCode(4011);
        resetStarted();
        closeStream();
        deleteTmp();

    }

    protected void waitRunning() {
        // Each new wait starts numbering from packet 1 again.
        waitingPacketNumber = 1;
    }

    protected void handleError(Exception exc) {
        // A null exception clears the stored error, yet the stream is still closed and the file
        // deleted.
        if (exc != null) {
            if (exc instanceof CyberixException) {
                exception = (CyberixException) exc;
            } else {
                exception = new CyberixException(exc);
            }
            exception.setCode(4011);
        } else {
            exception = null;
        }
        resetStarted();
        closeStream();
        deleteTmp();
    }

    public void deleteTmp() {
        LogWriter.l.debug("Start. deleteTmp = %s", file);
        if (file != null) {
            try {
                // A failed delete is only logged at debug level.
                boolean res = file.delete();
                if (!res) {
                    LogWriter.l.debug("Can'not delete TMP file = %s", file);
                }
            } catch (Exception e) {
                LogWriter.l.error(Convert.concatObj("delete tmp-stream error. TMP file = ", file, "; processId = ", processId), e);
            }
        }
    }

    private void closeStream() {
        try {
            fileStream.close();
        } catch (Exception e) {
            LogWriter.l.error(Convert.concatObj("close tmp-stream error. file = ", file, "; processId = ", processId), e);
        }
    }

    protected boolean isError() {
        return exception != null;
    }

    /**
     * Возвращает виброшенное исключение.
     * @return ошибка, которая произошла во время работы обработчика
     */
    public CyberixException getException() {
        return exception;
    }

    public void setProperties(Properties props) throws CyberixException {
    }

    public String getProcessId() {
        return processId;
    }

    public String finished(FilePackectFunction function) throws CyberixException {
        try {
            // The handler is stopped and the stream closed before the checks, so the file length
            // is read after all written bytes are flushed.
            stopHandler();
            closeStream();
            // The Checksum object stays readable after close and covers exactly the written bytes.
            long chSummOut = fileStream.getChecksum().getValue();
            long chSummIn = function.getCheckSum();
            if (chSummIn != chSummOut) {
                throw new CyberixException(4011,
                        Msg.getMessage("system.server.filesavehandler.cntrsumnotmatch"));
            }

            long sizeOut = file.length();
            long sizeIn = function.getFileSize();
            // Checked only after the checksum passes. If the device reports 1024 bytes but the
            // file holds 1000, this fails. Any failure deletes the file.
            if (sizeIn != sizeOut) {
                throw new CyberixException(4011,
                        Msg.getMessage("system.server.filesavehandler.filesizenotmatch", sizeIn, sizeOut));
            }
            String tmpFileName = file.getAbsolutePath();
            // On success the file is kept, and the caller takes over the returned absolute path.
            return tmpFileName;
        } catch (CyberixException Ee) {
            Ee.setCode(4011);
            deleteTmp();
            throw Ee;
        } catch (Exception e) {
            LogWriter.l.error(Convert.concatObj("processId = ", processId), e);
            deleteTmp();
            throw new CyberixException("Copy System error.", 4011, e);
        }
    }
}
