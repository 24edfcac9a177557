/*
 * Builds an Excel workbook with Apache POI HSSF, with one sheet per dive, and writes the workbook
 * to one file. Each sheet holds the location and computer name in rows 0 and 1, column headings in
 * row 3, tank names in row 4 for SmartTec dives, and one sample per row from DATA_POS down.
 * writeTime creates the heading row and the data rows, and the other column writers fetch those
 * rows with getRow, so writeTime must run before them. Column 0 holds time and column 1 depth,
 * column 2 holds temperature for SmartPro dives, and column 3 holds RBT with tank pressures from
 * column 4 on for SmartCom dives.
 */
package de.dalsavik.jtrak.persistence.ie.excel;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.LoggedDive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.model.dive.SmartTecDive;
import de.dalsavik.jtrak.util.TypeMap;
import de.dalsavik.jtrak.util.UnitUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.WorkbookUtil;

public class ExcelWriter
{
	/**
	 * Index of the first data row. The heading row is DATA_POS-2 (row 3) and the tank name row is
	 * DATA_POS-1 (row 4).
	 */
	private static int DATA_POS = 5;
	private Object[] ivDives;
	private FileOutputStream ivOs;
	private PrintStream ivPs;
	/**
	 * One workbook collects the sheets of all dives and is only serialized at the end of write().
	 */
	private HSSFWorkbook wb = new HSSFWorkbook();
	private JTrakSettings ivSettings;


	/**
	 * Opens the file immediately. Every element of the dives array must be a Dive, since write()
	 * casts each one.
	 */
	public ExcelWriter(Object[] dives, File file, JTrakSettings settings) throws FileNotFoundException
	{
		this.ivDives = dives;
		this.ivOs = new FileOutputStream( file );
		this.ivPs = new PrintStream( this.ivOs );
		this.ivSettings = settings;
	}


	public void write() throws IOException
	{
		for ( int i = 0; i < this.ivDives.length; i++ )
		{
			Dive dive = (Dive)this.ivDives[i];
			writeDive( dive );
		}
		// Nothing but the empty file reaches disk until this line, which writes the whole workbook
		// into the stream.
		this.wb.write( this.ivOs );
		this.ivPs.flush();
		this.ivPs.close();
	}


	private void writeDive(Dive dive)
	{
		// The sheet name comes from these strings, and POI rejects a duplicate sheet name, so two
		// dives whose date and time texts match cannot share one workbook.
		String diveTime = UnitUtils.formatTimeShort( dive.getDate(), dive.getTimeZone() );
		String diveDate = UnitUtils.formatDate( dive.getDate(), dive.getTimeZone() );
		// Sheet name is the dive date and time in the dive's own time zone, with the characters a
		// sheet name may not hold (the time's ':') replaced.
		HSSFSheet sheet = this.wb.createSheet( WorkbookUtil.createSafeSheetName( diveDate + " " + diveTime ) );
		writeHeadData(dive, sheet);
		if(dive instanceof LoggedDive)
		{
			writeData((LoggedDive)dive, sheet);
		}
	}


	/**
	 * Location keys are turned into display text by Resources.keyToUnnamed, and the computer name
	 * is looked up in TypeMap by device type.
	 */
	private void writeHeadData(Dive dive, HSSFSheet sheet)
	{
		String s = Resources.getString( "mf.table.location" ) + ":";
		HSSFRow row = sheet.createRow((short)0);
		row.createCell((short)0).setCellValue(s);
		String location = Resources.keyToUnnamed( dive.getLocation() );
		row.createCell((short)1).setCellValue(location);
		row = sheet.createRow((short)1);
		s = Resources.getString( "mf.txt.computer" ) + ":";
		row.createCell((short)0).setCellValue(s);
		String computer = (String)TypeMap.getType( new Integer( dive.getDeviceType() ), TypeMap.GETTER_COMPUTERNAME );
		row.createCell((short)1).setCellValue(computer);
	}


	/**
	 * The two instanceof checks are independent, so a dive of both types would get both the
	 * temperature column and the tank columns.
	 */
	private void writeData(LoggedDive dive, HSSFSheet sheet)
	{
		writeTime(dive, sheet);
		writeDepth(dive, sheet);
		if(dive instanceof SmartProDive)
		{
			writeTemp((SmartProDive)dive, sheet);
		}
		if(dive instanceof SmartComDive)
		{
			writePressure((SmartComDive)dive, sheet);
			writeRBT((SmartComDive)dive, sheet);
		}		
	}


