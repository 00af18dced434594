/*
 * Builds workbooks through ExcelSheet's static methods, saves them to the path from getTmpFileName
 * and reads the file back with JXL to check cell contents and sheet names. ExcelSheet keeps a
 * static cursor and current sheet, so each test starts with init. The order of calls then decides
 * where each cell lands.
 */
package com.syladex.frame.upload;

import static org.junit.Assert.assertEquals;

import java.io.File;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

public class ExcelSheetTest {

    @Test
    public void cellsAreSavedToAnXlsThatJxlReads() throws Exception {
        // save writes to this temporary name; the finally block deletes it even when an assertion
        // fails.
        File file = new File(ExcelSheet.getTmpFileName());
        try {
            ExcelSheet.init();
            ExcelSheet.addSheet();
            // Cursor writes run along a row: "name" lands in column 0 and 42 in column 1, then
            // nextLine moves to column 0 of the next row.
            ExcelSheet.addCell("name");
            ExcelSheet.addCell(42);
            ExcelSheet.nextLine();
            ExcelSheet.addCell("second row");
            // The positioned overload takes column then row, matching JXL's getCell(column, row)
            // below.
            ExcelSheet.addCell(3, 5, "at 3,5");
            ExcelSheet.addCell(4, 5, 7);
            ExcelSheet.addSheet("totals");
            ExcelSheet.setCursor(1, 1);
            ExcelSheet.addCell("sum");
            // save is an instance method, but the content lives in static state, so a fresh
            // instance writes what the static calls built.
            new ExcelSheet().save();

            Workbook book = Workbook.getWorkbook(file);
            try {
                Sheet first = book.getSheet(0);
                // A sheet added without a name is expected to be called "sheet0".
                assertEquals("sheet0", first.getName());
                assertEquals("name", first.getCell(0, 0).getContents());
                // Numbers are stored as number cells, which is why the cast to NumberCell holds.
                assertEquals(42.0, ((NumberCell) first.getCell(1, 0)).getValue(), 0.0);
                assertEquals("second row", first.getCell(0, 1).getContents());
                assertEquals("at 3,5", first.getCell(3, 5).getContents());
                assertEquals(7.0, ((NumberCell) first.getCell(4, 5)).getValue(), 0.0);
                assertEquals("sum", book.getSheet("totals").getCell(1, 1).getContents());
            } finally {
                book.close();
            }
        } finally {
            file.delete();
        }
    }

    @Test
    public void moveSheetAfterAddSheetWritesOnTheChosenSheet() throws Exception {
        File file = new File(ExcelSheet.getTmpFileName());
        try {
            ExcelSheet.init();
            ExcelSheet.addSheet("A");
            ExcelSheet.addSheet("B");
            ExcelSheet.addSheet("C");
            ExcelSheet.moveSheet(0);
            ExcelSheet.addSheet("D");
            // Index 1 is B in creation order; the write must land on B and leave D empty, so
            // moveSheet after an addSheet has to switch the sheet that addCell writes to.
            ExcelSheet.moveSheet(1);
            ExcelSheet.addCell(0, 0, "on B");
            new ExcelSheet().save();

            Workbook book = Workbook.getWorkbook(file);
            try {
                assertEquals("on B", book.getSheet("B").getCell(0, 0).getContents());
                assertEquals(0, book.getSheet("D").getRows());
            } finally {
                book.close();
            }
        } finally {
            file.delete();
        }
    }
}
