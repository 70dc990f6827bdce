/*
 * Produces two identification rows. Their captions come from the IdentDialog_Ident1Caption and
 * IdentDialog_Ident2Caption context variables, and their values are read from the first
 * communication-init response kept in the channel status. In debug mode the first value comes from
 * the DemoEcuident context variable instead, and the second stays empty. Both values default to
 * empty strings, so missing or short data still gives two rows.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HondaIdentReader implements IdentInfo
{
    Logger log = LoggerFactory.getLogger(getClass());
    private Settings context;
    private DataProvider session;
    private Map ctxVars;
    String ecuIdent;
    String ident2;
    ByteArray comInitData;

    public HondaIdentReader(Settings context, DataProvider session, Map ctxVars, CllChannel diagContext)
    {
        this.context = context;
        this.session = session;
        this.ctxVars = ctxVars;
        ecuIdent = "";
        ident2 = "";
        // isDebug decides the source once, at construction; buildIdentRows only formats what was
        // stored then.
        if (context.isDebug())
        {
            ecuIdent = (String)ctxVars.get("DemoEcuident");
            comInitData = new ByteArray();
        }
        else
        {
          Object obj = diagContext.getStatus().getValue("MSP_CP_COMINIT_RESPONSES");
          // A missing status value, a value of another type, or an empty response list leaves
          // comInitData null and both idents empty.
          if (obj instanceof EcuResponses)
          {
              EcuResponses responses = (EcuResponses) obj;
              if (responses.size() > 0)
              {
                  comInitData = responses.get(0).response;
                  readIdents();
              }
          }
        }
    }

    /** Reads ecuIdent and ident2 from comInitData, the first comInit response. */
    void readIdents()
    {
        log.debug("Honda common ident uses pre-read com data (by PH1) comInit sequence. Data: {}", comInitData);
        if (comInitData != null)
        {
            try
            {
                // If reading the first ident fails, the second is not attempted; if only the
                // second fails, the first keeps its value. In both cases a warning is logged.
                ecuIdent = Latin1.fromLatin1(comInitData.toBytes(13, 8));
                ident2 = Latin1.fromLatin1(comInitData.toBytes(1, 10));
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                log.warn("Not enough bytes for ecuIdent or ident2 value", e);
            }
        }
    }

    @Override
    @SuppressWarnings("rawtypes")
    public final List buildIdentRows()
    {
        List list = new ArrayList();
        // A caption key absent from ctxVars gives null here, which is passed on to
        // createReference.
        TextReference reference = ReferenceFactory.createReference(context, session, (String)ctxVars.get("IdentDialog_Ident1Caption"));
        TextReference reference2 = ReferenceFactory.createReference(context, session, ecuIdent);
        list.add(new IdentificationValue(reference, reference2));
        reference = ReferenceFactory.createReference(context, session, (String)ctxVars.get("IdentDialog_Ident2Caption"));
        reference2 = ReferenceFactory.createReference(context, session, ident2);
        list.add(new IdentificationValue(reference, reference2));
        return list;
    }
}
