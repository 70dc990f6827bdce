/*
 * Rewrites only the responses to requests that filter flagged. filter must see a request before
 * transform sees its response, because headerDetected carries that link and each filter call
 * resets it.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public class FlashDataTransformer implements DataTransformer {

  private boolean enabled = true;
  private boolean headerDetected;

  @Override
  public final EcuResponse transform(EcuResponse input) {
    if (headerDetected) {
      EcuResponse result = new EcuResponse(ByteValue.ZERO, new ByteArray());
      ByteArray fixed = new ByteArray();

      // count is the response length divided by 12; integer division drops any partial record.
      // Example: a 28-byte response gives count 2. The output holds the count, then input bytes 0
      // to 3, then 8 bytes taken from offsets 4 and 16.
      int count = (input.response.length/12);
      fixed.setByte(0, count);
      fixed.setByte(1, input.response.getUnsignedByte(0));
      fixed.setByte(2, input.response.getUnsignedByte(1));
      fixed.setByte(3, input.response.getUnsignedByte(2));
      fixed.setByte(4, input.response.getUnsignedByte(3));
      int inPtr = 4;
      for (int i=0; i<count; i++) {
        fixed.appendRange(input.response,inPtr, fixed.length, 8);
        inPtr+=12;
      }

      result.response.appendRange(fixed,0,0,fixed.length);
      result.ecuAddress = ByteValue.ZERO;
      input = result;
    }

    return input;
  }

  @Override
  public final ByteArray filter(ByteArray request) {
    if (enabled &&
            request.getUnsignedByte(0) == 0xFF &&
            request.getUnsignedByte(1) == 0xFF &&
            request.getUnsignedByte(2) == 0x00 &&
            request.getUnsignedByte(3) == 0x10) {
      headerDetected = true;
    } else {
      headerDetected = false;
    }
    return request;
  }
}
