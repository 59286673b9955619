/*
 * Checks a firmware file description against the TFTP server and returns the file size found
 * together with the address that was queried. The TFTP server module and its configuration must be
 * available. The device type then picks a subdirectory, ntp_images for GPON or nte_images for
 * GePON, and an ONT query replaces the configured server address with a per-type host. The GPON
 * host is held in a static AtomicReference that setTftpHostGPonOnt replaces, so every later call
 * reads the last value set.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.FwStorage;
import org.cyberix.ems.web.server.module.pon.gepon.GePonServerModule;
import org.cyberix.ems.web.server.module.pon.gepon.ServerGePonHandler;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;

/**
 * Коммандер проверки параметров FW файла
 *
 */
public class TestFwFileInfoCommander extends Commander {
    private static final AtomicReference<String> TFTP_HOST_GPON_ONT = new AtomicReference<>("192.168.1.1");

    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        
        String tftpIpNte = null, tftpIpNtp = null;
                
        try {
            Function function   = command.getFunction();
            FwFileInfo fwInfo   = (FwFileInfo) function.getObject();
            
            logger.info("fwInfo = %s", fwInfo);
            
            // A missing FwFileInfo fails with a message. A null device type or query type is not
            // checked and ends in the generic catch as a SystemErrorException.
            if( fwInfo == null )
                throw new MessageException( Msg.getMessage("system.admin.dialog.station_software.test.data_null") );
            
            String tftpSubdir = null;
            
            TFtpServerModule tFtpServerModule = (TFtpServerModule) Server.getInstance().getModule("tftpserver");
            if (tFtpServerModule == null) 
                throw new MessageException(Convert.moduleAccessError("tftpserver"));	
                
            TFtpServerConfig tFtpServerConfig = tFtpServerModule.getConfig();
            if (tFtpServerConfig == null) 
                throw new MessageException(Msg.getMessage("system.admin.dialog.station_software.test.not_access"));
            
            String devType = fwInfo.getDevType();
            
            if( devType.equals( PonType.GPON.toString() ) ) {
                tftpSubdir = "ntp_images";
                
                // When the file name already begins with the subdirectory, for example
                // ntp_images/a.bin, the subdirectory is dropped so it is not passed a second time.
                if(fwInfo.getFileName().startsWith(tftpSubdir + "/"))
                    tftpSubdir = null;
                
                tftpIpNtp = TFTP_HOST_GPON_ONT.get();
            }
            
            if( devType.equals( PonType.GePON.toString() ) ) {
                // The GePON module must be loaded even though the host is read from
                // ServerGePonHandler; if it is absent, the command fails.
                GePonServerModule gpm = (GePonServerModule) Server.getInstance().getModule("gePon");
                if (gpm == null)
                    throw new MessageException(Convert.moduleAccessError("gePon"));

                tftpSubdir = "nte_images";
                if(fwInfo.getFileName().startsWith(tftpSubdir + "/"))
                    tftpSubdir = null;
                
                tftpIpNte = ServerGePonHandler.getNteRgTftpHost();
            }
            
            // The configured address is the default, and only queryType ONT with GPON or GePON
            // replaces it. A GPON query of any other type therefore still uses the configured
            // server.
            String ip = tFtpServerConfig.getAddr();

            if( fwInfo.getQueryType().equals("ONT") && devType.equals( PonType.GPON.toString() ) )
                ip = tftpIpNtp;

            if( fwInfo.getQueryType().equals("ONT") && devType.equals( PonType.GePON.toString() ) )
                ip = tftpIpNte;

            logger.info("ip tftp = %s", ip);
            
            long fileSize = FwStorage.testFileInfo(fwInfo, ip, tftpSubdir);
            
            // Parameters are added by position: first the size returned by FwStorage.testFileInfo,
            // then the address that was used.
            response.addParam(fileSize);
            response.addParam(ip);
            
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
        logger.debug("Finish");
    }

    // for gPon module
    public static void setTftpHostGPonOnt(String tftpHostGPonOnt) {
        LogWriter.l.debug(() -> "Set 'tftpHostGPonOnt at gPon module' to " + tftpHostGPonOnt);
        TFTP_HOST_GPON_ONT.set(tftpHostGPonOnt);
    }
}
