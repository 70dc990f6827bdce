/*
 * Wraps a per-variant data cache, built from the constructor's id, repository, schema and session,
 * and passes most lookups straight to it. Some lookups remove results that a code filter rejects:
 * a name is hidden when it appears in a labeled entry group whose label the filter does not
 * accept. Three private checks apply this rule to different catalogues of labeled groups, fetched
 * through this object's own listItems, listSettings and listGroups. getHeader returns the filter
 * itself rather than a value from the cache.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilteredDataSource implements DataProvider {

    /**
     * Every lookup that is not overridden with filtering goes to this cache.
     */
    DataProvider delegate;
    /**
     * Decides which labels are visible; a label it rejects hides every name listed under it.
     */
    private CodeFilter context;
    private RestrictionListener listener;

    public FilteredDataSource(CodeFilter context, int entityId, DocumentInfo repo, Template schema, DataSession session, RestrictionListener listener) {

        this.context = context;
        this.listener = listener;
        // The cache is created here, so each wrapper gets its own cache instance.
        delegate = new VariantDataCache(entityId, repo, schema, session);
    }

    @Override
    public final RangedText findEntry(String name, CarMake make) {
        return delegate.findEntry(name, make);
    }

    @Override
    public final CompositeRecord findValue(String param, String key) {
        return delegate.findValue(param, key);
    }

    @Override
    public final ListPair findRecord(Integer index, String params) {
        return delegate.findRecord(index, params);
    }

    @Override
    public final NamedBase getItem(int pos) {
        return delegate.getItem(pos);
    }

    @Override
    public final NamedBase getItemById(Integer id) {
        return delegate.getItemById(id);
    }

    @Override
    public final String getName() {
        return delegate.getName();
    }

    @Override
    public final List listEntries(String code) {
        return delegate.listEntries(code);
    }

    @Override
    public final DdoEntity findLink(String typeCode, String key) {

        // A missing record stays null. A found record is dropped when its name is hidden in the
        // item groups for typeCode.
        DdoEntity record = delegate.findLink(typeCode, key);

        return record == null || !isHiddenInVariant(record.name, typeCode) ? record : null;
    }

    @Override
    public final NamedCount findLinkEntry(String typeCode, CarMake make) {
        return delegate.findLinkEntry(typeCode, make);
    }

    @Override
    public final List listAll() {
        return delegate.listAll();
    }

    @Override
    public final List listLinks(String code) {

        // Entries are removed, through the iterator, from the list the cache returned, so that
        // list must support removal.
        List linkRecords = delegate.listLinks(code);

        for (Iterator it = linkRecords.iterator(); it.hasNext(); ) {
            if (isHiddenInVariant((String) it.next(), code)) {
                it.remove();
            }
        }

        return linkRecords;
    }

    /**
     * Looks up the group for code first, and no alias is returned if there is no group. If the
     * group's code is null or accepted by the filter, the normal alias is used; otherwise the call
     * falls back to findLinkOf with the same arguments.
     */
    @Override
    public final RangedText findAlias(String code, String extra) {

        ComplexRecord info = getGroup(code);

        if (info == null) {
            return null;

        } else {

            String extra2 = info.code;
            return extra2 == null || context.accept(extra2) ? delegate.findAlias(code, extra) : delegate.findLinkOf(code, extra);
        }
    }

    @Override
    public final List listAliases() {
        return delegate.listAliases();
    }

    @Override
    public final List listAliasesOf(String group) {

        // The elements here are entities, so the check uses each one's name field.
        List links = delegate.listAliasesOf(group);

        for (Iterator it = links.iterator(); it.hasNext(); ) {
            if (isHiddenInVariant(((DdoEntity) it.next()).name, group)) {
                it.remove();
            }
        }

        return links;
    }

    @Override
    public final Template getTemplate() {
        return delegate.getTemplate();
    }

    @Override
    public final NamedCount findPath(String typeCode, String key) {

        return delegate.findPath(typeCode, key);
    }

    @Override
    public final ComplexRecord getGroup(String code) {
        return delegate.getGroup(code);
    }

    @Override
    public final ExtendedRecord getBlockName(String code) {
        return delegate.getBlockName(code);
    }

    @Override
    public final SimpleRecord findCode(String code, String subcode) {

        // The record is fetched before the check. Here code is tested as the name within the
        // groups for subcode, the reverse of the argument order in listKeyPairs.
        SimpleRecord record = delegate.findCode(code, subcode);
        if (isHiddenInSubgroup(code, subcode)) {
            record = null;
        }
        return record;
    }

    @Override
    public final List listCodes() {
        return delegate.listCodes();
    }

    @Override
    public final ListedValueState getSession() {
        return delegate.getSession();
    }

    @Override
    public final ServiceMessage findOption(String param, String key) {

        ServiceMessage record = delegate.findOption(param, key);
        // Unlike findLink, this check uses the settings groups for param, not the item groups.
        if (record != null && isHiddenInGroup(record.name, param)) {
            record = null;
        }
        return record;
    }

    @Override
    public final List listOptions(String param) {

        // Strings hidden under the item groups for param are removed.
        List items = delegate.listOptions(param);
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            if (isHiddenInVariant((String) it.next(), param)) {
                it.remove();
            }
        }

        return items;
    }

    @Override
    public final ComSettings getSchema() {
        return delegate.getSchema();
    }

    @Override
    public final List listChildren(String name) {

        // Child names are checked against the settings groups for name.
        List groups = delegate.listChildren(name);
        for (Iterator it = groups.iterator(); it.hasNext(); ) {
            if (isHiddenInGroup((String) it.next(), name)) {
                it.remove();
            }
        }

        return groups;
    }

    @Override
    public final List listPairs(String key, String params) {

        // Strings hidden under the item groups for key are removed.
        List items = delegate.listPairs(key, params);
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            if (isHiddenInVariant((String) it.next(), key)) {
                it.remove();
            }
        }

        return items;
    }

    @Override
    public final List listKeys(String name) {
        return delegate.listKeys(name);
    }

    @Override
    public final List listKeyPairs(String name, String param) {

        // Each key is tested as a name within the groups listed for name.
        List items = delegate.listKeyPairs(name, param);
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            if (isHiddenInSubgroup((String) it.next(), name)) {
                it.remove();
            }
        }

        return items;
    }

    @Override
    public final CodeFilter getHeader() {
        return context;
    }

    @Override
    public final DocumentInfo getStatus() {
        return delegate.getStatus();
    }

    @Override
    public final CountedValue getProfile(String profileType) {
        return delegate.getProfile(profileType);
    }

    @Override
    public final String getText(String key, String params) {
        return delegate.getText(key, params);
    }

    @Override
    public final RangedText findLinkOf(String typeCode, String key) {
        return delegate.findLinkOf(typeCode, key);
    }

    @Override
    public final PduAggregate getCatalog() {
        return delegate.getCatalog();
    }

    @Override
    public final List listItems(String name) {
        return delegate.listItems(name);
    }

    @Override
    public final DdoAttributeMap getSettings() {
        return delegate.getSettings();
    }

    @Override
    public final List listSettings(String param) {
        return delegate.listSettings(param);
    }

    @Override
    public final List listGroups(String param) {
        return delegate.listGroups(param);
    }

    @Override
    public final Map getMap(String key) {
        return delegate.getMap(key);
    }

    @Override
    public final TitledValues getDescriptor(String key) {
        return delegate.getDescriptor(key);
    }

    @Override
    public final TextPair getAccount(String key) {
        return delegate.getAccount(key);
    }

    @Override
    public final ItemListRecord getBlockInfo(String name) {
        return delegate.getBlockInfo(name);
    }

    // True if the name is listed under a label that the code filter rejects.
    private boolean isHiddenInVariant(String name, String group) {

        // Goes through this object's listItems, which only delegates, so the groups read here are
        // not themselves filtered.
        List<BaseRecord> items = listItems(group);

        for (BaseRecord r : items) {

            // Only ElementRecord entries carry labeled groups; other record kinds cannot hide
            // anything.
            if (!(r instanceof ElementRecord)) {
                continue;
            }

            for (Iterator it = ((ElementRecord) r).elements.iterator(); it.hasNext(); ) {
                LabeledEntries cr = (LabeledEntries) it.next();
                String groupKey = cr.label;
                // Matching uses List.indexOf and therefore equals. One rejecting label is enough,
                // even if another accepted label lists the same name.
                if (cr.entries.indexOf(name) != -1 && !context.accept(groupKey)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same rule as isHiddenInVariant, applied to the labeled groups from listSettings(param).
     */
    private boolean isHiddenInGroup(String name, String param) {

        List<BaseRecord> items = listSettings(param);

        for (BaseRecord r : items) {

            if (!(r instanceof ElementRecord)) {
                continue;
            }

            for (Iterator it = ((ElementRecord) r).elements.iterator(); it.hasNext(); ) {
                LabeledEntries gr = (LabeledEntries) it.next();
                String groupKey = gr.label;

                if (gr.entries.indexOf(name) != -1 && !context.accept(groupKey)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same rule again, applied to the labeled groups from listGroups(param).
     */
    private boolean isHiddenInSubgroup(String name, String param) {

        List<BaseRecord> items = listGroups(param);

        for (BaseRecord r : items) {

            if (!(r instanceof ElementRecord)) {
                continue;
            }

            for (Iterator it = ((ElementRecord) r).elements.iterator(); it.hasNext(); ) {
                LabeledEntries sc = (LabeledEntries) it.next();
                String groupKey = sc.label;

                if (sc.entries.indexOf(name) != -1 && !context.accept(groupKey)) {
                    return true;
                }
            }
        }

        return false;
    }
}
