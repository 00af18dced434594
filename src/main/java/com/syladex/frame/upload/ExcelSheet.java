/*
 * Writes a single Excel workbook through jxl using only static state, so every caller in the JVM
 * shares one workbook, current sheet and cursor. init creates the workbook at the file chosen when
 * the class loads, and addSheet adds sheets and makes the newest one current. The addCell forms
 * write labels or numbers either at given coordinates or at the cursor, which they advance one
 * column. save, called on an instance, writes and closes the workbook.
 */
package com.syladex.frame.upload;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExcelSheet {

    private static String tmpFileName = FileUploadUtil.getRandomFileName("","temp.xls");

    /**
     * tmpFileName 을 설정한다.
     * @param tmp String.
     */
    public static void setTmpFileName(String tmp) {
    	tmpFileName = tmp;
    }

    /**
     * tmpFileName 을 리턴한다.
     * @return String tmpFileName.
     */
    public static String getTmpFileName() {
        return tmpFileName;
    }

    private static String saveFileDir = "";

    /**
     * saveFileDir 을 설정한다.
     * @param tmp String.
     */
    public static void setSaveFileDir(String tmp) {
    	saveFileDir = tmp;
    }

    /**
     * saveFileDir 을 리턴한다.
     * @return String saveFileDir.
     */
    public static String getSaveFileDir() {
        return saveFileDir;
    }

    private static String saveFileName = null;

    /**
     * saveFileName 을 설정한다.
     * @param tmp String.
     */
    public static void setSaveFileName(String tmp) {
    	saveFileName = tmp;
    }

    /**
     * saveFileName 을 리턴한다.
     * @return String saveFileName.
     */
    public static String getSaveFileName() {
        return saveFileName;
    }

    private static int sheets = 0;
    private static int currentSheet = 0;
    /**
     * Built once from tmpFileName when the class loads, so calling setTmpFileName afterwards does
     * not change where init writes.
     */
    private static File saveFile = new File(getTmpFileName());
    private static WritableWorkbook workbook = null;
    private static WritableSheet mysheet = null;


    /**
     * _X is the column and _Y the row passed to jxl cells; both start at 0.
     */
    private static int _X = 0;
    private static int _Y = 0;

	public static void setCursor(int x , int y )  {
		_X = x;
		_Y = y;
	}

	public static int getX()  {
		return _X;
	}

	public static int getY()  {
		return _Y;
	}

	public static boolean prevColumn()  {
		if (_X <= 0) {
			return false;
		} else {
			_X--;
			return true;
		}
	}

	public static void nextColumn()  {
		_X++;
	}

	public static boolean prevLIne()  {
		if (_Y <= 0) {
			return false;
		} else {
			_Y--;
			// Moving to another row returns the cursor to the first column, as nextLine does.
			_X = 0;
			return true;
		}
	}

	public static void nextLine()  {
		_Y++;
		_X = 0;
	}


	public static void init() throws Exception {
	    _X = 0;
	    _Y = 0;
	    sheets = 0;
	    workbook = Workbook.createWorkbook(saveFile);
	}

	public static void addSheet() {
		// Default sheets are named by count, so the first is sheet0 and the second sheet1.
		addSheet("sheet"+sheets);
	}

    public static void addSheet(String sheetname) {
    	// Does nothing until init has created the workbook.
    	if (workbook!=null) {
    		mysheet = workbook.createSheet(sheetname, sheets);
    		sheets++;
    		// The new sheet is appended at index sheets, so the current sheet becomes that last
    		// index.
    		currentSheet = sheets - 1;
    	}
    }
    
    public static void moveSheet(int i) {
    	if (currentSheet!=i) {
    		mysheet = workbook.getSheet(i);
    		currentSheet = i;
    	}
    }

    public static void namedSheet(String name) {
    	if (name!=null) {
    		mysheet.setName(name);
    	}
    }

    public static void addCell(int x, int y, String v) throws Exception {
    	if (mysheet != null) {
        	mysheet.addCell(new Label(x,y,v));
    	}
    }

    public static void addCell(String v) throws Exception {
    	if (mysheet != null) {
        	mysheet.addCell(new Label(_X,_Y,v));
        	// Only the cursor forms advance _X; the coordinate forms leave the cursor where it is.
        	_X++;
    	}
    }

    public static void addCell(int v) throws Exception {
    	if (mysheet != null) {
        	mysheet.addCell(new jxl.write.Number(_X,_Y,v));
        	_X++;
    	}
    }
    public static void addCell(int x, int y, int v) throws Exception {
    	if (mysheet != null) {
        	mysheet.addCell(new jxl.write.Number(x,y,v));
    	}
    }

	public void save ()
    throws Exception {
		workbook.write();
		workbook.close();
	}

	public void destroy() throws Exception  {
	}


}
