/*
 * Exercises several utilities. ConvertUtil parses numbers, StringUtil and CharsetUtil provide
 * string helpers, and FileUtil copies, reads and deletes files in a temporary folder. The test
 * also covers RsltProcessMultiUtil result checks, the StopWatch and Timer timers, and
 * LTeePrintWriter, which sends every write to two writers.
 */
package com.syladex.frame.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syladex.frame.exception.SysException;
import com.syladex.frame.file.FileUtil;
import com.syladex.frame.io.LTeePrintWriter;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertUtilReadsNumbersWithCommas() throws Exception {
        // Surrounding spaces and embedded commas are ignored, and a double is truncated, so 12.9
        // gives 12.
        assertEquals(1234, ConvertUtil.toInt(" 1,234 "));
        assertEquals(12, ConvertUtil.toInt(12.9));
        assertEquals(Long.valueOf(1234567L), ConvertUtil.toLong("1,234,567"));
        assertEquals(new BigDecimal("1234.5"), ConvertUtil.toBigDecimal("1,234.5"));
        // Non-numeric text and null are both expected to throw SysException rather than return
        // zero.
        for (Object bad : new Object[] {"12a", null}) {
            try {
                ConvertUtil.toInt(bad);
                fail();
            } catch (SysException expected) {
                // not a number
            }
        }
    }

    @Test
    public void toFloatTakesANumberByItsValue() throws Exception {
        // The toString of this Number is not numeric, so a result of 1500 shows that toFloat reads
        // floatValue instead of parsing the text.
        Number money = new Number() {
            public int intValue() { return 1500; }
            public long longValue() { return 1500L; }
            public float floatValue() { return 1500f; }
            public double doubleValue() { return 1500d; }
            public String toString() { return "KRW 1500"; }
        };
        assertEquals(Float.valueOf(1500f), ConvertUtil.toFloat(money));
    }

    @Test
    public void stringAndCharsetUtilities() throws Exception {
        assertEquals("a-b-c", StringUtil.replace("a.b.c", ".", "-"));
        // With trimming on, each piece is trimmed, and the trailing separator yields a final empty
        // string: three pieces from " id , name ,".
        assertArrayEquals(new String[] {"id", "name", ""}, StringUtil.split(" id , name ,", ",", true));
        // replaceFirst turns only the first "||" into ";", giving "a;b||c", which splits into two
        // pieces.
        assertArrayEquals(new String[] {"a", "b||c"}, StringUtil.split("a||b||c".replaceFirst("\\|\\|", ";"), ";", false));
        // A whitespace-only string counts as null.
        assertTrue(StringUtil.checkNull("  "));
        assertFalse(StringUtil.checkNull("x"));
        assertEquals("abc", StringUtil.shortCutString("abcdef", 3));
        // A null input gives an empty string, not null.
        assertEquals("", StringUtil.shortCutString(null, 3));
        String korean = "한글";
        // The Korean text is encoded as UTF-8 and read back as ISO-8859-1, and toUTF8 is expected
        // to restore the original characters.
        assertEquals(korean, CharsetUtil.toUTF8(new String(korean.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void filesResultsTimersAndTeeWriter() throws Exception {
        String dir = tmp.getRoot().getPath();
        Files.write(new File(dir, "a.txt").toPath(), "content".getBytes(StandardCharsets.UTF_8));
        assertTrue(FileUtil.copyFile(dir, "a.txt", "b.txt", null));
        assertEquals("content", FileUtil.readFile(dir, "b.txt"));
        FileUtil.deleteFile(dir, "b.txt");
        // deleteFile accepts a directory plus a name as well as a single full path; afterwards the
        // folder must be empty.
        FileUtil.deleteFile(dir + "/a.txt");
        assertEquals(0, tmp.getRoot().list().length);

        // Taken together, these two cases show that -3 marks a failure while 1, 0 and -2 do not.
        assertTrue(RsltProcessMultiUtil.getRslt(new int[] {1, 0, -2}));
        assertFalse(RsltProcessMultiUtil.getRslt(new int[] {1, -3, 1}));

        StopWatch watch = new StopWatch();
        Thread.sleep(5);
        // getEllapsed counts from construction, so after a 5 ms sleep it must be at least 5.
        assertTrue(watch.getEllapsed() >= 5);
        Timer.start().stop();

        StringWriter one = new StringWriter();
        StringWriter two = new StringWriter();
        PrintWriter tee = new LTeePrintWriter(new PrintWriter(one), new PrintWriter(two));
        tee.print("a");
        tee.println(1);
        tee.write("b");
        tee.flush();
        // Each print, println and write reaches both writers, and println adds the platform line
        // separator.
        assertEquals("a1" + System.lineSeparator() + "b", one.toString());
        assertEquals(one.toString(), two.toString());
    }
}
