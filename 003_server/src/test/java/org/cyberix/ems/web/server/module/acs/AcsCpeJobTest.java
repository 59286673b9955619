/*
 * Drives the ACS commanders directly, without a server, each with a fresh Response. One test
 * creates a hardware class, adds a CPE with ADD_NEW_CPE, finds it with SEARCH_CPE and checks the
 * subscriber and class name. It deletes the CPE with CPE_DELETE and expects the next search to
 * throw code 5001. The other test imports one CPE from a temporary CSV whose last five columns are
 * empty and finds it by serial. Both tests delete the CPE row and the hardware class in finally.
 */
package org.cyberix.ems.web.server.module.acs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.function.SearchCpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.inventory.InventoryClassesInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.obj.SearchCpeType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.module.acs.commander.AddNewCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.DeleteCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.SearchCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.file.ImportCpeFromCsvCommander;
import org.junit.jupiter.api.Test;

/**
 * ACS job: a CPE added through ADD_NEW_CPE is found by SEARCH_CPE with the name of its hardware class,
 * and after CPE_DELETE the search answers "device not found" (5001). A CPE imported through
 * IMPORT_CPE_FROM_CSV from a line whose last columns are empty is found as well.
 */
class AcsCpeJobTest {

    @Test
    void addSearchDeleteCpe() throws Exception {
        DbTestSupport.assumeDb();
        // Base-36 uppercase keeps the tag short. For example, 1295 becomes "ZZ".
        String tag = Long.toString(System.nanoTime(), 36).toUpperCase();
        InventoryClassesInfo cls = new InventoryClassesInfo();
        cls.setclassname("TEST-HWC-" + tag);
        cls.setmanufacturer("test");
        // createNewHwc returns the id of the new class, which the CPE then refers to.
        int hwcId = AcsDbManager.createNewHwc(cls, LogWriter.acs);
        try {
            CpeItem cpe = new CpeItem("SN" + tag, "A8F94B", "RG-TEST");
            cpe.setHardwareClassId(hwcId);
            cpe.setSubscriber("subscriber " + tag);
            CpeFunction add = new CpeFunction();
            add.setNewItem(cpe);
            Command addCmd = new Command("ADD_NEW_CPE");
            addCmd.setFunction(add);
            // The commander writes the stored id back into the CpeItem.
            new AddNewCpeCommander().handleCommand(addCmd, new Response(), LogWriter.acs);
            assertTrue(cpe.getId() > 0);

            Command searchCmd = serialSearch(tag);
            Response found = new Response();
            new SearchCpeCommander().handleCommand(searchCmd, found, LogWriter.acs);
            // The first entry of the Response is the list of matching CPEs.
            List<CpeItem> list = found.get(0);
            assertEquals(1, list.size());
            assertEquals(cpe.getId(), list.get(0).getId());
            assertEquals("subscriber " + tag, list.get(0).getSubscriber());
            // For search results, getHardwareClassIdStr carries the class name rather than the
            // numeric id.
            assertEquals(cls.getclassname(), list.get(0).getHardwareClassIdStr());

            CpeListFunction delete = new CpeListFunction();
            // Deletes the item exactly as the search returned it.
            delete.setCpeList(List.of(list.get(0)));
            Command deleteCmd = new Command("CPE_DELETE");
            deleteCmd.setFunction(delete);
            new DeleteCpeCommander().handleCommand(deleteCmd, new Response(), LogWriter.acs);
            // A search with no match throws instead of answering with an empty list; the code
            // tells the cases apart.
            CyberixException gone = assertThrows(CyberixException.class,
                    () -> new SearchCpeCommander().handleCommand(searchCmd, new Response(), LogWriter.acs));
            assertEquals(5001, gone.getCode());
        } finally {
            // Cleans up by serial and class id whether or not CPE_DELETE ran.
            DbTestSupport.delete("DELETE FROM acs.hostsbean WHERE SerialNumber = ?", "SN" + tag);
            DbTestSupport.delete("DELETE FROM acs.hardwareclassbean WHERE id = ?", hwcId);
        }
    }

    @Test
    void csvLineWithEmptyLastColumnsIsImported() throws Exception {
        DbTestSupport.assumeDb();
        String tag = Long.toString(System.nanoTime(), 36).toUpperCase();
        InventoryClassesInfo cls = new InventoryClassesInfo();
        cls.setclassname("CSV-HWC-" + tag);
        cls.setmanufacturer("test");
        int hwcId = AcsDbManager.createNewHwc(cls, LogWriter.acs);
        Path csv = Files.createTempFile("cpe", ".csv");
        try {
            // Writes a header plus one data line with ten fields: serial, class, empty profile,
            // url and subscriber, then five empty fields from the trailing semicolons.
            Files.writeString(csv, "serial;class;profile;url;subscriber;acsdUser;acsdPass;crUser;crPass;comments\n"
                    + "SN" + tag + ";RG-TEST;;http://127.0.0.1:7547/;subscriber;;;;;\n");
            FileFunction function = new FileFunction();
            function.setEmsTmpFileName(csv.toString());
            // The function carries the temp file path and the class created above, built with its
            // id and name.
            function.setObject(new CpeHwClass(hwcId, cls.getclassname(), "test", 0));
            Command importCmd = new Command("IMPORT_CPE_FROM_CSV");
            importCmd.setFunction(function);
            new ImportCpeFromCsvCommander().handleCommand(importCmd, new Response(), LogWriter.acs);

            Command searchCmd = serialSearch(tag);
            Response found = new Response();
            new SearchCpeCommander().handleCommand(searchCmd, found, LogWriter.acs);
            List<CpeItem> list = found.get(0);
            assertEquals(1, list.size());
            // The subscriber comes from the fifth column of the line.
            assertEquals("subscriber", list.get(0).getSubscriber());
        } finally {
            // The temp file is removed along with the database rows.
            Files.deleteIfExists(csv);
            DbTestSupport.delete("DELETE FROM acs.hostsbean WHERE SerialNumber = ?", "SN" + tag);
            DbTestSupport.delete("DELETE FROM acs.hardwareclassbean WHERE id = ?", hwcId);
        }
    }

    /** The SEARCH_CPE command for the CPEs whose serial holds the tag. */
    private static Command serialSearch(String tag) {
        // Searches the SERIAL field for the tag, which matches the stored serial "SN" plus tag.
        SearchCpeFunction search = new SearchCpeFunction();
        search.setSearchField(SearchCpeType.SERIAL);
        search.setSearchValue(tag);
        Command searchCmd = new Command("SEARCH_CPE");
        searchCmd.setFunction(search);
        return searchCmd;
    }
}
