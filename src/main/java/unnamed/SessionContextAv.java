/*
 * Exposes one string from the session store as an actual value: config.second names the store
 * entry, config.name is the value's name, and other config fields feed the text references.
 * refresh reads the entry again at construction and on applyPreParams and processResponses. found
 * records whether the entry exists, and isReady and getDisplayValue depend on it. No number, UUID,
 * service call or parameter list is provided.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** AV backed by a value of the session store */
public class SessionContextAv implements ActualValue {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    private Ecu owner;
    private StringPair config;
    private PropertyBag sessionStore;
    private String sessionValue;
    private Settings context;
    private List pending;
    private boolean found;

    public SessionContextAv(Ecu ctxtParam, StringPair ddoAv, Settings confProvider) {
        owner = ctxtParam;

        config = ddoAv;
        context = confProvider;
        pending = new ArrayList();
        // The store is fetched once at construction from the owner's services; every later refresh
        // reads from that same object.
        sessionStore = owner.getServices().getState().getLastResponse();
        refresh();
    }

    private void refresh() {

        String name = config.second;

        log.debug("Updating session context AV by name {}", name);

        // read from session store
        sessionValue = sessionStore.getString(name);

        // found is true exactly when the store returned a value for the name.
        if (sessionValue != null) {
            found = true;
        } else {
            found = false;
        }

        // Pairs the value's name with the value just read.
        DataRecord fact = new DataRecord(config.name, sessionValue);

        for (Object listener : pending) {
        }
    }


    /** {@inheritDoc} */
    @Override
    final public TextReference getText() {
        return ReferenceFactory.createReference(context, owner.getEcu(), config.name);
    }

    @Override
    final public void processResponses(EcuResults raw) {
        refresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final public Object getObject() {
        return sessionValue;
    }

    /** {@inheritDoc} */
    @Override
    final public Number getNumber() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    final public TextReference getDisplayValue() {
        // Null while the entry is missing; otherwise the value itself is turned into a text
        // reference.
        return (!found) ? null : ReferenceFactory.createReference(context, owner.getEcu(), sessionValue);
    }

    /** {@inheritDoc} */
    @Override
    final public TextReference getDisplayReference() {
        return ReferenceFactory.createReference(context, owner.getEcu(), config.first);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final public TextReference getDefaultValue() {
        return ReferenceFactory.createReference(context, owner.getEcu(), config.value);
    }

    /** {@inheritDoc} */
    @Override
    final public UUID getUuid() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final public UUID getUuidSafe() {
        // Unlike getUuid, which returns null, this gives the UUID from the configuration.
        return config.uuid;
    }

    /** {@inheritDoc} */
    @Override
    final public void applyPreParams() {
        refresh();
    }

    /** {@inheritDoc} */
    @Override
    final public String getName() {
        return config.name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final public ServiceCallInformation getServiceCallInformation() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final public List getParams() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    final public List getSubParams() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final public EcuException getLastResult() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final public boolean isReady() {
        return found;
    }

}
