package de.dalsavik.jtrak.irda;

import static org.junit.Assert.assertEquals;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartProDive;

import java.util.Vector;

import org.junit.Test;

/**
 * The sample decoding the download rests on: a record that ends in a one-byte depth delta keeps
 * that last sample.
 */
public class ParserTest
{
  /** A record whose samples are absolute temperature, absolute depth, then a delta of +5. */
  private static byte[] endingInDelta(int model)
  {
    byte[] r = TestSupport.record(model, 1000, 100, 1, new int[] { 1000 }, new int[] { 220 }, null);
    return TestSupport.concat(r, new byte[] { 5 });
  }

  private static void fixLength(byte[] r)
  {
    r[4] = (byte) r.length;
    r[5] = (byte) (r.length >> 8);
  }

  @Test
  public void aladinKeepsTheLastSample()
  {
    byte[] r = endingInDelta(TestSupport.ALADIN);
    fixLength(r);
    Vector dives = AladinDiveParser.executeParse(r, 1, 0);
    int[] depth = ((SmartProDive) dives.get(0)).getDepth_1mbar_Range();
    assertEquals(2, depth.length);
    assertEquals(1010, depth[1]);
  }

  @Test
  public void smartProKeepsTheLastSample()
  {
    byte[] r = endingInDelta(TestSupport.PRO);
    fixLength(r);
    Vector dives = SmartProDiveParser.executeParse(r, 1, 0);
    int[] depth = ((SmartProDive) dives.get(0)).getDepth_1mbar_Range();
    assertEquals(2, depth.length);
    assertEquals(1010, depth[1]);
    assertEquals(220, ((SmartProDive) dives.get(0)).getTempTrend_01C_Range()[1]);
  }

  /** A TTCE log entry as TTCEParser hands it on: entry start, header, then the padding byte. */
  private static byte[] ttceEntry(int headerSize, byte[] samples)
  {
    byte[] e = new byte[2 + headerSize + samples.length + 1];
    e[0] = 0x01;
    e[1] = (byte) 0x80;
    System.arraycopy(samples, 0, e, 2 + headerSize, samples.length);
    return e;
  }

  @Test
  public void headerFieldsAndProfileEndAreReadWhereTheyStand()
  {
    byte[] r = TestSupport.record(TestSupport.ALADIN, 1000, 100, 1, new int[] { 1000, 1200 }, new int[] { 220, 220 }, null);
    byte[] samples = new byte[r.length - 108];
    System.arraycopy(r, 108, samples, 0, samples.length);
    SmartProDive aladin = (SmartProDive) AladinDiveParser.executeParseTTCE(ttceEntry(177, samples), 0, 0);
    assertEquals(2, aladin.getDepth_1mbar_Range().length);

    r = TestSupport.record(TestSupport.TEC, 1000, 100, 1, new int[] { 1000 }, new int[] { 220 }, new int[] { 200 });
    r[26] = 32;                         // O2 mix
    r[28] = 99;                         // quota
    assertEquals(32, ((Dive) SmartTecDiveParser.executeParse(r, 1, 0).get(0)).getO2mixture());
    byte[] e = ttceEntry(177, new byte[0]);
    e[50] = 64;                         // tank pressure, 500 bar
    e[52] = 99;                         // quota
    assertEquals(500, SmartTecDiveParser.executeParseTTCE(e, 0, 0).getTankStartPressure());
  }
}
