/*
 * Extends the Z dive with tank queries read from the low two bits of each Z alarm byte. Values 1,
 * 2 and 3 are tested by isTankOn, isTank2On and isTankDOn. Per-position lookups index the arrays
 * directly, so positions must lie inside them. A private helper records the sample indices where
 * that two-bit value changes and marks them as computed.
 */
package de.dalsavik.jtrak.model.dive;

import de.dalsavik.jtrak.util.TCUtils;

import java.util.Vector;

public class SmartTecDive extends SmartZDive
{
   // __________________ C O N S T R U C T O R __________________
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public SmartTecDive(byte importOption)
   {
      super(importOption);
      // Replaces the DEVICE_TYPE_SMART_Z set by the SmartZDive constructor.
      setDeviceType(TCUtils.DEVICE_TYPE_SMART_TEC);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public boolean isTank2On()
   {
      // Masking with 0x03 keeps the result between 0 and 3 even for negative bytes. An empty array
      // returns false.
      byte[] alarms_att_z = getAllarmsAttentionsZ();
      
      for (int i=0; i<alarms_att_z.length; i++)
         if ((alarms_att_z[i] & 0x03) == 2)
            return true;
      
      return false;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public boolean isTankDOn()
   {
      byte[] alarms_att_z = getAllarmsAttentionsZ();
      
      for (int i=0; i<alarms_att_z.length; i++)
         if ((alarms_att_z[i] & 0x03) == 3)
            return true;
      
      return false;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public int getCurrentTank()
   {
      byte[] alarms_att_z = getAllarmsAttentionsZ();
      // getPosition() comes from a superclass and selects the sample. An index outside the Z array
      // throws ArrayIndexOutOfBoundsException.
      byte   alarm = alarms_att_z[getPosition()];
      return alarm & 0x03;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public int getTankAtPosition(int position)
   {
      byte[] alarms_att_z = getAllarmsAttentionsZ();
      byte   alarm = alarms_att_z[position];
      return alarm & 0x03;
   }
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public boolean getStopTimerKey(int iPositionImTauchgang)
   {
      // Reads bit 0x40 of the general alarm array, not the Z array, at the given sample.
      if ((getAllarmsAttentions()[iPositionImTauchgang] & 0x40) == 0)
         return false;
      return true;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public boolean isRBTReliableAtPos(int position)
   {
      // Makes the same check as SmartZDive: true unless the RBT entry at that position is -1.
      return isRBTValid(position);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   // __________________ H E L P   M E T H O D S __________________
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   private void solveSwitchPositions()
   {
      // Collects each index whose tank value differs from the previous one. currentTank starts at
      // -1, which no masked value equals, so index 0 is always recorded for a non-empty array.
      // Values [1,1,2,2,1] give {0, 2, 4}.
      Vector     switchPositions = new Vector();
      int        currentTank = -1;
      byte[]     alarms_att_z = getAllarmsAttentionsZ();
      
      for (int i=0; i<alarms_att_z.length; i++)
         if ((alarms_att_z[i] & 0x03) != currentTank)
         {
            currentTank = (alarms_att_z[i] & 0x03);
            switchPositions.add(new Integer(i));
         }
         
         // Unboxes the list into the int field and sets the solved flag. An empty Z array yields
         // an empty array.
         ivSwitchPositions = new int[switchPositions.size()];
      for (int i=0; i<switchPositions.size(); i++)
         ivSwitchPositions[i] = ((Integer)switchPositions.get(i)).intValue();
      
      ivSwitchPositionsSolved = true;
   }
   
   // __________________ I N S T A N C E   V A R I A B L E S __________________
   private int[]      ivSwitchPositions = null;
   private boolean    ivSwitchPositionsSolved = false;
   
   
}
