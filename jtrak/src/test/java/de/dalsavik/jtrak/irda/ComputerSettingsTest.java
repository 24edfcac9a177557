/*
 * Reads and writes dive computer settings over a local ServerSocketChannel that
 * TestSupport.startDiveComputer serves from a Properties table of registers; each test closes the
 * channel in finally. read builds a fresh ReadSettingsIrdaDZ per call, and writes go through
 * SaveSettingsIrdaDZ, whose executeSaveSettings returns the settings the assertions check. The
 * tests cover a round trip, the gas fields of a second model, a save refused for a different
 * device ID, and a read with nothing listening.
 */
package de.dalsavik.jtrak.irda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.gui.IrDAProgressDialog;
import de.dalsavik.jtrak.model.SmartComSettings;
import de.dalsavik.jtrak.model.SmartSettings;
import de.dalsavik.jtrak.model.SmartTecSettings;

import java.nio.channels.ServerSocketChannel;
import java.util.Properties;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads and writes the computer settings through ReadSettingsIrdaDZ and SaveSettingsIrdaDZ as
 * SmartSettingsDialog calls them, against the stand-in dive computer.
 */
public class ComputerSettingsTest
{
  @BeforeClass
  public static void home() throws Exception
  {
    TestSupport.freshHome();
  }

  private static IrDAProgressDialog dialog()
  {
    // Each reader and saver gets its own progress dialog built with the key ss.title and no
    // manager.
    return new IrDAProgressDialog((JFrame) null, "ss.title", null);
  }

  private static SmartSettings read() throws Exception
  {
    return new ReadSettingsIrdaDZ(dialog()).executeReadSettings();
  }

  private static Properties comRegisters(int model)
  {
    // Register keys and values are strings; the assertions in the first test pin the readings, for
    // example register 13 given as 0x21 comes back as software version 21 and register 30 at 1400
    // as getMaxPPO.
    Properties p = TestSupport.registers(model, 424242);
    p.setProperty("13", "0x21");
    p.setProperty("19", "57");
    p.setProperty("18", "123456");
    p.setProperty("34", "3000");
    p.setProperty("37", "40");
    p.setProperty("30", "1400");
    p.setProperty("38", "6");
    p.setProperty("3F", "40");
    p.setProperty("3E", "50");
    p.setProperty("3C", "2");
    return p;
  }

  @Test
  public void smartComSettingsAreReadWrittenAndReadBack() throws Exception
  {
    ServerSocketChannel dc = TestSupport.startDiveComputer(new byte[0], comRegisters(TestSupport.COM));
    try
    {
      SmartComSettings s = (SmartComSettings) read();
      assertEquals(424242, s.getDeviceID());
      assertEquals(21, s.get_software_version());
      assertEquals(57, s.get_total_number_dives());
      assertEquals(40, s.get_max_depth_limit());
      assertEquals(1400, s.getMaxPPO());
      assertEquals(6, s.get_backlight_duration());
      assertEquals(40, s.get_tank_reserve_pressure());
      assertEquals(50, s.get_tank_warning_pressure());

      // Three fields are changed and saved; the returned settings must show the new values.
      s.set_max_depth_limit(30);
      s.set_backlight_duration((short) 10);
      s.set_tank_reserve_pressure(60);
      SmartComSettings back = (SmartComSettings) new SaveSettingsIrdaDZ(dialog(), s).executeSaveSettings();
      assertEquals(30, back.get_max_depth_limit());
      assertEquals(10, back.get_backlight_duration());
      assertEquals(60, back.get_tank_reserve_pressure());
      // A separate read confirms the write reached the device registers and not only the returned
      // object.
      assertEquals(60, ((SmartComSettings) read()).get_tank_reserve_pressure());
    }
    finally
    {
      dc.close();
    }
  }

  @Test
  public void smartTecGasSettingsAreWrittenAndReadBack() throws Exception
  {
    // The gas test reuses the same registers for the other model and adds 46, 47 and 43; mixture 1
    // from register 46 must come back as 21 after saving only mixture 2.
    Properties p = comRegisters(TestSupport.TEC);
    p.setProperty("46", "21");
    p.setProperty("47", "32");
    p.setProperty("43", "1400");
    ServerSocketChannel dc = TestSupport.startDiveComputer(new byte[0], p);
    try
    {
      SmartTecSettings s = (SmartTecSettings) read();
      assertEquals(32, s.getO2_mixture_2());
      s.setO2_mixture_2((short) 50);
      s.setMax_ppo_2(1600);
      SmartTecSettings back = (SmartTecSettings) new SaveSettingsIrdaDZ(dialog(), s).executeSaveSettings();
      assertEquals(50, back.getO2_mixture_2());
      assertEquals(1600, back.getMax_ppo_2());
      assertEquals(21, back.getO2_mixture_1());
    }
    finally
    {
      dc.close();
    }
  }

  @Test
  public void noSaveToAComputerWithAnotherSerialNumber() throws Exception
  {
    Properties p = comRegisters(TestSupport.COM);
    ServerSocketChannel dc = TestSupport.startDiveComputer(new byte[0], p);
    try
    {
      SmartComSettings s = (SmartComSettings) read();
      // Device ID 1 no longer matches the serial 424242 the computer reports, so the save must
      // throw.
      s.setDeviceID(1);
      s.set_max_depth_limit(12);
      try
      {
        new SaveSettingsIrdaDZ(dialog(), s).executeSaveSettings();
        fail("settings were written to another computer");
      }
      catch (Exception e)
      {
        // refused
      }
      // Register 37 still holds 40, so the refused save wrote nothing.
      assertEquals(40, read().get_max_depth_limit());
    }
    finally
    {
      dc.close();
    }
  }

  @Test
  public void noComputerListeningEndsTheRead() throws Exception
  {
    // No computer is started in this test, so the read finds nothing listening; any exception
    // passes.
    try
    {
      read();
      fail("read without a computer");
    }
    catch (Exception e)
    {
      // the connection error SmartSettingsDialog reports
    }
  }
}
