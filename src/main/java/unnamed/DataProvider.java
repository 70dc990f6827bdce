/*
 * Declares the lookups a data source offers: find and get methods keyed by block, folder, item or
 * key names that return typed records, list methods that return raw Lists, and getters for single
 * shared objects such as the template, session or schema. The interface sets no rule for what a
 * lookup returns when nothing matches, nor for the element type of the lists.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Needed because List and Map are returned without element types.
 */
@SuppressWarnings("rawtypes")
public interface DataProvider {

	RangedText findEntry(String varName, CarMake carInfo);

	CompositeRecord findValue(String blockName, String Id);

	ListPair findRecord(Integer id,String blockName);

	/**
	 * Looks up by position, whereas getItemById below looks up by an Integer id, so the two take
	 * different kinds of key.
	 */
	NamedBase getItem(int index);

	NamedBase getItemById(Integer id);

	String getName();

	List listEntries(String blockName);

	DdoEntity findLink(String makeRef,String folderId);

	NamedCount findLinkEntry(String blockName,CarMake carInfo);

	List listAll();

	List listLinks(String blockName);

	RangedText findAlias(String subBlockId,String sub_blockname);

	List listAliases();

	List listAliasesOf(String folderName);

	Template getTemplate();

	NamedCount findPath(String elementName,String blockID);

	ComplexRecord getGroup(String objectId);

	ExtendedRecord getBlockName(String blockID);

	SimpleRecord findCode(String sectionId,String ID);

	List listCodes();

	ListedValueState getSession();

	ServiceMessage findOption(String optionId,String folderName);

	List listOptions(String folderName);

	ComSettings getSchema();

	List listChildren(String itemName);

	List listPairs(String blockName,String blockID);

	List listKeys(String keyId);

	List listKeyPairs(String keyId,String fieldName);

	CodeFilter getHeader();

	DocumentInfo getStatus();

	CountedValue getProfile(String profileName);

	String getText(String blockid,String key);

	RangedText findLinkOf(String link_name,String blockid);

	PduAggregate getCatalog();

	List listItems(String blockName);

	DdoAttributeMap getSettings();

	List listSettings(String makeName);

	List listGroups(String folderName);

	/**
	 * Returns a raw Map whose key and value types the interface leaves open.
	 */
	Map getMap(String sblkid);

	ItemListRecord getBlockInfo(String varname);

	TextPair getAccount(String folderName);

	TitledValues getDescriptor(String type);


}
