/*
 * Serialises a DOM document to a file as indented UTF-8 text, creating missing parent directories
 * first.
 */
package org.cyberix.ems.web.server.xml;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.w3c.dom.Document;

/**
 * Writes DOM documents to files (UTF-8, indented).
 */
public final class XmlWriter {

    private XmlWriter() {
    }

    public static void createXmlFile(String fileName, Document doc) throws CyberixException {
        try {
            File file = new File(fileName);
            // A bare file name has no parent and is written relative to the working directory. A
            // parent directory that cannot be created surfaces as the transform failing.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // Output property specific to the Xalan-derived transformer that sets two spaces per
            // nesting level.
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            t.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            throw new SystemErrorException(e, "Write XML file ", fileName, " error: ", e.getMessage());
        }
    }
}
