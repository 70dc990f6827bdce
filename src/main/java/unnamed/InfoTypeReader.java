/*
 * Asks the ECUs on the channel which ids of one service they support, one 32-id block at a time,
 * and returns one InfoTypeSupport per ECU that answered. Each pass sends the block start, turns
 * each reply's four mask bytes into ids and adds them to that ECU's entry in a map keyed by
 * address. An ECU that refuses gets an entry holding the error instead. The loop goes on while any
 * ECU sets the continuation bit, up to a block cap, and an unexpected service id or block start
 * aborts with LookupException.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InfoTypeReader {
   private static final int[] INFO_TYPE_BASES = new int[]{0, 32, 64, 96, 128, 160, 192, 224};
   private static final int[] pidFilter = new int[0];
   private static int maxInfoType = 224;
   private static Logger log = LoggerFactory.getLogger(InfoTypeReader.class);

   private InfoTypeReader() {
   }

   public static List readSupportedInfoTypes(CllChannel vh, int infoType) throws VciException, InterruptedException, WrappedException, LookupException {
       /*
       requests the supported info types of the given service in blocks of 32
       and collects them per ECU
        */
      int[] s21EnabledPids = pidFilter;
      Map semSupportInfoTypes = new HashMap();
      // The field is static and keeps the cap from the previous call, so it is reset here; with an
      // empty filter, blocks up to 224 can be asked.
      maxInfoType = 224;
      if (s21EnabledPids != null && s21EnabledPids.length > 0) {
         Arrays.sort(s21EnabledPids);
         // Sorting puts the largest id last: a largest id of 70 gives 70 / 32 = 2, which caps the
         // loop at block 64.
         maxInfoType = INFO_TYPE_BASES[s21EnabledPids[s21EnabledPids.length - 1] / 32];
      }

      int startPos = 0;

      while(true) {
         log.trace("readInfoTypeSupport 0x{} 0x{}", Integer.toHexString(infoType), Integer.toHexString(startPos & 255));
         boolean hasMoreInfoTypes = false;

            ByteArray responseData = new ByteArray();
            // Ids above 255 go out high byte first, so 0x3101 sends 0x31, then 0x01, then the
            // extra byte 224.
            if (infoType > 255) {
               responseData.appendByte(('\uff00' & infoType) >> 8);
               responseData.appendByte(infoType & 255);
               if (infoType == 0x3101) {
                  responseData.appendByte(224);
               }
            } else {
               responseData.appendByte(infoType);
            }

            responseData.appendByte(startPos);
         if (infoType == 2)
            responseData.appendByte(0);

            EcuResponses ecuresponses = CopCommands.sendReceive(vh, responseData);
            // filter that is carried over to the next block
            int[] remainingPids = null;

            for(int i = 0; i < ecuresponses.size(); ++i) {
                  Sortable ecuaddr = ecuresponses.get(i).ecuAddress;
                  InfoTypeSupport ecsite = (InfoTypeSupport)semSupportInfoTypes.get(ecuaddr);
                  ByteArray response = ecuresponses.get(i).response;
                  int responseInfoType = response.getUnsignedByte(0);
                  // A reply starting with 127 is a refusal. It is stored as an error only if that
                  // ECU has no entry yet, and the current filter is kept.
                  if (responseInfoType == 127) {
                     if (ecsite == null) {
                        semSupportInfoTypes.put(ecuaddr, new InfoTypeSupport(ecuaddr, new NegativeResponseException("Negative response on request " + HexCodec.toHex(responseData, true))));
                     }
                     remainingPids = s21EnabledPids;
                  } else {
                     if (ecsite == null) {
                        ecsite = new InfoTypeSupport(ecuaddr);
                        semSupportInfoTypes.put(ecuaddr, ecsite);
                     }

                     // The first byte must be the request id plus 64, or for two-byte ids the high
                     // byte plus 64. Anything else aborts the whole read.
                     if (responseInfoType != infoType + 64 && responseInfoType != 64 + (('\uff00' & infoType) >> 8)) {
                        throw new LookupException("SID == 0x" + Integer.toHexString(responseInfoType) + " != 0x" + Integer.toHexString(infoType + 64));
                     }

                     // These deletions put the echoed block start at index 1 (index 2 for two-byte
                     // ids), with the four mask bytes right after it.
                     if (infoType == 2) {
                        response.deleteByte(2);
                     }

                     if ((infoType == 8 || infoType == 6 || infoType == 9) && !vh.isOpen() && response.length > 2) {
                        response.deleteByte(2);
                     }

                     if (infoType == 0x3101) {
                        response.deleteByte(4);
                        response.deleteByte(2);
                     }

                     if (response.length >= 6) {
                        int posByteNr = 1;
                        if (infoType > 255) {
                           posByteNr = 2;
                        }

                        if (response.getUnsignedByte(posByteNr) != startPos) {
                           throw new LookupException("InfoType != 0x" + Integer.toHexString(startPos));
                        }

                        int[] availIds = BitPositions.bitPositions(response, posByteNr + 1, startPos);
                        int[] selectedAvailIds = null;
                        boolean allSelectedInfoTypesDetected = false;
                        // With a filter, only wanted ids are stored and the still-missing ones
                        // become the next filter. Once none are missing, the continuation bit is
                        // ignored for this ECU.
                        if (s21EnabledPids != null && s21EnabledPids.length > 0) {
                           selectedAvailIds = IntSets.intersect(s21EnabledPids, availIds);
                           remainingPids = IntSets.subtract(s21EnabledPids, availIds);
                           log.trace("Reading info types (optimized) for ECU : {}  Remaining pids : {} ", ecuaddr, remainingPids);
                           if (remainingPids.length == 0) {
                              allSelectedInfoTypesDetected = true;
                           }
                        } else {
                           remainingPids = s21EnabledPids;
                        }

                        if (!allSelectedInfoTypesDetected) {
                           posByteNr += 4;
                           // The lowest bit of the last mask byte asks for another block, and a
                           // single ECU setting it keeps the loop running.
                           if ((response.getUnsignedByte(posByteNr) & 1) == 1) {
                              hasMoreInfoTypes = true;
                           }
                        }

                        if (selectedAvailIds != null) {
                           ecsite.addInfoTypes(selectedAvailIds);
                        } else {
                           ecsite.addInfoTypes(availIds);
                        }
                     } else {
                        remainingPids = s21EnabledPids;
                     }
                  }
            }

            startPos += 32;
         // The cap ends the loop even if an ECU still sets the continuation bit.
         if (startPos > maxInfoType) {
            hasMoreInfoTypes = false;
         }

            if (!hasMoreInfoTypes) {
               Collection supportInfos = semSupportInfoTypes.values();
               ArrayList result = new ArrayList(supportInfos);
               log.debug("readInfoTypeSupport result: {}", result);
               return result;
            }

         // The filter left by the last ECU handled in this block replaces the current one.
         s21EnabledPids = remainingPids;
      }
   }
}
