package site.welvera.grouphelper;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ObfuscatedNameTableTest {

    @Test
    public void eachVersionHasItsOwnNamesAndOthersNone() throws Exception {
        ObfuscatedNameTable v700 = new ObfuscatedNameTable("7.0.0");
        ObfuscatedNameTable v703 = new ObfuscatedNameTable("7.0.3");
        ObfuscatedNameTable v704 = new ObfuscatedNameTable("7.0.4");
        // Names differ by version, so each version string selects its own set. The joined
        // adapterFieldA check covers three versions in one line.
        assertEquals("com.tencent.mm.ui.conversation.i", v700.conversationClass);
        assertEquals("com.tencent.mm.ui.conversation.h", v703.conversationClass);
        assertEquals("a", v703.uiKeyA);
        assertEquals("com.tencent.mm.model.q", v703.storageClass);
        assertEquals("b", v704.uiKeyA);
        assertEquals("com.tencent.mm.model.r", v704.storageClass);
        assertEquals("Ki MG Lz", v700.adapterFieldA + " " + v704.adapterFieldA + " " + v703.adapterFieldA);
        for (ObfuscatedNameTable table : new ObfuscatedNameTable[]{v700, v703, v704}) {
            // These two values are shared by every known version.
            assertEquals(2, table.sqlConflictMode);
            assertEquals("com.tencent.mm.ui.conversation.g$1", table.menuItemClass);
        }

        // Matching is on the exact string, so a trailing space counts as unknown. Every public
        // String field is then null and sqlConflictMode is 0.
        for (String version : new String[]{"7.0.5", "7.0.4 "}) {
            ObfuscatedNameTable table = new ObfuscatedNameTable(version);
            // getFields covers only public fields, so the check reaches every name the hook can
            // read.
            for (Field field : ObfuscatedNameTable.class.getFields()) {
                if (field.getType() == String.class) {
                    assertNull(field.getName(), field.get(table));
                }
            }
            assertEquals(0, table.sqlConflictMode);
        }
    }
}
