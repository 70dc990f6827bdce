/*
 * Pairs an ECU address with a support variable name, and uses both fields for equality and
 * hashing, so instances can be found in lists and sets.
 */
package unnamed;

public class EcuSupportVariable {
   Sortable ecuAddress;
   String variableName;

   public EcuSupportVariable(Sortable ecuaddress, String var) {
      this.ecuAddress = ecuaddress;
      this.variableName = var;
   }

   /**
    * Instances match only when their classes are identical and each field is equal or null on both
    * sides, so a subclass instance never equals this class.
    */
   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj == null) {
         return false;
      } else if (this.getClass() != obj.getClass()) {
         return false;
      } else {
         EcuSupportVariable other = (EcuSupportVariable)obj;
         if (this.ecuAddress == null) {
            if (other.ecuAddress != null) {
               return false;
            }
         } else if (!this.ecuAddress.equals(other.ecuAddress)) {
            return false;
         }

         if (this.variableName == null) {
            if (other.variableName != null) {
               return false;
            }
         } else if (!this.variableName.equals(other.variableName)) {
            return false;
         }

         return true;
      }
   }

   @Override
   public int hashCode() {
      int result = 1;
      // Uses a multiplier-31 hash over the same two fields, with a null field adding 0, so equal
      // instances always hash alike.
      int result1 = 31 * result + (this.ecuAddress == null ? 0 : this.ecuAddress.hashCode());
      result1 = 31 * result1 + (this.variableName == null ? 0 : this.variableName.hashCode());
      return result1;
   }

   @Override
   public String toString() {
      return "EcuSupportVariable [ecuaddress=" + this.ecuAddress + ", supportVariableName=" + this.variableName + "]";
   }
}
