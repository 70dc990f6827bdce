/*
 * Splits the low eight bits of an int into eight booleans, with bit0 the lowest. Higher bits are
 * ignored, so 0x105 sets only bit0 and bit2.
 */
package unnamed;

/**
 * Bit values that give further details for diagnostic trouble codes.
 */
public class PidFlags
{
   private boolean bit0;
   private boolean bit1;
   private boolean bit2;
   private boolean bit3;
   private boolean bit4;
   private boolean bit5;
   private boolean bit6;
   private boolean bit7;

   public PidFlags(int bitPattern)
   {
      bit0 = (bitPattern & 0x01) == 0x01;
      bit1 = (bitPattern & 0x02) == 0x02;
      bit2 = (bitPattern & 0x04) == 0x04;
      bit3 = (bitPattern & 0x08) == 0x08;
      bit4 = (bitPattern & 0x10) == 0x10;
      bit5 = (bitPattern & 0x20) == 0x20;
      bit6 = (bitPattern & 0x40) == 0x40;
      bit7 = (bitPattern & 0x80) == 0x80;
   }


}
