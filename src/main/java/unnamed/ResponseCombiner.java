/*
 * Merges several replies per ECU into one reply per ECU. Each reply becomes a hex string, one
 * ECU's strings are sorted and joined, and the joined text is parsed back into bytes. Some replies
 * then get a header change: a removed pair of bytes, or an inserted count byte derived from the
 * length.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ResponseCombiner {
   public static EcuResponses combineResponses(EcuResponses responses) {
      Map collected = new HashMap();
      EcuResponses combinedResponses = new EcuResponses();
      Iterator iterator = responses.iterator();

      while(iterator.hasNext()) {
         EcuResponse ecuResponse = (EcuResponse)iterator.next();
         Sortable ecuAddress = ecuResponse.ecuAddress;
         // Groups replies by ECU address; output order follows HashMap iteration, not input order.
         List hexList = (List)collected.get(ecuAddress);
         if (hexList == null) {
            hexList = new ArrayList();
            collected.put(ecuAddress, hexList);
         }

         String hexString = HexCodec.toHex(ecuResponse.response, true);
         hexList.add(hexString);
      }

      Iterator entryIterator = collected.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Map.Entry entry = (Map.Entry)entryIterator.next();
         List hexList = (List)entry.getValue();
         // Sorting as text orders one ECU's strings by their leading characters.
         Collections.sort(hexList);
         StringBuilder overallString = new StringBuilder();
         int i;
         // The first six characters of the smallest string become the shared header, and each
         // string contributes from its tenth character on. If the smallest string has nine
         // characters or fewer, the result is empty and that ECU is dropped.
         if (hexList.size() > 0 && ((String)hexList.get(0)).length() > 9) {
            overallString.append(((String)hexList.get(0)).substring(0, 6));

            for(i = 0; i < hexList.size(); ++i) {
               if (((String)hexList.get(i)).length() >= 9) {
                  overallString.append(((String)hexList.get(i)).substring(9));
               }
               overallString.append(' ');
            }
         }

         ByteArray combinedResponse = new ByteArray(overallString.toString());
         if (combinedResponse.length > 0) {
            if (combinedResponse.length > 4) {
               if (combinedResponse.getUnsignedByte(0) == 73 && combinedResponse.getUnsignedByte(1) == 2) {
                  combinedResponse.removeRange(2, 2);
               } else if (combinedResponse.getUnsignedByte(0) == 73 && combinedResponse.getUnsignedByte(1) == 4) {
                  // The count byte is the length after two header bytes divided by a per-type
                  // divisor: a 34-byte reply with second byte 4 gets (34 - 2) / 16 = 2.
                  i = (combinedResponse.length - 2)/ 16;
                  combinedResponse.insertByte(i);
               } else if (combinedResponse.getUnsignedByte(0) == 73 && combinedResponse.getUnsignedByte(1) == 6) {
                  i = (combinedResponse.length - 2) / 4;
                  combinedResponse.insertByte(i);
               } else if (combinedResponse.getUnsignedByte(0) == 73 && combinedResponse.getUnsignedByte(1) == 8) {
                  i = (combinedResponse.length - 2) / 2;
                  combinedResponse.insertByte(i);
               } else if (combinedResponse.getUnsignedByte(0) == 73 && combinedResponse.getUnsignedByte(1) == 10) {
                  i = (combinedResponse.length - 2) / 20;
                  combinedResponse.insertByte(i);
               }
            }

            combinedResponses.add(new EcuResponse((Sortable)entry.getKey(), combinedResponse));
         }
      }

      return combinedResponses;
   }
}