	private void writeTime(LoggedDive dive, HSSFSheet sheet)
	{
		int rowNum = DATA_POS;
		// The cast applies to DATA_POS before the subtraction, so this is row 3.
		HSSFRow row = sheet.createRow((short)DATA_POS-2);
		row.createCell((short)0).setCellValue(Resources.getString( "mf.table.time" ));
		for ( int i = 0; i < dive.getLength(); i++ )
		{
			row = sheet.createRow((short)rowNum);
			row.createCell((short)0).setCellValue(UnitUtils.formatMinutes(i*4));
			rowNum++;
		}
	}


	private void writeDepth(LoggedDive dive, HSSFSheet sheet)
	{
		int rowNum = DATA_POS;
		HSSFRow row = sheet.getRow((short)DATA_POS-2);
		row.createCell((short)1).setCellValue(Resources.getString("chart.depth") + " [" + UnitUtils.getLengthPrefix(this.ivSettings.getUnitLength()) + "]");
		int[] depth = dive.getDepth_1mbar_Range();
		for ( int i = 0; i < dive.getLength(); i++ )
		{
			// Depth is written relative to the first sample, so the first row is always 0. For
			// example, samples 1000 and 3500 pass 2500 to formatLength, and the result is rounded
			// to one decimal.
			sheet.getRow((short)rowNum).createCell((short)1).setCellValue(UnitUtils.roundDouble(UnitUtils.formatLength(this.ivSettings.getUnitLength(), depth[i]-depth[0]), 1));
			rowNum++;
		}		
	}


	private void writeTemp(SmartProDive dive, HSSFSheet sheet)
	{
		int rowNum = DATA_POS;
		HSSFRow row = sheet.getRow((short)DATA_POS-2);
		row.createCell((short)2).setCellValue(Resources.getString("chart.temp") + " [" + UnitUtils.getTempPrefix(this.ivSettings.getUnitTemperature()) + "]");
		int[] temp = dive.getTempTrend_01C_Range();
		for ( int i = 0; i < dive.getLength(); i++ )
		{
			sheet.getRow((short)rowNum).createCell((short)2).setCellValue(UnitUtils.roundDouble(UnitUtils.formatTemp(this.ivSettings.getUnitTemperature(), temp[i]), 1));
			rowNum++;
		}		
	}
	/**
	 * Reliable samples get the number. Other samples get a right-aligned "n/a", using one cell
	 * style that is added to the workbook on each call.
	 */
	private void writeRBT(SmartComDive dive, HSSFSheet sheet)
	{
		HSSFCell cell = null;
		HSSFCellStyle cellStyle =  wb.createCellStyle();
		int rowNum = DATA_POS;
		int[] rbt = dive.getRBT_1min_res();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		HSSFRow row = sheet.getRow((short)DATA_POS-2);
		row.createCell((short)3).setCellValue("RBT");
		for( int i = 0; i < dive.getLength(); i++)
		{
			if(dive.isRBTReliableAtPos(i))
			{
				sheet.getRow((short)rowNum).createCell((short)3).setCellValue(rbt[i]);
			}
			else
			{
				cell = sheet.getRow((short)rowNum).createCell((short)3);
				cell.setCellStyle(cellStyle);
				cell.setCellValue("n/a");
			}
			rowNum++;
		}
	}
	
