/*
 * Feeds ApnConfig fixed-column text built by line and checks privilege levels, task lists and
 * names for each point. It then checks Id.validate and PrivilegeLevel.fromValue.
 */
package ru.meldator.caltalio.dst.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** apn*.txt privilege lines (fixed columns) and node id validation. */
public class ApnConfigTest {
    private static String line(String task, char level, String name, String point) {
        // Each field is padded to a fixed width: the task takes 4 columns, then one space, the
        // level character and three spaces. The name takes 50 columns and the point id 9, so the
        // name always starts at column 9 and the point at column 60.
        return String.format("%-4s %c   %-50s %-9s", task, level, name, point);
    }

    @Test
    public void privilegeLevelAndTasksAreReadPerPoint() throws IOException {
        // The short line in the middle is expected to be skipped without breaking the lines after
        // it.
        String text = line("0001", '2', "Client", "0A1B2C3D") + "\n"
                + line("0002", '0', "Client", "0A1B2C3D") + "\n"
                + "short line\n"
                + line("0003", 'S', "Other", "0000FFFF") + "\n";
        ApnConfig config = new ApnConfig(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)));

        assertEquals(PrivilegeLevel.MAXIMUM, config.getAppTaskPrivilegeLevel("0A1B2C3D", "0001"));
        // A point id is matched however it is written: with the 0x prefix in lowercase, it finds
        // the same point as the plain uppercase form.
        assertEquals(PrivilegeLevel.MIN, config.getAppTaskPrivilegeLevel("0x0a1b2c3d", "0002"));
        // Level character 'S' gives UNDEFINED, and so does a task the point does not list.
        assertEquals(PrivilegeLevel.UNDEFINED, config.getAppTaskPrivilegeLevel("0000FFFF", "0003"));
        assertEquals(PrivilegeLevel.UNDEFINED, config.getAppTaskPrivilegeLevel("0A1B2C3D", "0009"));
        assertEquals(Arrays.asList("0001", "0002"), config.getAppTasksByPointId("0a1b2c3d"));
        assertTrue(config.getName("0000ffff").startsWith("Other"));
    }

    @Test
    public void idAcceptsLowercaseHexOfEightDigitsOnly() {
        assertTrue(Id.validate("0x0a1b2c3d"));
        // Uppercase hex is rejected, and so are seven digits.
        assertFalse(Id.validate("0x0A1B2C3D"));
        assertFalse(Id.validate("0x0a1b2c3"));
        // 0x31 is the character code of '1', which matches levels being read as the character
        // found in the file.
        assertEquals(PrivilegeLevel.MEDIUM, PrivilegeLevel.fromValue(0x31));
    }
}
