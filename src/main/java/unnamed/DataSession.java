/*
 * Closeable query contract that turns makes, names and integer ids into records, lists and maps.
 * Every query declares DatabaseException. Keys come as a make plus name, a single id, or a pair of
 * ids. Some ids are Integer objects and some are primitive ints.
 */
package unnamed;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

public interface DataSession
  extends Closeable
{
  /**
   * Looks up by make and name; findRecordById and findRecordByKey return the same RangedText type
   * keyed by an Integer id instead.
   */
  public RangedText findRecord(CarMake make, String name)
    throws DatabaseException;

  public RangedText findRecordById(Integer id, String name)
    throws DatabaseException;

  /**
   * Pair queries such as this one, loadLink, loadEdge and findLink take both ids as Integer
   * objects, so a caller can pass null; what null means is up to the implementation.
   */
  public CompositeRecord findPair(Integer firstId, Integer secondId)
    throws DatabaseException;

  /**
   * This and other int-keyed queries take a primitive. Passing a null Integer here throws
   * NullPointerException on unboxing at the call site, before the query runs.
   */
  public PduAggregate getEntry(int id)
    throws DatabaseException;

  public Integer lookupId(String name, int type)
    throws DatabaseException;

  public String getVersion()
    throws DatabaseException;

  /**
   * List and Map results are raw types with no element types, so callers must cast entries
   * themselves.
   */
  public List listByRange(CodeFilter filter)
    throws DatabaseException;

  public Map mapByName(int id, String name)
    throws DatabaseException;

  public Map mapById(Integer id)
    throws DatabaseException;

  public ListedValueState loadItem(int id)
    throws DatabaseException;

  public DdoEntity loadLink(Integer firstId, Integer secondId)
    throws DatabaseException;

  public NamedCount loadNamed(CarMake make, String name)
    throws DatabaseException;

  public NamedCount loadNamedById(Integer id, String name)
    throws DatabaseException;

  public Map loadMap(Integer id)
    throws DatabaseException;

  public ServiceMessage loadEdge(Integer firstId, Integer secondId)
    throws DatabaseException;

  public ComSettings loadSlot(int id)
    throws DatabaseException;

  public String readText(Integer id, String name)
    throws DatabaseException;

  public List listItems(Integer id)
    throws DatabaseException;

  /**
   * Overrides Closeable.close without the IOException clause. Callers therefore need no
   * IOException handling, and the session still works in try-with-resources.
   */
  @Override
  public void close();

  public RangedText findRecordByKey(Integer id, String key)
    throws DatabaseException;

  public ListPair findLink(Integer firstId, Integer secondId)
    throws DatabaseException;

  public Map mapSlots(int id)
    throws DatabaseException;

  public Map mapOwners(Integer id)
    throws DatabaseException;

  public ComplexRecord getGroup(Integer id)
    throws DatabaseException;

  public NamedBase getTag(int id)
    throws DatabaseException;

  public ExtendedRecord getDevice(Integer id)
    throws DatabaseException;

  public Map mapDevices(int id)
    throws DatabaseException;

  public List listGroups(Integer id)
    throws DatabaseException;

  public Map mapGroups(int id)
    throws DatabaseException;

  public DdoAttributeMap getSection(int id)
    throws DatabaseException;

  public List listSections(Integer id)
    throws DatabaseException;

  public List listTasks(Integer id)
    throws DatabaseException;

  public List listJobs(Integer id)
    throws DatabaseException;

  public List listKeys(Integer id)
    throws DatabaseException;

  public Map mapLabels(Integer id)
    throws DatabaseException;

  public List listMembers(Integer id)
    throws DatabaseException;

  public Map mapNodes(Integer id)
    throws DatabaseException;

  public List listOwners(Integer id)
    throws DatabaseException;

  public Map mapPins(Integer id)
    throws DatabaseException;

  public ItemListRecord getQueue(Integer id)
    throws DatabaseException;

  public TitledValues getRoute(Integer id)
    throws DatabaseException;
}
