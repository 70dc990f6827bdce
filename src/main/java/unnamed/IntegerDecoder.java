/*
 * Decodes one integer field of a response into a named child record. The field description gives
 * the byte position, bit length, bit offset, byte order and sign mode, and BigIntegerDecoder
 * extracts the raw value. The value is then checked against an expected coded constant, mapped
 * through a formula in x, or stored as is. Reading past the end of the data throws, unless the
 * field allows that, in which case nothing is added.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

public class IntegerDecoder implements ParamDecoder
{
    @Override
    public final void decode(ByteArray array, int parentOffset, BaseNumber param,
        DataRecord rec) throws ServiceCallException
    {
        if (!(param instanceof EncodedRecord))
        {
            throw new ServiceCallException(
                "Decoder requires type DDOIntegerParam! Type: " + param.getClass());
        }
        else
        {
            EncodedRecord encodedField = (EncodedRecord)param;

            try
            {
                // param.value is the byte position relative to parentOffset. A missing position
                // throws before anything is read.
                Integer bytePos = param.value;
                if (bytePos == null)
                {
                    throw new ServiceCallException("Could not decode response, because ComParam '" +
                        param + "' has no 'BYTEPOS' attribute.");
                }

                // encodedField.primaryNumber is used as the bit length, default 8, and encodedField.secondaryNumber
                // as the bit offset, default 0.
                Integer length = encodedField.primaryNumber;
                if (length == null)
                {
                    length = Integer.valueOf(8);
                }

                Integer offset = encodedField.secondaryNumber;
                if (offset == null)
                {
                    offset = Integer.valueOf(0);
                }

                ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
                // Any byte order other than little-endian, including null, reads big-endian.
                if (EncodedRecord.ByteOrder.LITTLE_ENDIAN.equals(encodedField.byteOrder))
                {
                    byteOrder = ByteOrder.LITTLE_ENDIAN;
                }

                IntegerSignMode signMode = IntegerSignMode.UNSIGNED;
                // The value is read as signed two's complement only when primaryFlag is true.
                if (encodedField.primaryFlag != null && encodedField.primaryFlag.booleanValue())
                {
                    signMode = IntegerSignMode.SIGNED_TWO_COMPLEMENT;
                }

                // Example: position 1, parentOffset 2, default length 8 and offset 0 read the byte
                // at index 3 as unsigned.
                BigInteger value = BigIntegerDecoder.decodeWithSign(array,
                    bytePos.intValue() + parentOffset, offset.intValue(),
                    length.intValue(), byteOrder, signMode);

                BigInteger codeValue = encodedField.bigNumber;
                String formulaExpression = encodedField.primaryText;

                // A coded constant takes precedence over a formula. A mismatch throws
                // InvalidServiceException, which ZengineConnection.execute catches to try the
                // negative-response structure.
                if (codeValue != null)
                {
                    if (!codeValue.equals(value))
                    {
                        throw new InvalidServiceException("Expected 0x" +
                            codeValue.toString(16) + " but got 0x" + value.toString(16) +
                            " from ECU");
                    }

                    rec.addChild(new DataRecord(param.name, codeValue, ValueType.INTEGER));
                }
                else if (formulaExpression != null)
                {
                    try
                    {
                        // The evaluator gets five significant digits with half-up rounding.
                        // toBigInteger then drops any fraction, so a result of 12.3 is stored as
                        // 12.
                        FormulaEvaluator evaluator = new FormulaEvaluator(
                            new MathContext(5, RoundingMode.HALF_UP));
                        evaluator.variables.put("x", new BigDecimal(value));
                        BigInteger result = evaluator.evaluate(formulaExpression).toBigInteger();
                        DataRecord resultRec = new DataRecord(param.name, result,
                            ValueType.INTEGER);
                        rec.addChild(resultRec);
                    }
                    catch (NumberFormatException e)
                    {
                        throw new ServiceCallException(
                            "Could not decode integer, formula seems wrong", e);
                    }
                    catch (IllegalArgumentException e)
                    {
                        throw new ServiceCallException(
                            "Could not decode integer, formula seems wrong", e);
                    }
                }
                else
                {
                    rec.addChild(new DataRecord(param.name, value, ValueType.INTEGER));
                }
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                // With secondaryFlag true, data that is too short leaves rec without this field
                // instead of failing.
                if (encodedField.secondaryFlag == null || !encodedField.secondaryFlag.booleanValue())
                {
                    throw new ServiceCallException("Could not decode integer, too few input bytes",
                        e);
                }
            }
            catch (ExpressionException e)
            {
                throw new ServiceCallException(
                    "Could not decode integer, formula parsing failed", e);
            }
        }
    }
}