	/**
	 * SmartTec dives get up to three columns from column 4, one for each enabled tank. A row shows
	 * that tank's pressure in bold only where the tank is active. Any other row repeats the last
	 * value, except the first row, which shows the start pressure instead. Other SmartCom dives
	 * get a single unheaded column 4.
	 */
	private void writePressure(SmartComDive dive, HSSFSheet sheet)
	{
 		HSSFCell cell = null;
 		HSSFFont font = wb.createFont();
		HSSFCellStyle cellStyle =  wb.createCellStyle();
		int rowNum = DATA_POS;
		int cellNum = 4;		
		// Carried across tank columns, but the first row of each column always assigns it, so no
		// column inherits a value from the one before.
		int lastValue = 0;
		int[] pressure = dive.getTank_250mb_res();
		HSSFRow row = sheet.getRow((short)DATA_POS-2);
		row.createCell((short)4).setCellValue(Resources.getString("ss.txt.tank_reserve") + " [" + UnitUtils.getPressurePrefix(this.ivSettings.getUnitPressure()) + "]");
		if(dive instanceof SmartTecDive)
		{
			cellStyle.setFont(font);
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			
			if(dive.isTankOn())
			{
				// Tank 1, when enabled, is the first to need the tank name row, so it creates it.
				row = sheet.createRow((short)DATA_POS-1);
				row.createCell((short)cellNum).setCellValue("Tank 1");
				for(int i=0; i<dive.getLength();i++)
				{
					if(dive.getTankAtPosition(i) == 1 )
					{
						cell = sheet.getRow((short)rowNum).createCell((short)cellNum);
						cell.setCellStyle(cellStyle);
						// Integer division truncates, so 803 becomes 200.
						cell.setCellValue(pressure[i]/4);
						lastValue = pressure[i]/4;
					}
					else
					{
						if(DATA_POS == rowNum)
						{
							// Divided by 1000 with truncation, so 200500 becomes 200.
							sheet.getRow((short)rowNum).createCell((short)cellNum).setCellValue(dive.getTankStartPressure()/1000);
							lastValue = dive.getTankStartPressure()/1000;
						}						
						else
						{
							sheet.getRow((short)rowNum).createCell((short)cellNum).setCellValue(lastValue);
						}
					}
					rowNum++;
				}
				// Moves to the next free column and returns to the first data row for the next
				// enabled tank.
				cellNum++;
				rowNum = DATA_POS;
			}
			if(dive.isTank2On())
			{
				// The tank name row is created once and shared by all tank columns.
				row = sheet.getRow((short)DATA_POS-1) != null ? sheet.getRow((short)DATA_POS-1) : sheet.createRow((short)DATA_POS-1);
				row.createCell((short)cellNum).setCellValue("Tank 2");							
				for(int i=0; i<dive.getLength();i++)
				{					
					if(dive.getTankAtPosition(i) == 2 ) 
					{
						cell = sheet.getRow((short)rowNum).createCell((short)cellNum);
						cell.setCellStyle(cellStyle);
						cell.setCellValue(pressure[i]/4);
						lastValue = pressure[i]/4;
					}
					else
					{
						if(DATA_POS == rowNum)
						{
							sheet.getRow((short)rowNum).createCell((short)cellNum).setCellValue(dive.getTankStartPressure()/1000);
							lastValue = dive.getTankStartPressure()/1000;
						}						
						else
						{
							sheet.getRow((short)rowNum).createCell((short)cellNum).setCellValue(lastValue);
						}
					}
					rowNum++;
				}
				cellNum++;
				rowNum = DATA_POS;
			}
			if(dive.isTankDOn())
			{
				row = sheet.getRow((short)DATA_POS-1) != null ? sheet.getRow((short)DATA_POS-1) : sheet.createRow((short)DATA_POS-1);
				row.createCell((short)cellNum).setCellValue("Tank D");
				for(int i=0; i<dive.getLength();i++)
				{
					if(dive.getTankAtPosition(i) == 3 )
					{
						cell = sheet.getRow((short)rowNum).createCell((short)cellNum);
						cell.setCellStyle(cellStyle);
						cell.setCellValue(pressure[i]/4);
						lastValue = pressure[i]/4;
					}
					else
					{
						if(DATA_POS == rowNum)
						{
							sheet.getRow((short)rowNum).createCell((short)cellNum).setCellValue(dive.getTankDStartPressure()/1000);
							lastValue = dive.getTankDStartPressure()/1000;
						}						
						else
						{
							sheet.getRow((short)rowNum).createCell((short)cellNum).setCellValue(lastValue);
						}
					}
					rowNum++;
				}
				cellNum++;
				rowNum = DATA_POS;
			}
		}
		else
		{
			// Without tank switching, every sample is written unstyled, as the value divided by 4.
			for( int i = 0; i < dive.getLength(); i++)
			{
				sheet.getRow((short)rowNum).createCell((short)cellNum).setCellValue(pressure[i]/4);
				rowNum++;
			}
		}
}
}
