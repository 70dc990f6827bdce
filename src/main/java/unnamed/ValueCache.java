/*
 * Maps a sequence number to a list of PidValues and adds each value at most once, as judged by
 * equals. hasValues is true once anything was added for that number, and getValues returns the
 * stored list itself, or null.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueCache {
   private Logger log = LoggerFactory.getLogger(this.getClass());
   private Map cache = new HashMap(200);

   public final void addValue(int aMode1Sequence, PidValue aMode1Value) {
      this.log.debug("Adding value {} to cache", aMode1Value);
      List cachedValues = (List)this.cache.get(aMode1Sequence);
      if (cachedValues == null) {
         cachedValues = new ArrayList();
         this.cache.put(aMode1Sequence, cachedValues);
      }

      if (!cachedValues.contains(aMode1Value)) {
         cachedValues.add(aMode1Value);
      }

   }

   public final boolean hasValues(int sequenceNo) {
      return this.cache.get(sequenceNo) != null;
   }

   public final List getValues(int sequenceNo) {
      return (List)this.cache.get(sequenceNo);
   }
}
