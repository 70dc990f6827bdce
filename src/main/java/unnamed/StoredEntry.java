package unnamed;

// Fields: none chosen here; no code reads a field of this record, so it stores only the base part.
/**
 * A record type of the diagnostic database's object graphs, kept for its type id (its place in
 * ProviderRegistry); nothing in the engine reads it beyond that.
 */
public class StoredEntry extends BaseRecord2 {
}
