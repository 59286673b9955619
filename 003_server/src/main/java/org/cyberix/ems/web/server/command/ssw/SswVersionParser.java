/*
 * Turns a version string, with or without a leading word, into a Version: the part after the first
 * space, or the whole string when there is none, is split on dots and up to four leading numbers
 * fill the version fields.
 */
package org.cyberix.ems.web.server.command.ssw;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * 
 * Class for parsing numbers from string versions.
 * Examples of input data for the parse function are "SSW 2.8.0.41" or "2.8.0.41".
 * 
 */
public class SswVersionParser implements VersionParser 
{
    
    
    @Override
    public Version parse(String strVersion, FullNameObj deviceType, Logger logger) throws CyberixException
    {
        String value;

        String base[];
        String strs[];
        Version result = new Version();
        try
        {
            // Null or empty input fails at once with the empty-version label and is rethrown
            // unchanged by the first catch.
            if (strVersion==null || strVersion.isEmpty())
            {
                throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
            }
            result.setComments(strVersion);
            base = strVersion.split(" "); //example: SSW 2.8.0.41
            if(base.length>1){value = base[1];}
            else {value = strVersion;}

            if(logger != null)
            {
                logger.debug("Version: str = ", strVersion);
                logger.debug("Version: base[0] = ", base[0]);
                logger.debug("Version: value = ", value);
            }
            strs = value.split("\\.");
            try
            {
                if(strs.length > 0){result.setVersionNumber(Integer.parseInt(strs[0]));}
                if(strs.length > 1){result.setBuild(Integer.parseInt(strs[1]));} 
                if(strs.length > 2){result.setSubBuild(Integer.parseInt(strs[2]));}
                if(strs.length > 3){result.setSsBuild(Integer.parseInt(strs[3]));} 
            }
            catch (NumberFormatException numExc)
            {
                if(logger != null)
                {
                    logger.error(SystemLanguageLabel.NUMBER_FORMAT_EXC.getName(), numExc);
                }
                // Fields parsed before a non-numeric part, such as versionNumber 2 for '2.x', are
                // already set when setToUnknown runs.
                result.setToUnknown();
            }
        }
        catch(CyberixException se)
        {
            throw se;
        } 
        catch(Exception e)
        {
            throw new SystemErrorException(e, new Object[]{"System error while parsing version from string \n'", strVersion, "' :\n" , e});
        }
        
        return result;
    }
    
    @Override
    public VersionParser clone()
    {
        // The parser keeps no state, so a new instance serves as the copy.
        return new SswVersionParser();
    }
}
