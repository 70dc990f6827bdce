/*
 * Reading side of the serialization layer. Each call consumes the next value from a sequential
 * source, so callers must read fields in exactly the order they were written. Scalar reads return
 * boxed types. The fill methods populate a container that the caller supplies. The read...List
 * methods and readStringMap build their own containers.
 */
package unnamed;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface Deserializer {

    public String readString() throws ReadException;
    public UUID readUuid() throws ReadException;
    public Boolean readBoolean() throws ReadException;
    public Double readDouble() throws ReadException;
    public Long readLong() throws ReadException;
    public Integer readInt() throws ReadException;
    public BigInteger readBigInteger() throws ReadException;

    public byte[] readBytes() throws ReadException;

    public Enum readEnum(Class enumType) throws ReadException;

    public Deserializable readObject() throws ReadException;

    public List fillList(List list) throws ReadException;
    public Map fillObjectMap(Map map) throws ReadException;
    public Map fillDefaultMap(Map map) throws ReadException;
    public Map fillNamedObjects(Map map) throws ReadException;
    public Map fillIntKeyedObjects(Map map) throws ReadException;

    public List readIntegerList() throws ReadException;
    public List readStringList() throws ReadException;
    public List readBytesList() throws ReadException;
    public List readTypedList(Class enumType) throws ReadException;
    public Map readStringMap() throws ReadException;
}
