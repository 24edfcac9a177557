package de.dalsavik.jtrak.irda;

import static org.junit.Assert.assertEquals;

import de.dalsavik.jtrak.TestSupport;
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
}
