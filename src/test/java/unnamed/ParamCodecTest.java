/*
 * Builds message descriptions in code and runs them through EncoderDispatcher.encode and
 * ParamCodecRegistry.decodeStructure, checking both the bytes written and the values read back.
 * Each description is a NumberList whose elements sit at byte positions. The helpers below build
 * coded integer fields, structures and byte arrays. The cases cover a fixed service id with a
 * multiplexed response, a multiplexer's default branch, loops sized by an entry length or by a
 * count field, and a string made of parts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Service messages through the parameter codecs as ZengineConnection calls them: a request written
 * by EncoderDispatcher, a response read back by ParamCodecRegistry (coded values, multiplexers,
 * strings and loops).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParamCodecTest {

    /**
     * Builds an integer field at byte pos, bits wide; a non-null coded value fixes the field,
     * while null makes encode take the value from the argument of the same name.
     */
    private static EncodedRecord integer(String name, int pos, int bits, Integer coded) {
        EncodedRecord field = new EncodedRecord();
        field.name = name;
        field.value = pos;
        field.primaryNumber = bits;
        field.bigNumber = coded == null ? null : BigInteger.valueOf(coded);
        return field;
    }

    private static NumberList structure(int pos, BaseNumber... elements) {
        NumberList structure = new NumberList(pos);
        structure.elements.addAll(Arrays.asList(elements));
        return structure;
    }

    private static ByteArray bytes(int... values) {
        ByteArray data = new ByteArray(new byte[values.length]);
        for (int i = 0; i < values.length; i++) {
            data.setByte(i, values[i]);
        }
        return data;
    }

    @Test
    public void readDataByIdentifierRequestAndMultiplexedResponse() throws Exception {
        DataRecord args = new DataRecord("ROOT");
        args.addChild(new DataRecord("DID", "0xF190"));
        ByteArray request = new ByteArray();
        // SID is coded as 0x22 and needs no argument; DID has no coded value, so its 16 bits come
        // from the argument "0xF190", giving 22 F1 90.
        EncoderDispatcher.encode(structure(0, integer("SID", 0, 8, 0x22), integer("DID", 1, 16, null)),
                request, args);
        assertEquals(bytes(0x22, 0xF1, 0x90), request);

        TypedField vin = new TypedField();
        vin.name = "VIN";
        vin.value = 0;
        vin.encoding = TypedField.Encoding.ASCII;
        ListCommand vinCase = new ListCommand();
        vinCase.name = "DID";
        vinCase.list = Arrays.asList("F190");
        vinCase.numbers = structure(0, vin);
        ListRecord data = new ListRecord();
        data.name = "DATA";
        // The multiplexer starts at byte 3, right after SID and DID, and its F190 case holds VIN
        // at the case's position 0, so VIN is read from the four bytes starting at byte 3.
        data.value = 3;
        data.list.add(vinCase);
        NumberList response = structure(0, integer("SID", 0, 8, 0x62), integer("DID", 1, 16, null), data);

        DataRecord decoded = ParamCodecRegistry.decodeStructure(response, bytes(0x62, 0xF1, 0x90, 'W', 'V', 'W', '1'));
        assertEquals("WVW1", decoded.findByName("VIN").getValue());
        assertEquals(BigInteger.valueOf(0xF190), decoded.findByName("DID").getValue());
        try {
            // 7F at byte 0 does not match the coded SID 0x62, so decoding throws
            // InvalidServiceException.
            ParamCodecRegistry.decodeStructure(response, bytes(0x7F, 0x22, 0x31));
            fail("a negative response must not pass as the positive one");
        } catch (InvalidServiceException expected) {
            // ZengineConnection then reads it as the negative response
        }
    }

    @Test
    public void muxDefaultIsWrittenWhereItIsRead() throws Exception {
        ListCommand otherCase = new ListCommand();
        otherCase.name = "SEL";
        // The only case is for selector 01, and SEL is set to 5 below, so the multiplexer falls
        // back to its default element.
        otherCase.list = Arrays.asList("01");
        otherCase.numbers = structure(0, integer("Y", 0, 8, null));
        ListRecord mux = new ListRecord();
        mux.name = "MUX";
        mux.value = 1;
        mux.list.add(otherCase);
        // The default structure starts 2 bytes into a multiplexer that itself starts at byte 1, so
        // X lands at byte 3.
        mux.element = structure(2, integer("X", 0, 8, null));
        NumberList message = structure(0, integer("SEL", 0, 8, null), mux);

        DataRecord args = new DataRecord("ROOT");
        args.addChild(new DataRecord("SEL", 5));
        args.addChild(new DataRecord("X", 0xAB));
        ByteArray data = new ByteArray();
        EncoderDispatcher.encode(message, data, args);
        // No field writes bytes 1 and 2, so they stay zero; decoding the same bytes finds X at
        // byte 3 again and gives 0xAB back.
        assertEquals(bytes(0x05, 0x00, 0x00, 0xAB), data);
        assertEquals(BigInteger.valueOf(0xAB), ParamCodecRegistry.decodeStructure(message, data).findByName("X").getValue());
    }

    @Test
    public void loopsStepByTheirEntryLength() throws Exception {
        TitledItem toEnd = new TitledItem();
        toEnd.name = "LOOP";
        toEnd.value = 1;
        // The loop starts at byte 1 and steps 2 bytes per entry up to the end of the data: [1,2],
        // [3,4] and [5,6], so three entries, with B at offset 1 in each reading 2, 4 and 6.
        toEnd.id = 2;
        toEnd.title = "endofpdu";
        toEnd.elements.add(integer("B", 1, 8, null));
        DataRecord loop = ParamCodecRegistry.decodeStructure(structure(0, toEnd), bytes(0, 1, 2, 3, 4, 5, 6))
                .findByName("LOOP");
        assertEquals(3, loop.getChildCount());
        assertEquals(BigInteger.valueOf(6), loop.getChild(2).findByName("B").getValue());

        TextItem counted = new TextItem();
        counted.name = "ENTRIES";
        counted.value = 1;
        counted.id = 2;
        // The count comes from the COUNT field at byte 0, value 2, so only 01 02 and 03 04 become
        // entries and 05 06 is left unread; the second entry's 16-bit E is 0x0304.
        counted.text = "COUNT";
        counted.elements.add(integer("E", 0, 16, null));
        DataRecord entries = ParamCodecRegistry.decodeStructure(structure(0, integer("COUNT", 0, 8, null), counted),
                bytes(2, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06)).findByName("ENTRIES");
        assertEquals(2, entries.getChildCount());
        assertEquals(BigInteger.valueOf(0x0304), entries.getChild(1).findByName("E").getValue());
    }

    @Test
    public void multiStringPartsAreReadWhereTheyAreWritten() throws Exception {
        ItemList code = new ItemList();
        code.name = "CODE";
        code.value = 1;
        // CODE sits at byte 1, so its parts A and B take bytes 1 and 2 of the message.
        code.list.add(integer("A", 0, 8, null));
        code.list.add(integer("B", 1, 8, null));
        NumberList message = structure(0, integer("SID", 0, 8, 0x22), code);

        DataRecord args = new DataRecord("ROOT");
        args.addChild(new DataRecord("A", 4));
        args.addChild(new DataRecord("B", 2));
        ByteArray data = new ByteArray();
        EncoderDispatcher.encode(message, data, args);
        assertEquals(bytes(0x22, 0x04, 0x02), data);
        // Encoding wrote each part as its own byte, 04 and 02; decoding joins the parts into the
        // string "42".
        assertEquals("42", ParamCodecRegistry.decodeStructure(message, data).findByName("CODE").getValue());
    }
}
