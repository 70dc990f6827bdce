/*
 * Serves lookups for one variant id through a DataSession. Each name is turned into a numeric id
 * through a variant map that is loaded on first use, and most lookups are retried against the
 * "BaseVariant" entry when the variant-specific query gives null. The per-name key maps for
 * services, actual values and actuators are filled by the ensure methods, and these must succeed
 * before the matching find or list methods read those maps. Keyed result caches are written only
 * while cacheEnabled is true, while the group cache is always written. Each public method that
 * queries the database catches DatabaseException, logs it and turns it into a null result.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Variant specific data access which falls back to the "BaseVariant" entries
 * and caches lookups while caching is enabled.
 */
class VariantDataCache implements DataProvider {

    /**
     * Shared by all instances; only the warn and error levels are used here.
     */
    private static Logger logger = LoggerFactory.getLogger(VariantDataCache.class);

    /**
     * ecuName is read from settings.name once here, so later changes to that field do not change
     * what getName returns.
     */
    public VariantDataCache(int variantId, DocumentInfo settings, Template context, DataSession dataSource) {
        this.variantId = variantId;
        this.settings = settings;
        ecuName = settings.name;
        this.context = context;
        this.dataSource = dataSource;
    }

    /**
     * Loads the name-to-id map for this variant on the first call. On DatabaseException an empty
     * map is stored instead of null, so the load is not tried again and every later name lookup in
     * it misses.
     */
    private Map loadVariantMap() {
        if (variantMap == null) {
            try {
                variantMap = dataSource.mapSlots(variantId);
            } catch (DatabaseException e) {
                logger.warn("Could not read variant map", e);
                variantMap = new HashMap();
            }
        }
        return variantMap;
    }

    /**
     * Same one-time load as loadVariantMap, for the map that getProfile reads; a failure also
     * leaves an empty map in place for the life of this object.
     */
    private Map loadTextIdMap() {
        if (textIdMap == null) {
            try {
                textIdMap = dataSource.mapPins(variantId);
            } catch (DatabaseException e) {
                logger.warn("Could not read textid map", e);
                textIdMap = new HashMap();
            }
        }
        return textIdMap;
    }

    /**
     * Same one-time load, for the map read by getAccount.
     */
    private Map loadPrePostServiceMap() {
        if (prePostServiceMap == null) {
            try {
                prePostServiceMap = dataSource.mapGroups(variantId);
            } catch (DatabaseException e) {
                logger.warn("Could not read prepostservices map", e);
                prePostServiceMap = new HashMap();
            }
        }
        return prePostServiceMap;
    }

    /**
     * Unlike the map loaders, this returns null on failure without storing anything, so getCatalog
     * keeps its field null and calls this again next time.
     */
    private PduAggregate openDatabase() {
        PduAggregate database1;
        try {
            database1 = dataSource.getEntry(variantId);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            database1 = null;
        }
        return database1;
    }

    /**
     * Makes sure serviceCache holds the key-to-entry-id map for name, resolving name to an id
     * through the variant map first. On DatabaseException it returns false and caches nothing, so
     * a later call retries; callers must check the result before reading serviceCache for name.
     */
    private boolean ensureServiceMap(String name) {
        if (serviceCache.get(name) == null) {
            Integer id = (Integer) loadVariantMap().get(name);
            try {
                serviceCache.put(name, dataSource.mapById(id));
            } catch (DatabaseException e) {
                logger.error("Could not access service map");
                return false;
            }
        }
        return true;
    }

    /**
     * Same contract as ensureServiceMap, for actualValueCache filled by loadMap.
     */
    private boolean ensureActualValueMap(String name) {
        if (actualValueCache.get(name) == null) {
            Integer id = (Integer) loadVariantMap().get(name);
            try {
                actualValueCache.put(name, dataSource.loadMap(id));
            } catch (DatabaseException e) {
                logger.error("Could not access actual value map");
                return false;
            }
        }
        return true;
    }

