/*
 * Represents one identified ECU variant and is the entry point to its functions. The constructor
 * picks the function list of the variant's own block, or of the Unknown block for substitutes. It
 * then registers one FunctionService per function interface in a FunctionRegistry, where
 * getService and findService look them up. Other methods forward to the Ecu and its DataProvider
 * for texts, the connection session and properties. getValuePair turns ECU fault lists into
 * min/max references through ReferenceResolver.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IdentifiedVariant implements Variant {
    private Logger log = LoggerFactory.getLogger(getClass());

    // variant name
    String name;
    // framework config
    private Settings context;
    // identified as substitute variant
    private boolean substitute;
    // function supported?
    private Set supported;
    // functions available for this variant
    private List functions;
    final Ecu variantData;
    private DataProvider session;
    private FunctionRegistry registry;
    ExtensionManager callbacks;
    // variables shared by the functions of this variant and their workflows
    private final PropertyBag variables = new PropertyBag();

    public IdentifiedVariant(Settings context, Ecu ai, IdentResults ii, IdentInfo srcImpl,
            ExtensionManager callbacks) {
        this.context = context;
        this.variantData = ai;
        this.callbacks = callbacks;
        this.session = ai.getEcu();
        this.substitute = false;
        this.name = ai.getName();
        if (ii != null)
        {
        	// Only the IDENTIFIED_SUBSTITUDE state marks a substitute; a null ident result leaves
        	// the variant a non-substitute.
        	this.substitute = ii.identFormat.equals(VariantStatus.IdentState.IDENTIFIED_SUBSTITUDE);
        }

        // A variant named SubstituteVariant gets the Unknown block here, but isSubstitute still
        // returns false for it unless the ident result says otherwise.
        if (!this.substitute && !"SubstituteVariant".equals(name))
        {
            this.functions = session.getBlockInfo(name).functionNames;
        }
        else
        {
            this.functions = session.getBlockInfo("Unknown").functionNames;
        }
        
        // Copied into a set so isSupported is a hash lookup; duplicate names in the list collapse.
        this.supported = new HashSet(this.functions);

        // generate registry
        this.registry = new FunctionRegistry();
        // Each service receives this variant while its constructor is still running, and only the
        // fields assigned above are set at that point, so keep those assignments before the
        // registrations. Ten interfaces are registered.
        this.registry.register(DisplayListProvider.class, new IdentJob("IDENT", context, this,
                session, ii, srcImpl));
        this.registry.register(DtcService.class, new DtcReadTask("DTC", context, this, session,
                callbacks));
        this.registry.register(ClearDtcService.class, new ClearDtcService("CLEAR_DTC", context,
                this, session, callbacks));
        this.registry.register(ActualValueService.class, new VariantAvs("AVS", context, this, session));
        this.registry.register(ActuatorService.class, new ActFunction("ACT", context, this, session,
                callbacks));
        this.registry.register(FunctionTestService.class, new FunctionTestGroup("FNTEST", context,
                this, session));
        this.registry.register(Module.class, new AdjustSettingsGroup("ADJUST", context, this,
                session));
        this.registry.register(SpecialFunctionService.class, new SpecialFunctionGroup("FUNC",
                context, this, session));
        this.registry.register(SequenceService.class, new ActuatorGroup("SEQUENCE", context, this, session,
                callbacks));
        this.registry.register(ServiceFunctionService.class, new ProtocolHandler("SERVICE_FUNCTION", context, this,
                session, callbacks));

        log.debug("Created variant successfully. {}", this);
    }

    /**
     * Gets the variant name.
     */
    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final ValuePair getValuePair(EcuException err) {
        ValuePair pair = null;
        // Returns null for a null error, a null fault list, or when no fault resolves. Each fault
        // that resolves overwrites pair, so the result comes from the last one. A disabled fault
        // is resolved without the range check and may set pair back to null when its name is not
        // mapped.
        if (err != null)
        {
            List data = err.faults;
            if (data != null)
            {
                ReferenceResolver resolver = new ReferenceResolver(this, context);
                for (Iterator it = data.iterator(); it.hasNext();)
                {
                    EcuFault dtc = (EcuFault) it.next();
                    Integer code = dtc.code;

                    String name = dtc.text;
                    if (!dtc.enabled)
                    {
                        pair = resolver.resolve(code, name);
                        continue;
                    }

                    boolean match = false;
                    // lookup name in mapping
                    ValueList ranges = (ValueList) resolver.map.get(name);
                    if (ranges != null && code != null)
                    {
                        for (Iterator entries = ranges.values.iterator(); entries.hasNext();)
                        {
                            RangeInfo table = (RangeInfo) entries.next();

                            // label formatted as 0xXXX -> to int
                            Integer test = Integer.parseInt(table.label.replace("0x", ""), 16);
                            // The label is read as hex after every "0x" is removed: "0x1A3" gives
                            // 419, and "10" without the prefix gives 16. A label that is not hex
                            // throws NumberFormatException. Any matching range is enough, and the
                            // loop still runs through all of them.
                            if (code.equals(test))
                            {
                                match = true;
                            }
                        }
                    }

                    if (match)
                    {
                        // resolve only codes from the mapping
                        pair = resolver.resolve(code, name);
                    }
                }
            }
        }
        return pair;
    }

    /**
     * A missing implementation throws EngineException from the registry.
     */
    @Override
    public final FunctionService getService(Class klazz) throws VciException, InterruptedException,
            WrappedException, EngineException {
            // open is called on every request, not only the first.
            FunctionService service = this.registry.get(klazz);
            service.open();
            return service;
    }

    @Override
    public final EcuCommunicator getEcu(String pkg) {
        return variantData.getService(pkg);
    }

    @Override
    public final Ecu getEcu() {
        return variantData;
    }

    /**
     * Same lookup as getService but without prepare, so the service may not be ready to use.
     */
    @Override
    public final FunctionService findService(Class klazz) throws EngineException {
        return this.registry.get(klazz);
    }

    @Override
    public final boolean isSupported(String var) {
        return this.supported.contains(var);
    }

    @Override
    public final String translate(String name) {
        // Same lookup as getConstant.
        return session.getText(this.name, name);
    }

    @Override
    public final boolean isSubstitute() {
        return substitute;
    }

    /**
     * Whether the ECU data behind this variant is the base variant.
     */
    @Override
    public final boolean isBaseVariant() {
        return variantData.isBaseVariant();
    }

    @Override
    public final CllSession getSession() {
        return variantData.getConnection();
    }

    /**
     * 
     * <P>
     * @param name
     * @exception DataException if the function is not supported
     * 
     */
    public final void requireSupported(String name) throws DataException {
        if (!isSupported(name))
        {
            throw new DataException("Function '" + name + "' not supported");
        }
    }

    @Override
    public final DataProvider getDataProvider() {
        return this.session;
    }

    @Override
    public final String getConstant(String key) {
        return this.session.getText(this.name, key);
    }

    @Override
    public final PropertyBag getProperties() {
        // Returns the connection's last response, not the variables bag below.
        return variantData.getConnection().getLastResponse();
    }

    @Override
    public final PropertyBag getVariables() {
        return variables;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("DivaaVariantImpl [");
        sb.append("variant=");
        sb.append(this.variantData);
        sb.append(']');
        return sb.toString();
    }

}
