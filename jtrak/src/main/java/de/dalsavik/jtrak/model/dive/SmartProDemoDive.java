/*
 * Builds a fixed demo dive for one of five profiles without any device import. The constructor
 * chooses a branch by profileOption, fills depth and temperature series from the private
 * generators getTestDepth and getTestTemp, and sets summary values that match those series.
 * Country and maximum temperature are set after the branch. The maximum must come last because it
 * is computed from the temperature series just stored.
 */
package de.dalsavik.jtrak.model.dive;

import de.dalsavik.jtrak.util.TCUtils;

import java.util.GregorianCalendar;

public class SmartProDemoDive extends SmartProDive
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public SmartProDemoDive(int profileOption)
   {
      // Import option 3 goes to SmartProDive, whose constructor also sets the device type before
      // the setters below run.
      super((byte)3);
      
      // Options 1 and 3 and any unlisted value use variant 0 (max depth 1160, min temp 222).
      // Options 2 and 4 use variant 1 (760, 232). Only option 1 sets warnings.
      if (profileOption == 1)
      {
         setAllarmsAttentionsData(new byte[0x0c8]);
         setDepth_1mbar_Range(getTestDepth(0));
         setTempTrend_01_Range(getTestTemp(0));
         setDeviceID(123456L);
         setDeviceType(TCUtils.DEVICE_TYPE_SMART_PRO);
         // GregorianCalendar months are zero-based, so the second argument is one less than the
         // calendar month.
         setDate(new GregorianCalendar(2000, 11, 11, 5, 33).getTime());
         setLocation("Rangali Outside");
         setMaxDepth(1160);
         setMinTemp(222);
         setDiveTime(8);
         setO2mixture(25);
         setWarnings((byte)4);
      }
      
      else if (profileOption == 2)
      {
         setAllarmsAttentionsData(new byte[0x0c8]);
         setDepth_1mbar_Range(getTestDepth(1));
         setTempTrend_01_Range(getTestTemp(1));
         setDeviceID(123456L);
         setDeviceType(TCUtils.DEVICE_TYPE_SMART_PRO);
         setDate(new GregorianCalendar(2001,  2,  2, 10, 23).getTime());
         setLocation("Broken Rock");
         setMaxDepth(760);
         setMinTemp(232);
         setDiveTime(7);
         setO2mixture(35);
      }
      
      else if (profileOption == 3)
      {
         setAllarmsAttentionsData(new byte[0x0c8]);
         setDepth_1mbar_Range(getTestDepth(0));
         setTempTrend_01_Range(getTestTemp(0));
         setDeviceID(123456L);
         setDeviceType(TCUtils.DEVICE_TYPE_SMART_PRO);
         setDate(new GregorianCalendar(2002,  5,  1, 18, 23).getTime());
         setLocation("Manta Point");
         setMaxDepth(1160);
         setMinTemp(222);
         setDiveTime(8);
         setO2mixture(22);
      }
      
      else if (profileOption == 4)
      {
         setAllarmsAttentionsData(new byte[0x0c8]);
         setDepth_1mbar_Range(getTestDepth(1));
         setTempTrend_01_Range(getTestTemp(1));
         setDeviceID(123456L);
         setDeviceType(TCUtils.DEVICE_TYPE_SMART_PRO);
         setDate(new GregorianCalendar(2002,  5,  5, 12, 34).getTime());
         setLocation("Fishhead");
         setMaxDepth(760);
         setMinTemp(232);
         setDiveTime(7);
         setO2mixture(30);
      }
      else
      {
         setAllarmsAttentionsData(new byte[0x0c8]);
         setDepth_1mbar_Range(getTestDepth(0));
         setTempTrend_01_Range(getTestTemp(0));
         setDeviceID(123456L);
         setDeviceType(TCUtils.DEVICE_TYPE_SMART_PRO);
         setDate(new GregorianCalendar(2003,  1,  5, 23, 24).getTime());
         setLocation("Fesdu Wreck");
         setMaxDepth(1160);
         setMinTemp(222);
         setDiveTime(8);
         setO2mixture(22);
      }
      
      setCountry("Maldives");
      // setTempTrend_01_Range does not refresh the maximum, so it is computed here: 233 for
      // variant 0 and 250 for variant 1.
      setMaxTemp(solveMaxTemp());
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   private int[] getTestDepth(int iVariante)
   {
      // Builds 0x0c8 = 200 samples: 40 per sample going down, a flat bottom to sample 99, a
      // squared ascent to sample 133, then 0 for the rest.
      int[] result = new int[0x0c8];
      if (iVariante == 0)
         for (int i=0; i<result.length; i++)
         {
            // Variant 0 reaches 40*29 = 1160 and holds it to sample 99. The ascent is (i-134)
            // squared, 1156 at i=100 down to 1 at i=133.
            if (i<30)
               result[i] = 40*i;
            else if (i >= 30 && i < 100)
               result[i] = result[29];
            else if (i >= 100 && i < 134)
               result[i] = Math.round(-(i - 134) * -(i - 134));
         }
         else if (iVariante == 1)
            for (int i=0; i<result.length; i++)
            {
               // Variant 1 holds 760 from sample 19 on. The ascent is (i-127) squared, giving 729
               // at i=100, 0 at i=127 and 36 at i=133. Any other variant stays all zero.
               if (i < 20)
                  result[i] = 40*i;
               else if (i >= 20 && i < 100)
                  result[i] = result[19];
               else if (i >= 100 && i < 134)
                  result[i] = Math.round(-(i - 127) * -(i-127));
            }
         return result;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   private int[] getTestTemp(int iVariante)
   {
      // Values are in 0.1 degree steps: 233 then 222 for variant 0, and 250 then 232 for variant
      // 1. Any other variant stays all zero.
      int[] result = new int[0x0c8];
      if (iVariante == 0)
         for (int i=0; i<result.length; i++)
            if (i == 0)
               result[i] = 233;
            else
               result[i] = 222;
            
            if (iVariante == 1)
               for (int i=0; i<result.length; i++)
                  if (i == 0)
                     result[i] = 250;
                  else
                     result[i] = 232;
               return result;
   }
   
}