    /**
     * Same contract as ensureServiceMap, for actuatorCache filled by mapOwners.
     */
    private boolean ensureActuatorMap(String name) {
        if (actuatorCache.get(name) == null) {
            Integer id = (Integer) loadVariantMap().get(name);
            try {
                actuatorCache.put(name, dataSource.mapOwners(id));
            } catch (DatabaseException e) {
                logger.error("Could not access actuator map");
                return false;
            }
        }
        return true;
    }

    /**
     * Direct lookup by car make and name, with no variant-map step and no base fallback.
     */
    @Override
    public final RangedText findEntry(String name, CarMake carMake) {
        RangedText result;
        try {
            result = dataSource.findRecord(carMake, name);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    @Override
    public final CompositeRecord findValue(String name, String key) {
        CompositeRecord result;
        if (!ensureServiceMap(name)) {
            result = null;
        } else {
            // The cache key is name followed by key, e.g. name "Engine" and key "Rpm" give
            // "EngineRpm".
            String cacheKey = name + key;
            result = (CompositeRecord) serviceResultCache.get(cacheKey);
            // A null read from the cache, whether the key is absent or stored with null, counts as
            // a miss, so entries that were not found are looked up again on each call.
            if (result == null) {
                Integer serviceId = (Integer) loadVariantMap().get(name);
                // The entry id comes from the name's own key map; a key that is not in that map
                // gives a null entry id to findPair.
                Integer entryId = (Integer) ((Map) serviceCache.get(name)).get(key);
                try {
                    result = dataSource.findPair(serviceId, entryId);
                } catch (DatabaseException e) {
                    logger.warn("Could not read service data", e);
                    result = null;
                }
                // The fallback is skipped when name already is the base variant, compared without
                // case, so "basevariant" or "BASEVARIANT" do not fall back to themselves.
                if (result == null && "BaseVariant".compareToIgnoreCase(name) != 0) {
                    if (!ensureServiceMap("BaseVariant")) {
                        // If the base key map cannot be loaded, the method returns at once and
                        // nothing is cached.
                        return null;
                    }
                    Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                    // The same key is resolved again through the base variant's own key map
                    // instead of reusing entryId.
                    Integer baseEntryId = (Integer) ((Map) serviceCache.get("BaseVariant")).get(key);
                    try {
                        result = dataSource.findPair(baseId, baseEntryId);
                    } catch (DatabaseException e) {
                        logger.warn("Could not read service data", e);
                    }
                }
                if (cacheEnabled) {
                    // The result is stored under the requested name, not under "BaseVariant", so a
                    // base result is found next time under the variant's key; a null result may be
                    // stored too.
                    serviceResultCache.put(cacheKey, result);
                }
            }
        }
        return result;
    }

    /**
     * Resolves name through the variant map; an unknown name returns null without a database call.
     * In the fallback the base variant's id is passed in place of entryId, with the same
     * serviceId.
     */
    @Override
    public final ListPair findRecord(Integer serviceId, String name) {
        ListPair result = null;
        try {
            Integer entryId = (Integer) loadVariantMap().get(name);
            if (entryId != null) {
                result = dataSource.findLink(serviceId, entryId);
                if (result == null && "BaseVariant".compareToIgnoreCase(name) != 0) {
                    Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                    if (baseId != null) {
                        result = dataSource.findLink(serviceId, baseId);
                    }
                }
            } else {
                result = null;
            }
        } catch (DatabaseException e) {
            // Every path that throws reaches here with result still null, because the fallback
            // runs only after the first query gave null.
            logger.warn("Could not access database", e);
        }
        return result;
    }

    @Override
    public final NamedBase getItem(int entryId) {
        NamedBase node;
        try {
            node = dataSource.getTag(entryId);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            node = null;
        }
        return node;
    }

    @Override
    public final NamedBase getItemById(Integer id) {
        // Reads the map last loaded by findCode; before any findCode call it is empty and every id
        // gives null.
        return (NamedBase) resultsById.get(id);
    }

    @Override
    public final String getName() {
        return ecuName;
    }

    @Override
    public final List listEntries(String name) {
        // Returns the keys of the name's service key map as a new list, or null when that map
        // cannot be loaded; unlike listLinks, base variant keys are not added.
        return !ensureServiceMap(name) ? null : new ArrayList(((Map) serviceCache.get(name)).keySet());
    }

    /**
     * Follows the same flow as findValue, over actual-value maps and loadLink, with the whole body
     * in one try, so a DatabaseException from either query gives null.
     */
    @Override
    public final DdoEntity findLink(String name, String key) {
        DdoEntity result;
        try {
            if (!ensureActualValueMap(name)) {
                result = null;
            } else {
                String cacheKey = name + key;
                result = (DdoEntity) actualValueResultCache.get(cacheKey);
                if (result == null) {
                    Integer id = (Integer) loadVariantMap().get(name);
                    Integer entryId = (Integer) ((Map) actualValueCache.get(name)).get(key);
                    result = dataSource.loadLink(id, entryId);
                    if (result == null && "BaseVariant".compareToIgnoreCase(name) != 0) {
                        if (!ensureActualValueMap("BaseVariant")) {
                            return null;
                        }
                        Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                        Integer baseEntryId = (Integer) ((Map) actualValueCache.get("BaseVariant")).get(key);
                        result = dataSource.loadLink(baseId, baseEntryId);
                    }
                    if (cacheEnabled) {
                        actualValueResultCache.put(cacheKey, result);
                    }
                }
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    @Override
    public final NamedCount findLinkEntry(String name, CarMake carMake) {
        NamedCount result;
        try {
            result = dataSource.loadNamed(carMake, name);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    @Override
    public final List listAll() {
        // getCatalog loads the aggregate if needed; the alerts list is then read from the field it
        // filled, and null is returned when loading failed.
        return getCatalog() != null ? database.alerts : null;
    }

    /**
     * Combines the variant's actual-value keys with the base variant's keys in one list, so a key
     * present in both appears twice. If the base map cannot be loaded the whole result is null,
     * even though the variant's keys were found.
     */
    @Override
    public final List listLinks(String name) {
        ArrayList result;
        if (!ensureActualValueMap(name)) {
            result = null;
        } else {
            result = new ArrayList(((Map) actualValueCache.get(name)).keySet());
            if ("BaseVariant".compareToIgnoreCase(name) != 0) {
                if (!ensureActualValueMap("BaseVariant")) {
                    result = null;
                } else {
                    result.addAll(((Map) actualValueCache.get("BaseVariant")).keySet());
                }
            }
        }
        return result;
    }

    /**
     * Single lookup by the name's id, with no base fallback.
     */
    @Override
    public final RangedText findAlias(String name, String key) {
        RangedText result;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            result = dataSource.findRecordById(id, key);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    @Override
    public final List listAliases() {
        // Same as listAll, but returns the sensors list.
        return getCatalog() != null ? database.sensors : null;
    }

    /**
     * Returns the actual-value items of the variant followed by those of the base variant. It also
     * primes actualValueResultCache, so later findLink calls with an item's name can be answered
     * from the cache.
     */
    @Override
    public final List listAliasesOf(String name) {
        try {
            List result;
            if (!ensureActualValueMap(name)) {
                result = null;
            } else {
                Integer id = (Integer) loadVariantMap().get(name);
                result = dataSource.listItems(id);
                if ("BaseVariant".compareToIgnoreCase(name) != 0) {
                    if (!ensureActualValueMap("BaseVariant")) {
                        return null;
                    }
                    Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                    // The base items are appended to the list returned for the variant itself.
                    result.addAll(dataSource.listItems(baseId));
                }
                Iterator iterator = result.iterator();
                while (iterator.hasNext()) {
                    NamedObject item = (DdoEntity) iterator.next();
                    // Base-variant items are also keyed under the requested name, matching how
                    // findLink caches its fallback results.
                    String itemKey = name + item.name;
                    // An entry already cached is kept, so this pass never replaces a result that
                    // findLink found earlier.
                    if (cacheEnabled && !actualValueResultCache.containsKey(itemKey)) {
                        actualValueResultCache.put(itemKey, item);
                    }
                }
            }
            return result;
        } catch (DatabaseException e) {
            DatabaseException e2 = e;
            while (true) {
                logger.warn("Could not access database", e2);
                try {
                    if (false) {
                        throw (DatabaseException) null;
                    }
                    return null;
                } catch (DatabaseException e3) {
                    e2 = e3;
                }
            }
        }
    }

    @Override
    public final Template getTemplate() {
        return context;
    }

    /**
     * Here key selects the variant in the variant map and name is the item passed to
     * loadNamedById, the reverse of the other lookups; the base fallback is likewise decided on
     * key.
     */
    @Override
    public final NamedCount findPath(String name, String key) {
        NamedCount result;
        try {
            Integer id = (Integer) loadVariantMap().get(key);
            result = dataSource.loadNamedById(id, name);
            if (result == null && "BaseVariant".compareToIgnoreCase(key) != 0) {
                Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                result = dataSource.loadNamedById(baseId, name);
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Caches per name in modelCache whether or not cacheEnabled is set.
     */
    @Override
    public final ComplexRecord getGroup(String name) {
        ComplexRecord result;
        try {
            result = (ComplexRecord) modelCache.get(name);
            if (result == null) {
                Integer id = (Integer) loadVariantMap().get(name);
                result = dataSource.getGroup(id);
                if (result == null && "BaseVariant".compareToIgnoreCase(name) != 0) {
                    Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                    result = dataSource.getGroup(baseId);
                }
                // The result is stored even when null; because a null read counts as a miss, a
                // null result is queried again on the next call.
                modelCache.put(name, result);
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Variant lookup with base fallback and no caching.
     */
    @Override
    public final ExtendedRecord getBlockName(String name) {
        ExtendedRecord result;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            result = dataSource.getDevice(id);
            if (result == null && "BaseVariant".compareToIgnoreCase(name) != 0) {
                result = dataSource.getDevice((Integer) loadVariantMap().get("BaseVariant"));
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Resolves name to an entry id inside the base variant only. It then loads the base variant's
     * node map for name into resultsById, which getItemById reads afterwards.
     */
    @Override
    public final SimpleRecord findCode(String name, String key) {
        SimpleRecord passConfig;
        try {
            Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
            Integer entryId = dataSource.lookupId(name, baseId.intValue());
            // resultsById is replaced on each call, so getItemById sees only the nodes from the
            // most recent findCode.
            resultsById = dataSource.mapByName(baseId.intValue(), name);
            NamedBase node = (NamedBase) resultsById.get(entryId);
            // Only a node that is a SimpleRecord is returned. Any other node type gives null.
            passConfig = node instanceof SimpleRecord ? (SimpleRecord) node : null;
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            passConfig = null;
        }
        return passConfig;
    }

    @Override
    public final List listCodes() {
        // Lists every name in the variant map as a new list; it is empty if that map failed to
        // load.
        return new ArrayList(loadVariantMap().keySet());
    }

    /**
     * The session is loaded once and kept; a failure returns null without storing anything, so the
     * next call retries.
     */
    @Override
    public final ListedValueState getSession() {
        if (ecuInfo == null) {
            try {
                ecuInfo = dataSource.loadItem(variantId);
            } catch (DatabaseException e) {
                logger.warn("Could not access database", e);
                return null;
            }
        }
        return ecuInfo;
    }

    /**
     * Same flow as findLink, over actuator key maps and loadEdge, with results cached under name
     * followed by key.
     */
    @Override
    public final ServiceMessage findOption(String name, String key) {
        ServiceMessage result;
        try {
            if (!ensureActuatorMap(name)) {
                result = null;
            } else {
                String cacheKey = name + key;
                result = (ServiceMessage) actuatorResultCache.get(cacheKey);
                if (result == null) {
                    Integer id = (Integer) loadVariantMap().get(name);
                    Integer entryId = (Integer) ((Map) actuatorCache.get(name)).get(key);
                    result = dataSource.loadEdge(id, entryId);
                    if (result == null && "BaseVariant".compareToIgnoreCase(name) != 0) {
                        if (!ensureActuatorMap("BaseVariant")) {
                            return null;
                        }
                        Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                        Integer baseEntryId = (Integer) ((Map) actuatorCache.get("BaseVariant")).get(key);
                        result = dataSource.loadEdge(baseId, baseEntryId);
                    }
                    if (cacheEnabled) {
                        actuatorResultCache.put(cacheKey, result);
                    }
                }
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Single lookup by the name's id, with no base fallback.
     */
    @Override
    public final List listOptions(String name) {
        List result;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            result = dataSource.listGroups(id);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Same one-time load with retry on failure as getSession.
     */
    @Override
    public final ComSettings getSchema() {
        if (ecuGroups == null) {
            try {
                ecuGroups = dataSource.loadSlot(variantId);
            } catch (DatabaseException e) {
                logger.warn("Could not access database", e);
                return null;
            }
        }
        return ecuGroups;
    }

    @Override
    public final List listChildren(String name) {
        List result;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            result = dataSource.listTasks(id);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Walks the label map for the name's id and, at the first entry whose key equals key, lists
     * the members of that entry's id.
     */
    @Override
    public final List listPairs(String name, String key) {
        List result;
        try {
            ArrayList pairs = new ArrayList();
            Integer id = (Integer) loadVariantMap().get(name);
            Iterator iterator = dataSource.mapLabels(id).entrySet().iterator();
            Map.Entry entry;
            do {
                if (!iterator.hasNext()) {
                    // When no entry matches, an empty list is returned rather than null.
                    return pairs;
                }
                entry = (Map.Entry) iterator.next();
            } while (!key.equals(entry.getKey()));
            result = dataSource.listMembers((Integer) entry.getValue());
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Collects the label keys in the map's iteration order; a database failure gives null, not an
     * empty list.
     */
    @Override
    public final List listKeys(String name) {
        List result;
        try {
            result = new ArrayList();
            Integer id = (Integer) loadVariantMap().get(name);
            for (Map.Entry entry : (Set<Map.Entry>) dataSource.mapLabels(id).entrySet()) {
                result.add(entry.getKey());
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Looks key up in the node map of the name's id. An absent key gives an empty list, while a
     * database failure gives null.
     */
    @Override
    public final List listKeyPairs(String name, String key) {
        List result;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            Map map = dataSource.mapNodes(id);
            ArrayList list1 = new ArrayList();
            Integer id1 = (Integer) map.get(key);
            result = id1 != null ? dataSource.listOwners(id1) : list1;
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    @Override
    public final CodeFilter getHeader() {
        return null;
    }

    @Override
    public final DocumentInfo getStatus() {
        return settings;
    }

    @Override
    public final CountedValue getProfile(String name) {
        // A null name returns null without loading the text-id map.
        return name == null ? null : (CountedValue) loadTextIdMap().get(name);
    }

    /**
     * Reads text for the variant and, if none is found, for the base variant, with no caching.
     */
    @Override
    public final String getText(String name, String key) {
        String text;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            text = dataSource.readText(id, key);
            if (text == null && "BaseVariant".compareToIgnoreCase(name) != 0) {
                Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                text = dataSource.readText(baseId, key);
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            text = null;
        }
        return text;
    }

    @Override
    public final RangedText findLinkOf(String name, String key) {
        RangedText result;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            result = dataSource.findRecordByKey(id, key);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Loads the catalog lazily; after a failure the field stays null, so each later call retries
     * openDatabase.
     */
    @Override
    public final PduAggregate getCatalog() {
        if (database == null) {
            database = openDatabase();
        }
        return database;
    }

    /**
     * Caches per variant id rather than per name, so two names that map to the same id share one
     * entry.
     */
    @Override
    public final List listItems(String name) {
        List items;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            items = (List) listCache.get(id);
            if (items == null) {
                items = dataSource.listSections(id);
                // The list is stored only while caching is on and no entry exists yet. Once a null
                // has been stored, later calls fetch again because of the miss, but they do not
                // overwrite that null entry.
                if (cacheEnabled && !listCache.containsKey(id)) {
                    listCache.put(id, items);
                }
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            items = null;
        }
        return items;
    }

    /**
     * The settings are loaded once; on failure the field stays null and the next call retries.
     */
    @Override
    public final DdoAttributeMap getSettings() {
        DdoAttributeMap result;
        try {
            if (uuidInfo == null) {
                uuidInfo = dataSource.getSection(variantId);
            }
            result = uuidInfo;
        } catch (DatabaseException e) {
            logger.warn("Could not get actual value UUID infos", e);
            result = null;
        }
        return result;
    }

    @Override
    public final List listSettings(String name) {
        List list;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            list = dataSource.listJobs(id);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            list = null;
        }
        return list;
    }

    @Override
    public final List listGroups(String name) {
        List list;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            list = dataSource.listKeys(id);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            list = null;
        }
        return list;
    }

    /**
     * Builds a merged map from the base variant's entries overlaid by the variant's own, so the
     * variant wins on shared keys. For example, base {A=1, B=2} and variant {B=3} give {A=1, B=3}.
     */
    @Override
    public final Map getMap(String name) {
        Map map;
        try {
            map = (Map) mergedVariantCache.get(name);
            if (map == null) {
                Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                map = dataSource.mapDevices(baseId.intValue());
                Integer id = (Integer) loadVariantMap().get(name);
                // Putting the variant's entries in last is what lets them replace base entries
                // with the same key.
                map.putAll(dataSource.mapDevices(id.intValue()));
                if (cacheEnabled) {
                    mergedVariantCache.put(name, map);
                }
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            map = null;
        }
        return map;
    }

    @Override
    public final ItemListRecord getBlockInfo(String name) {
        ItemListRecord result;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            result = dataSource.getQueue(id);
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
            result = null;
        }
        return result;
    }

    /**
     * Returns null for an unknown name and also after the map failed to load.
     */
    @Override
    public final TextPair getAccount(String name) {
        return (TextPair) loadPrePostServiceMap().get(name);
    }

    /**
     * Same guarded flow as findRecord: an unknown name gives null without a query, and the base
     * fallback runs only when a base id exists.
     */
    @Override
    public final TitledValues getDescriptor(String name) {
        TitledValues result = null;
        try {
            Integer id = (Integer) loadVariantMap().get(name);
            if (id != null) {
                result = dataSource.getRoute(id);
                if (result == null && "BaseVariant".compareToIgnoreCase(name) != 0) {
                    Integer baseId = (Integer) loadVariantMap().get("BaseVariant");
                    if (baseId != null) {
                        result = dataSource.getRoute(baseId);
                    }
                }
            } else {
                result = null;
            }
        } catch (DatabaseException e) {
            logger.warn("Could not access database", e);
        }
        return result;
    }

    /**
     * Id of this variant, passed to each per-variant load.
     */
    int variantId;

    private Template context;
    private DocumentInfo settings;
    private DataSession dataSource;
    private ListedValueState ecuInfo;
    private ComSettings ecuGroups;

    private PduAggregate database;

    /**
     * Name-to-id map for this variant; it is null until the first loadVariantMap call and never
     * null after it.
     */
    private Map variantMap;
    private Map textIdMap;
    private Map prePostServiceMap;

    /**
     * Per name, the key-to-entry-id map used by findValue and listEntries.
     */
    private Map serviceCache = new HashMap();
    private Map actualValueCache = new HashMap();
    private Map actuatorCache = new HashMap();
    private Map modelCache = new HashMap();
    /**
     * These result caches are keyed by name followed by key.
     */
    private Map actualValueResultCache = new HashMap();
    private Map actuatorResultCache = new HashMap();
    private Map serviceResultCache = new HashMap();
    private Map mergedVariantCache = new HashMap();
    private Map listCache = new HashMap();
    /**
     * Node map from the most recent findCode, keyed by id.
     */
    private Map resultsById = new HashMap();
    /**
     * Starts false; while it is false, the keyed result caches, the merged-map cache and the list
     * cache receive no entries.
     */
    private boolean cacheEnabled = false;
    private DdoAttributeMap uuidInfo;

    /**
     * Copy of settings.name returned by getName.
     */
    String ecuName;
}
