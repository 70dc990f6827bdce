/*
 * Reads a tree of objects from a byte buffer through a MsgPackReader, one value at a time in
 * stream order. readObject drives the recursion: it reads a class id, resolves it in the
 * SerializerRegistry, creates an instance, and lets that instance call back into this deserializer
 * for its own fields, nested objects included. The typed readers forward to the MsgPackReader and
 * turn its IOException into ReadException. Collection readers read a length first, and a null
 * length yields null. deserialize is the entry point for a whole buffer.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MsgPackDeserializer implements Deserializer {

    /**
     * Created once per buffer; every read, including those made by nested objects, goes through
     * this one reader.
     */
    private MsgPackReader reader;

    private SerializerRegistry registry;

    /**
     * The registry must already map every class id that the buffer contains, since readObject
     * resolves classes only through it.
     */
    public MsgPackDeserializer(byte[] buffer, SerializerRegistry registry) {
        super();
        this.reader = new MsgPackReader(buffer);
        this.registry = registry;
    }

    @Override
    public final Enum readEnum(Class enumType) throws ReadException {
        // A null string yields a null enum; any other name must equal a constant's name() exactly,
        // or ReadException is thrown.
        Enum deserialized = null;
        String enumName = readString();
        if (enumName != null) {
            boolean found = false;

            Object[] list = enumType.getEnumConstants();
            for (int i = 0; i < list.length; i++) {
                Object object = list[i];
                if (((Enum) object).name().equals(enumName)) {
                    found = true;
                    deserialized = (Enum) object;
                    break;
                }
            }
            if (!found) {
                throw new ReadException((new StringBuilder()).append("Enum not found: ").append(enumName).toString());
            }
        }
        return deserialized;
    }

    @Override
    public final Integer readInt() throws ReadException {
        Integer integer = null;
        try {
            integer = this.reader.readInteger();
        } catch (IOException exception) {
            throw new ReadException("Could not deserialize object", exception);
        }
        return integer;
    }

    @Override
    public final List fillList(List list) throws ReadException {
        // On a null length the given list is left untouched and null is returned. Otherwise each
        // element is read as a nested object and appended, and the same list is returned with its
        // earlier contents kept.
        List collection = null;
        try {
            final Integer numberOfElements = reader.readArrayLength();
            if (numberOfElements != null) {
                collection = list;
                for (int index = 0; index < numberOfElements.intValue(); index++) {
                    list.add(readObject());
                }
            }
            return collection;
        } catch (IOException exception) {
            throw new ReadException("Could not deserialize object", exception);
        }
    }

    @Override
    public final Map fillNamedObjects(Map map) throws ReadException {
        Map collection = null;
        try {
            final Integer numberOfElements = reader.readMapLength();
            if (numberOfElements != null) {
                collection = map;
                for (int index = 0; index < numberOfElements.intValue(); index++) {
                    // The key is read before its value because the stream is sequential; a
                    // repeated key replaces the earlier value, as Map.put does.
                    final String key = readString();
                    map.put(key, readObject());
                }
            }
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return collection;
    }

    @Override
    public final Long readLong() throws ReadException {
        Long i;
        try {
            i = reader.readLong();
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return i;
    }

    @Override
    public final List readTypedList(Class enumType) throws ReadException {
        // Each element goes through readEnum, so a null name in the stream becomes a null element.
        List collection = null;
        try {
            final Integer numberOfElements = reader.readArrayLength();
            if (numberOfElements != null) {
                collection = new ArrayList();
                for (int index = 0; index < numberOfElements.intValue(); index++) {
                    collection.add(readEnum(enumType));
                }
            }
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return collection;
    }

    @Override
    public final Map fillIntKeyedObjects(Map map) throws ReadException {
        Map collection = null;
        try {
            final Integer numberOfElements = reader.readMapLength();
            if (numberOfElements != null) {
                collection = map;
                for (int index = 0; index < numberOfElements.intValue(); index++) {
                    final Integer key = readInt();
                    map.put(key, readObject());
                }

            }
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return collection;
    }

    @Override
    public final String readString() throws ReadException {
        String str;
        try {
            str = reader.readString();
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return str;
    }

    @Override
    public final Map fillObjectMap(Map map) throws ReadException {
        Map collection = null;
        try {
            final Integer numberOfElements = reader.readMapLength();
            if (numberOfElements != null) {
                collection = map;
                for (int index = 0; index < numberOfElements.intValue(); index++) {
                    // Key and value are both nested objects, so each is read with readObject, key
                    // first.
                    final Object key = readObject();
                    map.put(key, readObject());
                }
            }
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return collection;
    }

    @Override
    public final Boolean readBoolean() throws ReadException {
        Boolean result = null;
        try {
            result = reader.readBoolean();
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return result;
    }

    @Override
    public final Map fillDefaultMap(Map map) throws ReadException {
        // Same wire layout as fillObjectMap, exposed under the second entry point of the
        // Deserializer contract.
        return fillObjectMap(map);
    }

    @Override
    public final Double readDouble() throws ReadException {
        Double val = null;
        try {
            val = reader.readDouble();
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return val;
    }

    @Override
    public final Deserializable readObject() throws ReadException {
        Deserializable object = null;
        try {
            // A null id marks an absent object, which is returned as null without touching the
            // registry.
            Integer ddoId = reader.readInteger();
            if (ddoId != null) {
                Class<?> ddoClass = (Class<?>) registry.classById.get(ddoId);
                if (ddoClass == null) {
                    throw new ReadException(
                            (new StringBuilder())
                                    .append("Could not find DDO class ")
                                    .append(ddoId)
                                    .append(" in SerializerRegistry")
                                    .toString()
                    );
                }
                // newInstance needs an accessible no-argument constructor, and its failures are
                // wrapped in ReadException; a class that is not Deserializable fails the cast
                // instead.
                Deserializable tempObject = (Deserializable) ddoClass.newInstance();
                // The new object reads its own fields from this same stream, so nested objects are
                // decoded depth-first before object is set.
                tempObject.deserializeFrom(this);
                object = tempObject;
            }
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        } catch (InstantiationException e) {
            throw new ReadException("Could not deserialize object", e);
        } catch (IllegalAccessException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return object;
    }

    @Override
    public final List readStringList() throws ReadException {
        List collection = null;
        try {
            // Strings, byte arrays and integers are read element by element into a fresh ArrayList
            // by this and the two sibling methods below.
            final Integer numberOfElements = reader.readArrayLength();
            if (numberOfElements != null) {
                collection = new ArrayList();
                for (int index = 0; index < numberOfElements.intValue(); index++) {
                    collection.add(readString());
                }
            }
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return collection;
    }

    @Override
    public final Map readStringMap() throws ReadException {
        Map collection = null;
        try {
            final Integer numberOfElements = reader.readMapLength();
            if (numberOfElements != null) {
                // LinkedHashMap keeps the pairs in stream order.
                collection = new LinkedHashMap();
                for (int index = 0; index < numberOfElements.intValue(); index++) {
                    collection.put(readString(), readString());
                }

            }
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return collection;
    }

    @Override
    public final BigInteger readBigInteger() throws ReadException {
        BigInteger bigint;
        try {
            bigint = reader.readBigInteger();
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return bigint;
    }

    @Override
    public final byte[] readBytes() throws ReadException {
        byte[] bytes = null;
        try {
            bytes = reader.readBytes();
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return bytes;
    }

    @Override
    public final UUID readUuid() throws ReadException {
        String uuidString = readString();
        UUID deserilaizedUuid = null;
        if (uuidString != null) {
            // UUID.fromString throws IllegalArgumentException for malformed text; that exception
            // is not converted to ReadException.
            deserilaizedUuid = UUID.fromString(uuidString);
        }
        return deserilaizedUuid;
    }

    @Override
    public final List readBytesList() throws ReadException {
        List collection = null;
        try {
            final Integer numberOfElements = reader.readArrayLength();
            if (numberOfElements != null) {
                collection = new ArrayList();
                for (int index = 0; index < numberOfElements.intValue(); index++) {
                    collection.add(readBytes());
                }
            }
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return collection;
    }

    @Override
    public final List readIntegerList() throws ReadException {
        List collection = null;
        try {
            final Integer numberOfElements = reader.readArrayLength();
            if (numberOfElements != null) {
                collection = new ArrayList();
                for (int index = 0; index < numberOfElements.intValue(); index++) {
                    collection.add(readInt());
                }
            }
        } catch (IOException e) {
            throw new ReadException("Could not deserialize object", e);
        }
        return collection;
    }

    public final Deserializable deserialize() throws ReadException {
        // The finally block stops the timer whether readObject returns or throws.
        PerfLog.start("MsgPackDeserializer.deserialize");
        try {
            return readObject();
        } finally {
            PerfLog.stop("MsgPackDeserializer.deserialize");
        }
    }

}
